/*
 * Renames an initial condition set manager through promptAndRename, supplying a localized title,
 * the manager class name, and the same folder and group used by the new and save-as actions. The
 * failure and exists hooks share one localized error title and differ only in their message key,
 * each with the name inserted.
 */
package hec.rss.wq.client.initialcondition.actions;

import hec.rss.wq.client.actions.AbstractRenameManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.InitialConditionSetManager;

import java.awt.Dialog;

public final class RenameSetAction extends AbstractRenameManagerAction
{
	public RenameSetAction(Dialog owner)
	{
		super(owner);
	}

	public final InitialConditionSetManager renameSet(InitialConditionSetManager manager, String name)
	{
		String title = WqMessages.getMessages("IC.Rename.Title").getText();
		String typeName = InitialConditionSetManager.class.getName();
		
		// The base result is cast back to the manager type that was passed in.
		return (InitialConditionSetManager)promptAndRename(manager, name, title, typeName);
	}

	@Override
	protected final String getFailureTitle()
	{
		return WqMessages.getMessages("IC.InitialConditionsEditor.Rename.Error.Title").getText();
	}

	@Override
	protected final String getFailureMessage(String name)
	{
		return WqMessages.getMessages("IC.InitialConditionsEditor.Rename.Msg.Open")
				.format(name);
	}

	@Override
	protected final String getExistsTitle()
	{
		return WqMessages.getMessages("IC.InitialConditionsEditor.Rename.Error.Title").getText();
	}

	@Override
	protected final String getExistsMessage(String name)
	{
		return WqMessages.getMessages("IC.InitialConditionsEditor.Rename.Msg.Exists")
							.format(name);
	}

	@Override
	protected final String getManagerGroup()
	{
		return ".initialCondSet";
	}

	@Override
	protected final String getManagerFolder()
	{
		return "wq/";
	}

}
