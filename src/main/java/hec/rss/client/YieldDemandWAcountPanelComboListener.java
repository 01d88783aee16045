/*
 * Re-filters the WAcount panel's table when a combo box fires an action, passing that combo box as
 * the source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class YieldDemandWAcountPanelComboListener implements ActionListener {
    YieldDemandWAcountPanelComboListener(YieldDemandWAcountPanel panel) {
        m_panel = panel;
    }
    private YieldDemandWAcountPanel m_panel;

    public final void actionPerformed(ActionEvent event) {
        JComboBox comboBox = (JComboBox) event.getSource();

        // Skipped while the drop-down list is still open; filtering runs on an action fired after
        // it closes.
        if (comboBox.isPopupVisible()) return;

        m_panel.filterTable(event.getSource());
    }
}
