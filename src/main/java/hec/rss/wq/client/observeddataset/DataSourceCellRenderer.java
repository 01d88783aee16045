/*
 * Draws list entries that are TimeSeriesDataSource objects as their names and hands the actual
 * drawing to a DefaultListCellRenderer.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.TimeSeriesDataSource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class DataSourceCellRenderer implements ListCellRenderer {

    private ListCellRenderer delegate = new DefaultListCellRenderer();

    public final Component renderComponent(
            JList<? extends TimeSeriesDataSource> list,
            TimeSeriesDataSource value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        // A null value renders as an empty label rather than the text null.
        return delegate.getListCellRendererComponent(
                list,
                value != null ? value.getName() : "",
                index,
                isSelected,
                cellHasFocus);
    }

    @Override
    public final Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        // Any non-null value that is not a TimeSeriesDataSource makes this cast throw
        // ClassCastException.
        return renderComponent(list, (TimeSeriesDataSource) value, index, isSelected, cellHasFocus);
    }
}
