/*
 * Editor of a reservoir system's flow limit rule: the flow limit editor with an Edit button that
 * opens the rule's day-of-week multipliers, enabled while the multiplier is used.
 */
package hec.rss.client;

import hec.rss.model.OpRule;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class JResSysFlowLimitRulePanel extends JFlowLimitRulePanel
{
	final JButton _multiplierButton = new JButton("Edit...");

	public JResSysFlowLimitRulePanel(Component parent)
	{
		super(parent);
		_multiplierPanel.add(_multiplierButton);
		_multiplierButton.addActionListener(new JResSysFlowLimitMultiplierButtonListener(this));
		_multiplierButton.setEnabled(false);
	}

	@Override
	void addMultiplierListener()
	{
		jMultiplierCheck.addActionListener(new JResSysFlowLimitMultiplierListener(this));
	}

	@Override
	void jMultiplierCheck_Action()
	{
		super.jMultiplierCheck_Action();
		_multiplierButton.setEnabled(jMultiplierCheck.isSelected());
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		super.fillRule(rule);
		_multiplierButton.setEnabled(jMultiplierCheck.isSelected());
	}

	/** Edits the rule's day-of-week multipliers. */
	void MultiplierButton_ActionPerformed()
	{
		if (_currentRuleRef == null)
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		DayOfWeekMultiplierJDialog dialog = new DayOfWeekMultiplierJDialog(SwingUtilities.getWindowAncestor(this),
			rule.getMultiplier());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			rule.setMultiplier(dialog.getMultiplier());
			setModified(true);
		}
	}
}
