/*
 * An action listener that makes the system hydropower rule panel show its contributing reservoir
 * dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContributingReservoirListener implements ActionListener {

    private SystemHydropowerRulePanel panel;

    ContributingReservoirListener(SystemHydropowerRulePanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.showContributingReservoirDlg();
    }
}
