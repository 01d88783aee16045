/*
 * Editor of a flow limit rule: the limit type and a table of dates ("ddMMM") and flow limits read
 * between the dates through the year; the day-of-week multiplier check box scales the limit by
 * the rule's day-of-week factors. The limit is a system's, so the reservoir rule options are not
 * shown.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.SystemFlowLimitOpRule;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

public class JFlowLimitRulePanel extends RulePanel
{
	final RmaJTable _table = new RmaJTable(this, new String[] {"Date (ddMMM)", "Flow Limit"});
	final JCheckBox jMultiplierCheck = new JCheckBox("Day of Week Multiplier");
	final JPanel _multiplierPanel = new JPanel();

	public JFlowLimitRulePanel(Component parent)
	{
		super(parent);
		remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.SOUTH));
		_multiplierPanel.add(jMultiplierCheck);
		getRuleContentPanel().add(_table.getScrollPane(), BorderLayout.CENTER);
		getRuleContentPanel().add(_multiplierPanel, BorderLayout.SOUTH);
		addMultiplierListener();
		_table.getModel().addTableModelListener(e -> setModified(true));
	}

	void addMultiplierListener()
	{
		jMultiplierCheck.addActionListener(new FlowLimitMultiplierActionListener(this));
	}

	/** The check box stands for the (hidden) day-of-week option of the rule. */
	void jMultiplierCheck_Action()
	{
		_dayOfWeekCB.setSelected(jMultiplierCheck.isSelected());
		setModified(true);
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		SystemFlowLimitOpRule limit = (SystemFlowLimitOpRule) rule;
		_limitTypeLabel.setVisible(true);
		_limitTypeCombo.setVisible(true);
		_limitTypeCombo.setSelectedIndex(JElevReleaseRulePanel.indexOf(LIMIT_TYPE_VALUES, limit.getLimitType()));
		jMultiplierCheck.setSelected(rule.usesDayOfWeekMultiplier());
		_table.deleteCells();
		SeasonalRecordJDialog.fillTable(_table, limit.getLimitRecord());
	}

	@Override
	void limitTypeComboChanged()
	{
		int index = _limitTypeCombo.getSelectedIndex();
		if (_currentRuleRef != null && index >= 0)
		{
			((SystemFlowLimitOpRule) _currentRuleRef.getRule()).setLimitType(LIMIT_TYPE_VALUES[index]);
			setModified(true);
		}
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		((SystemFlowLimitOpRule) rule).setLimitRecord(SeasonalRecordJDialog.readTable(_table));
		return true;
	}
}
