/*
 * Calls validateOkButton on the NewTableNameDialog given at construction after every key release,
 * so each keystroke re-runs that dialog's check.
 */
package hec.rss.client.globalvariable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class NewTableNameKeyListener extends KeyAdapter {
    private NewTableNameDialog dialog;

    NewTableNameKeyListener(NewTableNameDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent evt) {
        dialog.validateOkButton();
    }

}
