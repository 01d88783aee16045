/*
 * Passes a newly selected limit type in the diversion rule panel to limitTypeComboChanged.
 * Deselection events are skipped, so the panel reacts once per change.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DiversionLimitTypeListener implements ItemListener 
{
	private DiversionRulePanel panel;
	
	DiversionLimitTypeListener(DiversionRulePanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) 
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) 
			return; // ignore deselection events
		
		panel.limitTypeComboChanged();
	}
}
