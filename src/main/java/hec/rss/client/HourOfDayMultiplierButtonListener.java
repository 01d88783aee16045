/*
 * Sends every press of its button to the diversion rule panel's hour-of-day multiplier editor and
 * keeps no other state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HourOfDayMultiplierButtonListener implements ActionListener
{
	private DiversionRulePanel panel;

	HourOfDayMultiplierButtonListener(DiversionRulePanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent actionEvent)
	{
panel.editHourOfDayMultiplier();
	}
}
