/*
 * Confirms and deletes a parameter set by passing its identifier, a confirmation message formatted
 * with the set's name, and a dialog title to the inherited confirmDelete, then returns whatever
 * that method returns.
 */
package hec.rss.wq.client.wqParameters.parameterSets;

import hec.io.Identifier;
import hec.rss.wq.client.actions.DeleteManagerAction;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

/**
 * Prompts for user confirmation before deleting parameter set.
 *
 */
public final class ParameterDeleteAction extends DeleteManagerAction {

    public ParameterDeleteAction(Dialog dialog) {
        super(dialog);
    }

    public Identifier delete(Identifier identifier) {
        return confirmDelete(identifier,
            WqMessages.getMessages("Param.Parameter.Delete").format(identifier.getName()),
            WqMessages.getMessages("Param.Parameter.Delete.Title").getText());
    }
}
