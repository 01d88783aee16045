/*
 * Builds a prompt that names the set and passes the identifier, prompt and localized title to the
 * inherited confirmDelete, returning its result unchanged.
 */
package hec.rss.wq.client.dispersionCoeff.client.actions;

import hec.io.Identifier;
import hec.rss.wq.client.actions.DeleteManagerAction;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

public final class DeleteDispersionSetAction
    extends DeleteManagerAction
{
    public DeleteDispersionSetAction(Dialog dialog)
    {
        super(dialog);
    }

    public final Identifier delete(Identifier identifier)
    {
        // The set's name is substituted into the localized pattern, so identifier must be
        // non-null.
        final String message = WqMessages.getMessages("Dispersion.Delete")
                                         .format(identifier.getName());

        return confirmDelete(
                identifier,
                message,
                WqMessages.getMessages("Dispersion.Delete.Title").getText());

    }
}
