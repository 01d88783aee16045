/*
 * Forwards every action event from the "..." button to the handler on the TimeSeriesPanel it was
 * built with.
 */
package hec.rss.wq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileChooserActionListener
  implements ActionListener
{
  private TimeSeriesPanel panel;

  FileChooserActionListener(TimeSeriesPanel paramTimeSeriesPanel)
  {
    this.panel = paramTimeSeriesPanel;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.panel._fileChooserButtonActionPerformed(paramActionEvent);
  }
}
