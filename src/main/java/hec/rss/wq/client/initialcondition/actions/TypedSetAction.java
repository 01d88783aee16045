/*
 * Saves an initial condition set manager under a new path through the base saveAs, using the same
 * folder and group as the other set actions.
 */
package hec.rss.wq.client.initialcondition.actions;

import hec.rss.wq.client.actions.AbstractSaveAsManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.InitialConditionSetManager;

import java.awt.Dialog;

public final class TypedSetAction extends AbstractSaveAsManagerAction
{

	public TypedSetAction(Dialog owner)
	{
		super(owner);
	}

	public final InitialConditionSetManager openSet(InitialConditionSetManager manager, String path)
	{
		manager = (InitialConditionSetManager)saveAs(manager, path);
		
		return manager;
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

	@Override
	protected final String getManagerTypeName()
	{
		// Unlike NewSetAction, the type name here is localized display text rather than the
		// manager's class name.
		return WqMessages.getMessages("IC.Type").getText();
	}

}
