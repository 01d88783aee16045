/*
 * Renames a mass injection set through the shared rename-manager base class. It passes a localized
 * dialog title and the set manager type name, then casts the result back to a set manager. The
 * failure and name-exists hooks all return null instead of message text.
 */
package hec.rss.wq.client.massinjection.actions;

import hec.rss.wq.client.actions.AbstractRenameManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;

import java.awt.Dialog;

/**
 * The Rename Mass Injection Set action.
 */
public final class RenameMassInjectionSetAction extends AbstractRenameManagerAction {

    public RenameMassInjectionSetAction(Dialog owner) {
        super(owner);
    }

    /**
     * @param set the mass injection set to be renamed.
     * @param newGroup the name of the set after renaming.
     * @return the renamed set manager.
     */
    public final MassInjectionSetManager renameSet(MassInjectionSetManager set, String newGroup) {
        // The title is a localized message; the prompt, the rename and any error reporting all run
        // inside promptAndRename.
        String str = WqMessages.getMessages("MI.MassInjectionEditor.Title.Rename").getText();
        return (MassInjectionSetManager)promptAndRename(set, newGroup, str, MassInjectionSetManager.class.getName());
    }

    /**
     * @return The title to place on the Rename failed messagebox.
     */
    @Override
    protected final String getFailureTitle() {
        // None of the four message hooks supplies text, so no set-specific title or message is
        // given for failures or duplicate names.
        return null;
    }

    /**
     * @param name the old name being renamed.
     * @return The message to place on the Rename failed messagebox.
     */
    @Override
    protected final String getFailureMessage(String name) {
       return null;
    }

    /**
     * @return The title to place on the 'name already in use' error messagebox.
     */
    @Override
    protected final String getExistsTitle() {
        return null;
    }

    /**
     * @param name the name that already exists.
     * @return The message to place on the 'name already in use' error messagebox.
     */
    @Override
    protected final String getExistsMessage(String name) {
       return null;
    }

    @Override
    protected final String getManagerGroup() {
        // The group and folder match those of the new and save-as set actions.
        return ".massInjection";
    }

    @Override
    protected final String getManagerFolder() {
         return "wq/";
    }
}
