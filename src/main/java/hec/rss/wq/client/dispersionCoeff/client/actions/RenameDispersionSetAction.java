/*
 * Renames a dispersion set by passing it, the new name, a localized title and the manager class
 * name to the inherited promptAndRename. It also supplies the titles and messages shown when the
 * rename fails or the name already exists.
 */
package hec.rss.wq.client.dispersionCoeff.client.actions;

import hec.rss.wq.client.actions.AbstractRenameManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;

import java.awt.Dialog;

public final class RenameDispersionSetAction
                   extends AbstractRenameManagerAction
{
    public RenameDispersionSetAction(final Dialog dialog)
    {
        super(dialog);
    }
    
    public final DispersionSetManager rename(DispersionSetManager cpSet, String newName)
    {
        return (DispersionSetManager) promptAndRename(
        		cpSet,
        		newName,
                WqMessages.getMessages("Dispersion.Rename.Title").getText(),
                DispersionSetManager.class.getName());
    }

    @Override
    protected final String getFailureTitle()
    {
        // The failure and already-exists cases share one title key; only their messages differ,
        // each formatted with the string the base class passes in.
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Error.Title").getText();
    }

    @Override
    protected final String getFailureMessage(String string)
    {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Msg.Open").format(string);
    }

    @Override
    protected final String getExistsTitle()
    {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Error.Title").getText();
    }

    @Override
    protected final String getExistsMessage(String string)
    {
        return WqMessages.getMessages("Param.ParamSetEditor.Rename.Msg.Exists").format(string);
    }

    @Override
    protected final String getManagerGroup()
    {
        // Same group and folder as NewDispersionSetAction and DispersionSetSaver, so renamed sets
        // stay where the other actions look for them.
        return ".dispersionCoeff";
    }

    @Override
    protected final String getManagerFolder()
    {
        return "wq/";
    }
}
