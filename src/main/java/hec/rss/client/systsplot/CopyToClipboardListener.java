/*
 * Listener for the Copy to Clipboard item, which exists only on some platforms; a click calls the
 * dialog's copyToClipboard.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyToClipboardListener implements ActionListener
{
  private SystemTSPlotFrame frame;
	
  CopyToClipboardListener(SystemTSPlotFrame frame)
  {
    super();
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    frame.copyToClipboard();
  }
}
