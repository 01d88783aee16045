/*
 * Switches the pump panel's capacity card panel to the card named by the combo box's selected
 * string.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PumpCapacityComboListener implements ActionListener {

    private JPumpCardPanel panel;

    PumpCapacityComboListener(JPumpCardPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        String selectedItem = (String)this.panel.m_capacityComboBox.getSelectedItem();
        // With no selection, the card shown stays the same.
        if (selectedItem == null) {
            return;
        }

        CardLayout layout = (CardLayout)this.panel.m_capacityCardPanel.getLayout();
        // CardLayout ignores a name it has no card for, so an unknown item leaves the current card
        // showing.
        layout.show(this.panel.m_capacityCardPanel, selectedItem);
    }
}
