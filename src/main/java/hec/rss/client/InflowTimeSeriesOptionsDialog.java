/*
 * How an induced surcharge rule reads the reservoir's inflow: the time-series function (current,
 * previous, offset value, or the average, maximum or minimum over a period) with its lag and period
 * in hours. OK saves into the rule.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class InflowTimeSeriesOptionsDialog extends RmaJDialog
{
	final InducedSurchargeOpRule _rule;
	final TimeSeriesOptionsPanel _optionsPanel = new TimeSeriesOptionsPanel();
	final JPanel _content = new JPanel(new BorderLayout(5, 5));
	/** the variable read (null for the reservoir's inflow) */
	IndependentVariable _variable;

	public InflowTimeSeriesOptionsDialog(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, "Inflow Options", true);
		_rule = rule;
		_variable = rule.getInflowVariable();
		_optionsPanel.setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[rule.getInflowFunction()],
			rule.getInflowLag(), rule.getInflowPeriod());
		_optionsPanel._functionCombo.addItemListener(new InflowTimeSeriesOptionsFunctionItemListener(this));
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new InflowTimeSeriesOptionsCommandListener(this));
		_content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		_content.add(_optionsPanel, BorderLayout.CENTER);
		_content.add(buttons, BorderLayout.SOUTH);
		setContentPane(_content);
		pack();
		setLocation();
	}

	void functionComboSelected()
	{
		_optionsPanel.functionComboSelected();
	}

	void save()
	{
		_rule.setInflowOptions(_variable, _optionsPanel.getFunctionType(), _optionsPanel.getLag(), _optionsPanel.getPeriod());
		setModified(true);
	}
}
