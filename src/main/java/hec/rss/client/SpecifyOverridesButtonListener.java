/*
 * Maps button panel event ids to actions on the override dialog: id 4 runs cancel, id 2 runs apply
 * and id 8 runs OK.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SpecifyOverridesButtonListener implements ButtonCmdPanelListener {

    private RssSpecifyOverridesDialog dialog;

    SpecifyOverridesButtonListener(RssSpecifyOverridesDialog dlg) {
        dialog = dlg;
    }

    public final void buttonCmdActionPerformed(ActionEvent evt) {
        switch (evt.getID()) {
            case 4:
                dialog.cancel_Action();
                break;
            case 2:
                dialog.apply_Action();
                break;
            case 8:
                dialog.ok_Action();
                break;
            // Other ids are ignored.
            default:
                break;
        }
    }
}
