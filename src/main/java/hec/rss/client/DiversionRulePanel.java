/*
 * Editor of a flexible diversion rule of the diversion operations editor or of a reservoir's
 * operations editor: the common rule options (limit type, day-of-week and hour-of-day multipliers,
 * seasonal variation) with the rule's diversion table, the diversion as a function of the rule's
 * independent variable, by season, and its plot.
 */
package hec.rss.client;

import hec.model.SeasonalPairedValues;
import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;

import java.awt.Component;

public class DiversionRulePanel extends RulePanel
{
	/** the rule shown */
	OpRule _rule;

	public DiversionRulePanel(Component parent)
	{
		super(parent);
		setRuleTable(new SelectGCPanel.SeasonalPairedValuesPanel("Independent Variable", "Diversion"));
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
		_seasonalVariablePanel.setData(rule instanceof ReleaseFuncOpRule ? ((ReleaseFuncOpRule) rule).getFunctionRelease() : null);
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		if (rule instanceof ReleaseFuncOpRule)
		{
			((ReleaseFuncOpRule) rule).setFunctionRelease((SeasonalPairedValues) _seasonalVariablePanel.saveTable());
		}
		return true;
	}
}
