/*
 * Dispatches the file selector's command buttons: 8 to okAction, 2 to applyAction and 4 to
 * cancelAction. Any other ID does nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class WildcardFileSelectorButtonListener implements
    ButtonCmdPanelListener {
    WildcardFileSelectorButtonListener(WildcardFileSelector fc) {
        m_fc = fc;
    }
    private WildcardFileSelector m_fc;

    public final void buttonCmdActionPerformed(ActionEvent event) {
        int id = event.getID();

        if (id == 8) m_fc.okAction();
        else if (id == 2) m_fc.applyAction();
        else if (id == 4) m_fc.cancelAction();
    }
}
