/*
 * Card of the decision interval panel for a decision made at every time step: nothing to set.
 */
package hec.rss.client;

import hec.rss.model.DecisionSch;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class EveryTimeStepPanel extends JPanel
{
	private final DecisionIntervalPanel _decisionPanel;

	EveryTimeStepPanel(DecisionIntervalPanel decisionPanel)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		_decisionPanel = decisionPanel;
		add(new JLabel("The release decision is made at every time step."));
	}

	void saveForm()
	{
		_decisionPanel._decisionSch.setCurrentDecisionInterval(DecisionSch.EVERY_TIME_STEP);
	}
}
