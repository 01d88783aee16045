/*
 * Sends every action event to the rule dialog's ButtonCancel_Action handler; the event's source
 * and details are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleDlgCancelKeyListener implements ActionListener {
  private RuleDlg dlg;
  RuleDlgCancelKeyListener(RuleDlg dlg) {
    this.dlg = dlg;
  }
  public void actionPerformed(ActionEvent e) {
    dlg.ButtonCancel_Action();
  }
}
