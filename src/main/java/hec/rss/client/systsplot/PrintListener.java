/*
 * Listener for File > Print and its Ctrl+P accelerator; a click calls the dialog's print.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  PrintListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    frame.print();
  }
}
