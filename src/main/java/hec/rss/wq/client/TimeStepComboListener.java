/*
 * Passes only selection events from a time step combo to the options panel's timeStepComboAction,
 * so one change in the combo calls that action once rather than also for the deselected item.
 */
package hec.rss.wq.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to the time step combo box.
 */
final class TimeStepComboListener implements ItemListener
{
	//Editor's parent panel.
	private AltWqComputeOptionsPanel _panel;
	
	/**
	 * Constructor
	 * @param rssOptionsPanel The editor's parent panel.
	 */
	TimeStepComboListener(AltWqComputeOptionsPanel rssOptionsPanel)
	{
		_panel = rssOptionsPanel;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// no deselect, must be select then.
		if(e.getStateChange() ==
				 ItemEvent.DESELECTED )
		{
			return;
		}
		_panel.timeStepComboAction();
	}
}
