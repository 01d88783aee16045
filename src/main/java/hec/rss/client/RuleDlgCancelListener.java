/*
 * Routes any action event it receives to the rule dialog's ButtonCancel_Action handler without
 * inspecting the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleDlgCancelListener implements ActionListener {
  private RuleDlg dlg;
  RuleDlgCancelListener(RuleDlg dlg) {
    this.dlg = dlg;
  }
  public void actionPerformed(ActionEvent e) {
    dlg.ButtonCancel_Action();
  }
}
