/*
 * The time-series function of an independent variable: which value of the variable's series a
 * rule reads at a step (the current, the previous, an offset value, or the average, maximum or
 * minimum over a period), with the offset (lag) and the period in hours. The lag is asked for only
 * by the functions that use it, the period only by the period functions.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;

public class TimeSeriesOptionsPanel extends JPanel
{
	final RmaJComboBox<String> _functionCombo = new RmaJComboBox<>(IndependentVariable.TS_FUNCTION_STRINGS);
	final RmaJDecimalField _lagFld = new RmaJDecimalField(0, 6);
	final RmaJDecimalField _periodFld = new RmaJDecimalField(0, 6);
	private boolean _fieldsEnabled = true;

	public TimeSeriesOptionsPanel()
	{
		super(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Time-Series Options"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 5, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel("Function:"), gbc);
		add(_functionCombo, gbc);
		gbc.gridy = 1;
		add(new JLabel("Lag (hrs):"), gbc);
		add(_lagFld, gbc);
		gbc.gridy = 2;
		add(new JLabel("Period (hrs):"), gbc);
		add(_periodFld, gbc);
		_functionCombo.setSelectedIndex(IndependentVariable.TS_PREVIOUS_TYPE);
		_functionCombo.addItemListener(new FunctionComboListener(this));
		functionComboSelected();
	}

	/** The lag serves the offset and period functions, the period only the period functions. */
	void functionComboSelected()
	{
		int function = getFunctionType();
		_functionCombo.setEnabled(_fieldsEnabled);
		_lagFld.setEnabled(_fieldsEnabled && function >= IndependentVariable.TS_LAGGED_TYPE);
		_periodFld.setEnabled(_fieldsEnabled && function >= IndependentVariable.TS_PERAVG_TYPE);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_fieldsEnabled = enabled;
		functionComboSelected();
	}

	public void enableAllFields()
	{
		setEnabled(true);
	}

	public void disableAllFields()
	{
		setEnabled(false);
	}

	public void clearPanel()
	{
		setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[IndependentVariable.TS_PREVIOUS_TYPE], 0, 0);
	}

	/** A period function needs a period of more than zero hours. */
	public boolean isValidForm()
	{
		if (!isVisible() || !_fieldsEnabled || getFunctionType() < IndependentVariable.TS_PERAVG_TYPE || getPeriod() > 0)
		{
			return true;
		}
		JOptionPane.showMessageDialog(this, "The period of a period function must be more than zero hours.",
			"Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	public void setTimeSeriesOptions(String function, double lag, double period)
	{
		_functionCombo.setSelectedItem(function);
		_lagFld.setValue(lag);
		_periodFld.setValue(period);
		functionComboSelected();
	}

	/** one of IndependentVariable's TS_*_TYPE codes */
	public int getFunctionType()
	{
		return Math.max(0, _functionCombo.getSelectedIndex());
	}

	public double getLag()
	{
		return getFunctionType() >= IndependentVariable.TS_LAGGED_TYPE ? _lagFld.getValue() : 0;
	}

	public double getPeriod()
	{
		return getFunctionType() >= IndependentVariable.TS_PERAVG_TYPE ? _periodFld.getValue() : 0;
	}
}
