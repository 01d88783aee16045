/*
 * Copies a selection made in the view back onto the tab panel's selector component.
 */
package hec.rss.wq.client.initialcondition;

import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.SelectionEvent;
import hec.rss.wq.ui.View.SelectionListener;

final class SelectionSyncListener implements SelectionListener
{
	private InitialConditionsTabPanel tabPanel;
	
	SelectionSyncListener(InitialConditionsTabPanel tabPanel)
	{
		this.tabPanel = tabPanel;
	}
	
	@Override
	public final void valueChanged(SelectionEvent event)
	{
		// The flag is set by TreeSelectionStateListener during its update, so events it triggers
		// stop here and the two listeners do not loop.
		if (tabPanel._updatingTreeSelection)
		{
			return; // no need to go back the other way.
		}
		
		// set selection on selectors component
		DataSource selection = (DataSource) event.getSelectionSource();
		tabPanel.updateSelectorPanel(selection);
	}
}
