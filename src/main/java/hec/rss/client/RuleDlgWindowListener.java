/*
 * Passes a window-closing event to the rule dialog's closing handler, but only when the event's
 * source is that dialog itself.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RuleDlgWindowListener extends WindowAdapter {
  private RuleDlg dlg;
  RuleDlgWindowListener(RuleDlg dlg) {
    super();
    this.dlg = dlg;
  }

  public void windowClosing(WindowEvent e) {
    Object o = e.getSource();

    if (o == dlg)
      dlg.JDialog1_WindowClosing(e);
  }
}
