/*
 * Re-filters the rule panel's table when a combo box fires an action, passing that combo box as
 * the source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class YieldDemandRulePanelComboListener implements ActionListener {
    YieldDemandRulePanelComboListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void actionPerformed(final ActionEvent event) {
        JComboBox comboBox = (JComboBox) event.getSource();

        // Actions fired while the drop-down list is still open are skipped, so filtering waits for
        // an action after it closes.
        if (comboBox.isPopupVisible()) return;

        m_panel.filterTable(event.getSource());
    }
}
