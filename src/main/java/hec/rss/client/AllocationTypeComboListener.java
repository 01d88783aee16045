/*
 * Switches the card panel to the card named by the allocation type combo's current selection.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationPanel.AllocationPanel;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllocationTypeComboListener implements ActionListener {

    private AllocationPanel panel;

    AllocationTypeComboListener(AllocationPanel rap) {
        this.panel = rap;
    }

    public final void actionPerformed(ActionEvent evt) {

        // The selected item is used as the card name, so each combo item must be a String that
        // equals the name under which its card was added.
        Object nss = panel._allocationTypeCombo.getSelectedItem();

        CardLayout cl =
                (CardLayout) (panel._cardPanel.getLayout());

        // CardLayout.show does nothing if no card has that name.
        cl.show(
                panel._cardPanel,
                (String) nss);

    }
}
