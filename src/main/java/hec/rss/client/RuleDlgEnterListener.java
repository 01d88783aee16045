/*
 * Routes any action event it receives to the rule dialog's enterPressed handler without inspecting
 * the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleDlgEnterListener implements ActionListener {
  private RuleDlg dlg;
  RuleDlgEnterListener(RuleDlg dlg) {
    this.dlg = dlg;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    dlg.enterPressed();
  }
}
