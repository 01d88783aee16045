/*
 * Listener for File > Close and its Ctrl+W accelerator; a click calls the dialog's close.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  CloseListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    frame.close();
  }
}
