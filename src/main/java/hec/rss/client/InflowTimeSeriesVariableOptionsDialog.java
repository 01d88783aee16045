/*
 * How an induced surcharge function reads its inflow: the reservoir's inflow or another variable
 * looked up in the independent variable dialog, through a time-series function with its lag and
 * period. OK saves into the rule.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJTextField;

public class InflowTimeSeriesVariableOptionsDialog extends InflowTimeSeriesOptionsDialog
{
	final RmaJTextField _variableTxt = new RmaJTextField(25);

	public InflowTimeSeriesVariableOptionsDialog(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, rule);
		_variableTxt.setEditable(false);
		JButton lookup = new JButton("Select...");
		JButton reservoir = new JButton("Reservoir Inflow");
		JPanel variable = new JPanel();
		variable.add(_variableTxt);
		variable.add(lookup);
		variable.add(reservoir);
		_content.add(variable, BorderLayout.NORTH);
		lookup.addActionListener(new InflowTimeSeriesVariableLookupButtonListener(this));
		reservoir.addActionListener(e -> setVariable(null));
		_optionsPanel._functionCombo.addItemListener(new InflowTimeSeriesVariableFunctionItemListener(this));
		setVariable(_variable);
		pack();
	}

	private void setVariable(IndependentVariable variable)
	{
		_variable = variable;
		_variableTxt.setText(variable == null ? "Reservoir Inflow" : variable.buildFunctionOfString(_rule.getSystem()));
	}

	/** Looks the inflow variable up in the independent variable dialog. */
	void selectLookupTypeAction()
	{
		IndependentVariableDialog dialog = new IndependentVariableDialog(getOwner() instanceof Frame ? (Frame) getOwner() : null,
			true, IndependentVariable.MODEL_VARIABLE_TYPE, "Inflow Variable");
		dialog.setNetwork(_rule.getSystem());
		dialog.setIndependentVariable(_variable);
		dialog.setTSOptionVisible(false);
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setVariable(dialog.getIndependentVariable());
		}
	}
}
