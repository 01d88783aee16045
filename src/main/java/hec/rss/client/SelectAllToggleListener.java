/*
 * Toggles the wizard's select button. It sets column 0 of every network table row to one boolean,
 * then swaps the button's label.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllToggleListener implements ActionListener {

    private SelectElementsWizardPanel panel;

    SelectAllToggleListener(SelectElementsWizardPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        // Label index 1 sets every row to true and switches the label to index 0. Any other label
        // clears every row and switches it to index 1.
        boolean selectMode = panel._selectButton.getText().equals(SelectElementsWizardPanel.SELECT_BUTTON_LABELS[1]);

        for (int i = 0; i < panel._networkTable.getRowCount(); i++)
            panel._networkTable.setValueAt(selectMode, i, 0);

        panel._networkTable.repaint();

        panel._selectButton.setText(selectMode ? SelectElementsWizardPanel.SELECT_BUTTON_LABELS[0] : SelectElementsWizardPanel.SELECT_BUTTON_LABELS[1]);
    }
}
