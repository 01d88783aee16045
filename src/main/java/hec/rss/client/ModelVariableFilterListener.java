/*
 * Refilters the model variable panel's table when its filter combo box fires an action, passing
 * the combo along as the source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ModelVariableFilterListener implements ActionListener {
    private AbstractModelVariablePanel panel;

    ModelVariableFilterListener(AbstractModelVariablePanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        // Events fired while the popup list is still open are skipped, so the filter runs once the
        // choice is settled.
        if (((JComboBox)event.getSource()).isPopupVisible()) {
            return;
        }

        panel.filterTable(event.getSource());
    }
}
