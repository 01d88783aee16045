/*
 * Renames a parameter set manager through the inherited promptAndRename flow. This subclass
 * supplies only the dialog title, the class name, the group suffix and folder, and the texts for
 * the two errors the base class reports: a failed rename and a name that already exists.
 */
package hec.rss.wq.client.wqParameters.parameterSets;

import hec.rss.wq.client.actions.AbstractRenameManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.wqParameters.ParameterSetManager;

import java.awt.Dialog;

/**
 * Parameter Set Rename Action.
 *
 */
public final class ParameterSetRenameAction extends AbstractRenameManagerAction {

    public ParameterSetRenameAction(Dialog dialog) {
        super(dialog);
    }

    /**
     * Prompts for a new name for {@code manager} and renames the manager.
     *
     * @param manager parameter set manager
     * @param existingNames passed on to the rename prompt
     * @return renamed ParameterSetManager
     */
    public ParameterSetManager rename(ParameterSetManager manager, String existingNames) {
        // The cast relies on promptAndRename returning a manager of the class named in the last
        // argument.
        return (ParameterSetManager) promptAndRename(manager, existingNames,
            WqMessages.getMessages("Param.ParamSetEditor.Rename.Title").getText(),
            ParameterSetManager.class.getName());
    }

    @Override
    protected String getFailureTitle() {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Error.Title").getText();
    }

    @Override
    protected String getFailureMessage(String name) {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Msg.Open").format(name);
    }

    @Override
    protected String getExistsTitle() {
        // Both error kinds share one title; only the message differs, and each message is
        // formatted with the name that caused the error.
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Error.Title").getText();
    }

    @Override
    protected String getExistsMessage(String name) {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Msg.Exists").format(name);
    }

    @Override
    protected String getManagerGroup() {
        return ".wqParameters";
    }

    @Override
    protected String getManagerFolder() {
        return "wq/";
    }
}
