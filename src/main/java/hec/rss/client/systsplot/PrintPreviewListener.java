/*
 * Listener for File > Print Preview; each click forwards to the dialog's printPreview method.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPreviewListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  PrintPreviewListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    frame.printPreview();
  }
}
