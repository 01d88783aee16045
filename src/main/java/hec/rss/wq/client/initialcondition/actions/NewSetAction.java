/*
 * Creates a new initial condition set manager through the base createManager flow, placed in the
 * "wq/" folder with the ".initialCondSet" group. When the base class prepares the manager,
 * onManagerPrepared attaches a new WQInitialConditionSet carrying the entered name and
 * description.
 */
package hec.rss.wq.client.initialcondition.actions;

import hec.clientapp.model.Manager;
import hec.rss.wq.client.actions.AbstractNewManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet;

import java.awt.Dialog;

public final class NewSetAction extends AbstractNewManagerAction
{
	public NewSetAction(Dialog owner)
	{
		super(owner);
	}

	@Override
	protected final String getManagerTypeName()
	{
		return InitialConditionSetManager.class.getName();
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

	public final InitialConditionSetManager createNewSet()
	{
		String title = WqMessages.getMessages("IC.New.Title").getText();
		String typeName = InitialConditionSetManager.class.getName();
		
		// The cast relies on createManager building a manager of the type named by typeName.
		return (InitialConditionSetManager)createManager(title, typeName);
	}

	@Override
	protected final void onManagerPrepared(Manager manager, String name, String description)
	{
		// A separate set instance is made for each prepared manager, so no two managers share one.
		WQInitialConditionSet icSet = new WQInitialConditionSet();
		icSet.setName(name);
		icSet.setDescription(description);
		
		((InitialConditionSetManager)manager).setSet(icSet);
	}
}
