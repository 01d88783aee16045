/*
 * Copies a parameter set under a new name chosen in a modal name dialog. saveAs first saves any
 * pending edits to the source, then collects and checks the name and builds an identifier and
 * backing file in the water quality folder. It asks the workspace for a fresh manager, copies the
 * source into it with saveManagerAs, restores the fresh manager's index and identity, and saves
 * both it and the workspace. Every early exit returns null.
 */
package hec.rss.wq.client.wqParameters.parameterSets;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.wq.client.wqParameters.ParameterSetEditor;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.wqParameters.ParameterSetManager;

import java.awt.Dialog;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class ParameterSetSaver {

    /**
     * Messages are logged under the ParameterSetEditor class name rather than this class's name.
     */
    private static final Logger logger = Logger.getLogger(ParameterSetEditor.class.getName());
    private Dialog dialog;

    public ParameterSetSaver(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Prompts user for a new ParamSet name and save to the ClientWorkspace
     * @param manager the ParamSetManager to be saved
     * @param description the description of the new ParamSet
     * @return the new ParamSetManager, {@code null} if cancelled or it could not be created.
     */
    public ParameterSetManager saveAs(ParameterSetManager manager, String description) {
        if (manager == null) {
            return null;
        }
        // Pending edits are written out before the dialog opens, so the source stays saved even if
        // the copy is then cancelled.
        if (manager.isModified()) {
            ClientApp.Workspace().saveManager("rss", manager);
        }

        String title = WqMessages.getMessages("Param.ParamSetEditor.SaveAs.Title").format(manager.getName());
        NameDialog nameDialog = new NameDialog(dialog, title, true, 2);
        nameDialog.setName(manager.getName());
        nameDialog.setDescription(description);
        nameDialog.setLocationRelativeTo(ClientApp.frame());
        // Loads the names of existing parameter sets into the dialog.
        hec.rss.wq.client.WaterQualityMode.addExistingNames(nameDialog, ParameterSetManager.class.getName());
        nameDialog.setVisible(true);
        if (nameDialog.isCanceled()) {
            return null;
        }
        ClientWorkspace workspace = ClientApp.Workspace();
        Identifier identifier;
        //if there is a description make sure it's set on the manager
        description = nameDialog.getDescription();
        String newName = nameDialog.getName();
        // An empty name shows a message and aborts before any file or manager is created.
        if (newName.length() == 0) {
            JOptionPane.showMessageDialog(dialog, WqMessages.getMessages("Param.ParamSetEditor.SaveAs.Msg.Name").getText());
            return null;
        }
        identifier = workspace.getManagerIdentifier("rss", ParameterSetManager.class.getName(), newName, ".wqParameters");
        String managerPath = hec.rss.wq.client.WaterQualityMode.getManagerPath(newName, "wq/", ".wqParameters");
        // The workspace's identifier is kept, but its path is replaced with the water quality
        // folder path for the new name.
        identifier.setPath(managerPath);
        //createFile returns the Identifier if succesful, otherwise null
        Identifier tempFile = workspace.createFile(new Identifier(identifier.getPath()));
        // When createFile does not succeed, the file at the same path is opened instead, so an
        // existing file is reused.
        if (tempFile == null) {
            tempFile = workspace.openFile(new Identifier(identifier.getPath()), false);
        }
        identifier.setFile(tempFile.getFile());
        identifier.setDescription(description);
        // The source's proxy is looked up by the source's index; if none is found, the copy is
        // abandoned after the file step.
        ManagerProxy managerProxy = workspace.getManagerProxy("rss", ParameterSetManager.class.getName(), manager.getIndex());
        if (managerProxy == null) {
            logger.log(Level.WARNING, "saveAs: failed to find ManagerProxy for {0}", manager.getName());
            return null;
        }
        ParameterSetManager newManagerSet = (ParameterSetManager) workspace.newManager("rss",ParameterSetManager.class.getName());

        if (newManagerSet == null) {
            JOptionPane.showMessageDialog(dialog, "Failed to create new Parameter Set", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        int tempIndex = newManagerSet.getIndex();

        // Identity is set both before and after saveManagerAs: before, so the copy is written
        // under the new name; after, because the copy replaces the index, identifier, name and
        // description.
        newManagerSet.setIdentifier(identifier);
        newManagerSet.setName(identifier.getName());
        newManagerSet.setDescription(identifier.getDescription());
        workspace.saveManagerAs("rss", manager, newManagerSet);

        //restore the index and identifier after saveManagerAs
        newManagerSet.setIndex(tempIndex);
        newManagerSet.setIdentifier(identifier);
        newManagerSet.setName(identifier.getName());
        newManagerSet.setDescription(identifier.getDescription());
        // A failed save is only logged; the new manager is still returned and the workspace is
        // still saved.
        boolean res = workspace.saveManager("rss",newManagerSet);
        if (!res) {
            logger.log(Level.WARNING,"saveAs: Failed to save new Parameter Set:{0}" ,newManagerSet.getName());
        }
        workspace.saveWorkspace();
        return newManagerSet;
    }
}
