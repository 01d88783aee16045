/*
 * Renames a stored manager. It saves any pending edits, prompts for a new name and description,
 * asks the remote file manager to create a file for the new identifier, and then renames the
 * manager in the workspace to the identifier that comes back. performRename runs only after the
 * dialog is confirmed. Subclasses supply the group and folder that make up the path, and the
 * messages shown when the path already exists or the file cannot be created.
 */
package hec.rss.wq.client.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.wq.client.WaterQualityMode;

import java.awt.Dialog;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;

/**
 * Abstract base class for renaming manager actions.
 */
public abstract class AbstractRenameManagerAction {

    /**
     * Logs remote failures during the rename.
     */
    private static final Logger logger = Logger.getLogger( AbstractRenameManagerAction.class.getName());
    private Dialog parentDialog;

    public AbstractRenameManagerAction( Dialog parentDialog ) {
        this.parentDialog = parentDialog;
    }

    /**
     * Prompts user for new name and performs the rename operation.
     *
     * @param manager The manager to rename
     * @param description Initial description shown in the dialog
     * @param dialogTitle Title for the dialog
     * @param managerGroup Manager type name used for existing names and the identifier lookup
     * @return The updated manager, or null if cancelled or failed
     */
    public Manager promptAndRename(Manager manager, String description, String dialogTitle, String managerGroup) {
        // Stays null when the dialog is cancelled or the rename fails.
        Manager updatedManager = null;

        if (manager == null) {
            return null;
        }

        // Ensure manager is saved before renaming
        if (manager.isModified()) {
            ClientApp.Workspace().saveManager("rss", manager);
        }

        NameDialog dialog = new NameDialog(parentDialog, dialogTitle, true, 2);
        // The dialog gets the names already used by the managerGroup type.
        WaterQualityMode.addExistingNames(dialog, managerGroup);
        dialog.setName(manager.getName());
        dialog.setDescription(description);
        dialog.setShowWarningForEmptyName(true);

        dialog.setVisible(true);

        if (!dialog.isCanceled()) {
            updatedManager = performRename(manager, dialog.getName(), dialog.getDescription(), managerGroup);
        }

        return updatedManager;
    }

    /**
     * Performs the actual rename operation.
     *
     * @param manager The manager to rename
     * @param newName The new name for the manager
     * @param newDescription The description for the manager
     * @param managerGroup The manager type name
     * @return The updated manager, or null if rename failed
     */
    private Manager performRename(Manager manager, String newName, String newDescription, String managerGroup) {
        Manager updatedManager = null;

        // Create identifier for the new name
        ClientWorkspace ws = ClientApp.Workspace();
        // The managerGroup parameter is passed as the type, and the subclass's getManagerGroup is
        // passed as the last argument; these two values are distinct inputs.
        Identifier newId = ws.getManagerIdentifier(
                "rss",
                managerGroup,
                newName,
                getManagerGroup()
        );

        newId.setDescription(newDescription);
        // The path is rebuilt from the new name, replacing whatever path the lookup gave.
        String path = WaterQualityMode.getManagerPath(newName, getManagerFolder(), getManagerGroup());
        newId.setPath(path);

        // Check if we can create a new file with this name
        RmiFileManager fileMgr = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
        Identifier fileId;
        try {
            // A null result means no file was created. fileExists then decides whether to show the
            // duplicate-path message or the general failure message; both leave the manager
            // unchanged and return null.
            fileId = fileMgr.newFile(ClientApp.app().getUser(), newId);

            if (fileId == null) {
                if (fileMgr.fileExists(newId.getPath())) {
                    String message = getExistsMessage(newId.getPath());
                    String title = getExistsTitle();

                    JOptionPane.showMessageDialog(parentDialog, message, title,
                            JOptionPane.ERROR_MESSAGE);
                    return null;
                } else {
                    String message = getFailureMessage(newId.getPath());
                    String title = getFailureTitle();
                    JOptionPane.showMessageDialog(parentDialog, message, title,
                            JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
        } catch (RemoteException e) {
            // A remote failure is only logged, and the method returns null with the manager
            // untouched.
            logger.log(Level.WARNING, "rename: RemoteException ", e);
            return null;
        }

        // Rename the manager
        manager.setName(fileId.getName());
        manager.setDescription(newDescription);

        boolean renamed = ClientApp.Workspace().renameManager("rss", manager, fileId);
        // When renameManager returns false, null is returned, but the in-memory manager keeps the
        // new name and description set above.
        if (renamed) {
            updatedManager = manager;
        }

        return updatedManager;
    }

    // Abstract methods that subclasses must implement

    /**
     * Get the dialog title when the new file could not be created.
     */
    protected abstract String getFailureTitle();

    /**
     * Get the error message when the new file could not be created.
     */
    protected abstract String getFailureMessage(String path);

    /**
     * Get the dialog title when a file with this path already exists.
     */
    protected abstract String getExistsTitle();

    /**
     * Get the error message when a file with this path already exists.
     */
    protected abstract String getExistsMessage(String path);

    /**
     * Get the workspace group identifier.
     */
    protected abstract String getManagerGroup();

    /**
     * Get the workspace folder identifier.
     */
    protected abstract String getManagerFolder();

}
