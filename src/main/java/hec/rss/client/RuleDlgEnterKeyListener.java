/*
 * Sends every action event to the rule dialog's enterPressed handler; the event's source and
 * details are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleDlgEnterKeyListener implements ActionListener {
  private RuleDlg dlg;
  RuleDlgEnterKeyListener(RuleDlg dlg) {
    this.dlg = dlg;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    dlg.enterPressed();
  }
}
