/*
 * Pushes a newly selected selector item into the tab panel's tree; deselection events are ignored.
 */
package hec.rss.wq.client.initialcondition;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TreeSelectionStateListener implements ItemListener
{
	private InitialConditionsTabPanel tabPanel;
	
	TreeSelectionStateListener(InitialConditionsTabPanel tabPanel)
	{
		this.tabPanel = tabPanel;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		if (ItemEvent.DESELECTED == event.getStateChange())
		{
			return;
		}
		
		// The flag stays raised for the whole update and is cleared in finally even on exception,
		// so SelectionSyncListener ignores the tree events this causes instead of echoing them
		// back.
		tabPanel._updatingTreeSelection = true;
		try
		{
			if (tabPanel.updateTreeFromSelection())
			{
				tabPanel.updateTreeWithSelection();
			}
		}
		finally
		{
			tabPanel._updatingTreeSelection = false;
		}
	}
}
