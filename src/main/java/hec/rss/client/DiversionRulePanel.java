/*
 * Editor of a flexible diversion rule of the diversion operations editor or of a reservoir's
 * operations editor: the common rule options (limit type, day-of-week and hour-of-day multipliers,
 * seasonal variation) with the rule's diversion table, the diversion as a function of the rule's
 * independent variable (chosen in the independent variable dialog), by season, and its plot.
 */
package hec.rss.client;

import hec.model.SeasonalPairedValues;
import hec.rss.model.IndependentVariable;
import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJTextField;

public class DiversionRulePanel extends RulePanel
{
	/** the rule shown */
	OpRule _rule;
	/** the variable the diversion is a function of */
	IndependentVariable _variable;
	final RmaJTextField _variableTxt = new RmaJTextField(25);

	public DiversionRulePanel(Component parent)
	{
		super(parent);
		setRuleTable(new SelectGCPanel.SeasonalPairedValuesPanel("Independent Variable", "Diversion"));
		JPanel variable = new JPanel();
		_variableTxt.setEditable(false);
		variable.add(new JLabel("Function of:"));
		variable.add(_variableTxt);
		JButton select = new JButton("Select Variable...");
		select.addActionListener(e -> selectVariable());
		variable.add(select);
		getRuleContentPanel().add(variable, BorderLayout.NORTH);
	}

	/** Chooses the variable the diversion table is a function of. */
	void selectVariable()
	{
		IndependentVariable variable = JVariableTSBasedRulePanel.chooseVariable(this, _rule.getSystem(), _variable);
		if (variable != null)
		{
			setVariable(variable);
			setModified(true);
		}
	}

	private void setVariable(IndependentVariable variable)
	{
		_variable = variable;
		_variableTxt.setText(variable == null ? "" : variable.buildFunctionOfString(_rule.getSystem()));
	}

	/** Registers the diversion editor's own listeners of the multipliers, seasons and limit type. */
	@Override
	protected void registerListeners()
	{
		_dayOfWeekCB.addItemListener(new DayOfWeekMultiplierItemListener(this));
		_dayOfWeekButton.addActionListener(new DayOfWeekMultiplierListener(this));
		_hourOfDayCB.addItemListener(new HourOfDayMultiplierItemListener(this));
		_hourOfDayButton.addActionListener(new HourOfDayMultiplierButtonListener(this));
		_seasonalVariationCB.addItemListener(new SeasonalVariationItemListener(this));
		_seasonalButton.addActionListener(new SeasonalVariationButtonListener(this));
		registerCommonListeners();
		_limitTypeCombo.addItemListener(new DiversionLimitTypeListener(this));
		_plotSeasonCombo.addItemListener(new DiversionModifiedListener(this));
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		_rule = rule;
		setVariable(rule instanceof ReleaseFuncOpRule ? ((ReleaseFuncOpRule) rule).getIndependentVariable() : null);
		_seasonalVariablePanel.setData(rule instanceof ReleaseFuncOpRule ? ((ReleaseFuncOpRule) rule).getFunctionRelease() : null);
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		if (rule instanceof ReleaseFuncOpRule)
		{
			((ReleaseFuncOpRule) rule).setFunctionRelease((SeasonalPairedValues) _seasonalVariablePanel.saveTable());
			((ReleaseFuncOpRule) rule).setIndependentVariable(_variable);
			rule.updateTSProxyList();
		}
		return true;
	}
}
