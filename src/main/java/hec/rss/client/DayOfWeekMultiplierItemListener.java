/*
 * When the day-of-week multiplier option becomes selected, opens the panel's multiplier editor,
 * but only if the rule has no multiplier yet or still holds only the defaults.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DayOfWeekMultiplierItemListener implements ItemListener
{
	private DiversionRulePanel panel;

	DayOfWeekMultiplierItemListener(DiversionRulePanel panel) {
		this.panel = panel;
	}

	public final void itemStateChanged(ItemEvent ie)
	{
int stateChange = ie.getStateChange();
if (stateChange == ItemEvent.SELECTED)
{
	// With no rule loaded there is nothing to edit, so the selection is ignored; deselection never
	// reaches this point.
	if (panel._rule == null)
		return;
	DayOfWeekMultiplier dom = panel._rule.getMultiplier();
	if (dom == null || dom.isDefaults())
		panel.editDayOfWeekMultiplier();
}
	}
}
