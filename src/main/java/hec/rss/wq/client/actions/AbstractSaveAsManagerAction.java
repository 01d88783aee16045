/*
 * Saves a copy of a manager under a new name. It saves pending edits and prompts for a name,
 * rejecting an empty one. It then builds the new identifier and path, creates or reopens the
 * backing file and confirms that the original has a workspace proxy. Next it creates a blank
 * manager, has the workspace copy the original into it, restores the copy's own index and
 * identity, saves it, and queues a workspace save on the event thread. Subclasses supply the
 * group, folder and display name.
 */
package hec.rss.wq.client.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Abstract base class for save-as manager actions.
 */
public abstract class AbstractSaveAsManagerAction {

    /**
     * Logs a missing proxy and a failed final save.
     */
    private static final Logger logger = Logger.getLogger( AbstractSaveAsManagerAction.class.getName());
    private Dialog parentDialog;

    public AbstractSaveAsManagerAction( Dialog parentDialog ) {
        this.parentDialog = parentDialog;
    }

    /**
     * Saves the manager with a new name (SaveAs operation).
     *
     * @param manager The manager to save as
     * @param description The description to use for the new manager
     * @return The newly created manager, or null if cancelled or failed
     */
    protected Manager saveAs(Manager manager, String description) {
        if (manager == null){
            return null;
        }

        // Ensure we are saved before trying to change the name.
        if(manager.isModified()){  
            // The original is saved first, so the copy reflects its latest edits.
            ClientApp.Workspace().saveManager("rss", manager);
        }

        String dialogTitle = WqMessages.getMessages("Manager.SaveAs.Title").format(manager.getName());
        NameDialog dialog = new NameDialog(parentDialog, dialogTitle, true, 2);

        dialog.setName(manager.getName());
        dialog.setDescription(description);
        dialog.setLocationRelativeTo(ClientApp.frame());
        // The runtime class of the manager decides the type used for existing names, identifier
        // lookup, proxy lookup and the new instance.
        String typeName = manager.getClass().getName();
        // Add existing names of this type to the dialog
        WaterQualityMode.addExistingNames(dialog, typeName);


        dialog.setVisible(true);

        if ( dialog.isCanceled() ) {
            return null;
        }

        ClientWorkspace ws = ClientApp.Workspace();
        String newDesc = dialog.getDescription();
        String name = dialog.getName();

        // The dialog allows blanks, so check that a name was specified
        // before doing anything.
        if ( name.length() == 0 ) {
            String msg = WqMessages.getMessages("Manager.SaveAs.Msg.NameError").format(getManagerTypeName());
            JOptionPane.showMessageDialog(parentDialog, msg);
            return null;
        }

        // Get the Identifier for a non-existent Manager
        Identifier id = ws.getManagerIdentifier("rss", typeName, name, getManagerGroup());
        String path = WaterQualityMode.getManagerPath(name, getManagerFolder(), getManagerGroup());
        id.setPath(path);

        // Create a new file for the new Manager
        Identifier file = ws.createFile(new Identifier(id.getPath()));


        // If the file already exists, open it and use it.
        if ( file == null ) {
            file = ws.openFile(new Identifier(id.getPath()), false);
        }

        // The identifier points at whichever file was obtained, whether newly created or reopened.
        id.setFile( file.getFile() );
        id.setDescription(newDesc);

        // Make sure a proxy exists for the original manager
        ManagerProxy proxy = ws.getManagerProxy("rss", typeName, manager.getIndex());
        // A missing proxy aborts with a log entry before any new manager is created.
        if ( proxy == null ) {
            logger.log(Level.WARNING, "saveAs: failed to find ManagerProxy for {0}", manager.getName()); 
            return null;
        }

        Manager copy = ws.newManager("rss", typeName);

        if (copy == null) {
            JOptionPane.showMessageDialog(parentDialog, "Failed to create new " + getManagerTypeName(), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // The copy's own index is captured here because the index and identity fields are assigned
        // again after saveManagerAs. This keeps them fixed whatever the copy step sets.
        final int index = copy.getIndex();

        copy.setIdentifier(id);
        copy.setName( id.getName() );
        copy.setDescription(newDesc);


        ws.saveManagerAs("rss", manager, copy);


        copy.setIndex(index);
        copy.setIdentifier(id);
        copy.setName( id.getName() );
        copy.setDescription(newDesc);

        // A failed save is only logged; the copy is still returned to the caller.
        boolean saved = ws.saveManager("rss", copy);
        if (!saved) {
            logger.log(Level.WARNING, "saveAs: Failed to save new {0}:{1}", new Object[]{getManagerTypeName(), copy.getName()}); 
        }

        final ClientWorkspace WS = ws;
        // The workspace save is queued to run on the event thread after the current event
        // finishes.
        EventQueue.invokeLater(() -> WS.saveWorkspace());

        return copy;
    }

    /**
     * Get the workspace group identifier.
    **/
    protected abstract String getManagerGroup();

    /**
     * Get the workspace folder identifier.
    **/
    protected abstract String getManagerFolder();

    /**
     * Get the display name for this manager type (for error messages).
     */
    protected abstract String getManagerTypeName();
}
