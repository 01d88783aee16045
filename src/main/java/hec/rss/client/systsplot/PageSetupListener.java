/*
 * Listener for File > Page Setup; each click forwards to the dialog's pageSetup method.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageSetupListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  PageSetupListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    frame.pageSetup();
  }
}
