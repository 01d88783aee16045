/*
 * When the hour-of-day multiplier option becomes selected, opens the panel's hour-of-day editor,
 * but only if the rule has no time-of-day multiplier or still holds the defaults.
 */
package hec.rss.client;

import hec.rss.model.TimeOfDayMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class HourOfDayMultiplierItemListener implements ItemListener
{
	private DiversionRulePanel panel;

	HourOfDayMultiplierItemListener(DiversionRulePanel panel) {
		this.panel = panel;
	}

	public final void itemStateChanged(ItemEvent ie)
	{
int stateChange = ie.getStateChange();
if (stateChange == ItemEvent.SELECTED)
{
	// With no rule loaded the selection is ignored; deselection events skip the whole check.
	if (panel._rule == null)
		return;
	TimeOfDayMultiplier hod = panel._rule.getTimeOfDayMultiplier();
	if (hod == null || hod.isDefaults())
		panel.editHourOfDayMultiplier();
}
	}
}
