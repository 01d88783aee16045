/*
 * Renders time-series data sources in a Swing list by name. A stock list renderer does the
 * painting, so the look and selection colours stay standard. The untyped interface method casts
 * the value and hands it to renderSource.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.TimeSeriesDataSource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TimeSeriesCellRenderer implements ListCellRenderer {

  /**
   * One delegate serves every cell and only ever receives the name string, never the source
   * object.
   */
  private ListCellRenderer delegate = new DefaultListCellRenderer();

  public final Component renderSource(JList<? extends TimeSeriesDataSource> list, TimeSeriesDataSource value, int index, boolean isSelected, boolean cellHasFocus) {
    // A null value, such as an empty combo box slot, is shown as an empty string and getName is
    // not called.
    return this.delegate.getListCellRendererComponent(list, value != null ? value.getName() : "", index, isSelected, cellHasFocus);
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The list may hold only TimeSeriesDataSource items or null, because anything else fails this
    // cast.
    return renderSource(list, (TimeSeriesDataSource) value, index, isSelected, cellHasFocus);
  }
}
