/*
 * Sends every press of its button to the diversion rule panel's seasonal variation editor, with no
 * checks of its own.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeasonalVariationButtonListener implements ActionListener
{
	private DiversionRulePanel panel;

	SeasonalVariationButtonListener(DiversionRulePanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent actionEvent)
	{
panel.editSeasonalVariation();

	}
}
