/*
 * Keeps a DecisionIntervalPanel's card panel in step with its interval option combo and records
 * the selected index as the current card.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntervalOptionListener
    implements ActionListener
{
	private DecisionIntervalPanel _decisionIntervalPanel;
	private CardLayout _cardLayout;


	IntervalOptionListener(
		DecisionIntervalPanel adaptee,
		CardLayout layout)
	{
		_decisionIntervalPanel = adaptee;
		_cardLayout = layout;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
    	_decisionIntervalPanel._currentCardPanel = _decisionIntervalPanel._intervalOptionCombo.getSelectedIndex();
    	// Card names must equal the combo's item strings; a name with no match leaves the shown
    	// card unchanged.
    	_cardLayout.show(_decisionIntervalPanel._cardPanel, (String)_decisionIntervalPanel._intervalOptionCombo.getSelectedItem());
	}
}
