/*
 * Asks the user to confirm deleting an initial condition set, building the dialog title and
 * message from localized text with the set's name inserted.
 */
package hec.rss.wq.client.initialcondition.actions;

import hec.io.Identifier;
import hec.rss.wq.client.actions.DeleteManagerAction;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

public final class DeleteSetAction extends DeleteManagerAction
{
	public DeleteSetAction(Dialog owner)
	{
		super(owner);
	}

	public final Identifier confirmSetDelete(Identifier id)
	{
		String title = WqMessages.getMessages("IC.Delete.Title").getText();
		String message = WqMessages.getMessages("IC.Delete").format(id.getName());
		
		// Returns whatever the parent's confirmDelete gives back for this identifier.
		return super.confirmDelete(id, message, title);
	}
}
