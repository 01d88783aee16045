/*
 * Asks a yes/no question and, only on Yes, deletes the manager with that identifier from the "rss"
 * workspace. It returns the identifier when the delete succeeds and null otherwise.
 */
package hec.rss.wq.client.actions;

import hec.clientapp.client.ClientApp;
import hec.io.Identifier;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class DeleteManagerAction {

    private Dialog parentDialog;

    public DeleteManagerAction( Dialog parentDialog ) {
        this.parentDialog = parentDialog;
    }

    /**
     * Deletes the specified manager after user confirmation.
     *
     * @param id The identifier of the manager to delete
     * @param confirmMessage The confirmation message to display
     * @param dialogTitle The dialog title
     * @return The deleted identifier, or null if cancelled or failed
     */
    protected Identifier confirmDelete(Identifier id, String confirmMessage, String dialogTitle) {
        int result = JOptionPane.showConfirmDialog(parentDialog, confirmMessage, dialogTitle, JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the dialog, skips the delete and returns
        // null.
        if (result == JOptionPane.YES_OPTION) {
            boolean deleted = ClientApp.Workspace().deleteManager("rss", id, true);
            if (deleted) {
                return id;
            }
        }

        return null;
    }

}
