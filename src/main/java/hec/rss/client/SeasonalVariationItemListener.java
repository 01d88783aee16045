/*
 * Turns the seasonal variation checkbox into an editor prompt or an on/off update for the
 * diversion rule panel.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SeasonalVariationItemListener implements ItemListener
{
	private DiversionRulePanel panel;

	SeasonalVariationItemListener(DiversionRulePanel panel) {
		this.panel = panel;
	}

	public final void itemStateChanged(ItemEvent ie)
	{
int stateChange = ie.getStateChange();
if (stateChange == ItemEvent.SELECTED)
{
	int[] times = panel._seasonalVariablePanel.getTimes();
	// Too little seasonal data opens the editor and returns early, skipping the update below. For
	// example, a times array of length 1 opens the editor, and selectSeasonalVariation is not
	// called.
	if (times == null || times.length <= 1 || panel._seasonalVariablePanel.isEmpty())
	{
		panel.editSeasonalVariation();
		return;
	}
}
// Reached on deselection and on a selection with enough data; the checkbox's current state is
// passed, so a deselection switches the variation off.
panel.selectSeasonalVariation(panel._seasonalVariationCB.isSelected());
	}
}
