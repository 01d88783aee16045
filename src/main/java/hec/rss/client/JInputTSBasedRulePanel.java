/*
 * Editor of a rule read from an input time series: the series' parameter and name, the limit type,
 * and the table that turns the series' value at a step into the release (read linearly or
 * stepwise), beside its plot.
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;

/**
 * The limit type controls inherited from RulePanel are hidden by default for other rule types;
 * fillRule shows them for this one, and changes to them go straight into the rule through
 * limitTypeComboChanged.
 */
public class JInputTSBasedRulePanel extends RulePanel
{
	/**
	 * Offered choices only: the combo is made editable, so any other parameter name can be typed
	 * and is saved as written.
	 */
	static final String[] PARAMETERS = {"Flow", "Elevation", "Storage", "Stage", "Precipitation", "Temperature"};

	final RmaJComboBox<String> _parameterCombo = new RmaJComboBox<>(PARAMETERS);
	/**
	 * Index 1 of the shared interpolation names stands for stepwise reading and index 0 for
	 * linear, as fillRule and saveRule map them.
	 */
	final RmaJComboBox<String> _interpCombo = new RmaJComboBox<>(JElevReleaseRulePanel.INTERPOLATIONS);
	final RmaJTextField _inputNameTxt = new RmaJTextField(20);
	/**
	 * The "Flow" header is only a starting label; paramReleaseReplot renames the first column
	 * after the parameter chosen.
	 */
	final PairedValuesPanel _tablePanel = new PairedValuesPanel(new String[] {"Flow", "Release"}, new String[] {"", "cfs"});

	public JInputTSBasedRulePanel(Component parent)
	{
		super(parent);
		_parameterCombo.setEditable(true);
		JPanel top = new JPanel(new GridBagLayout());
		JElevReleaseRulePanel.addField(top, 0, "Input Parameter:", _parameterCombo);
		JElevReleaseRulePanel.addField(top, 1, "Input Name:", _inputNameTxt);
		JElevReleaseRulePanel.addField(top, 2, "Interpolation:", _interpCombo);
		getRuleContentPanel().add(top, BorderLayout.NORTH);
		getRuleContentPanel().add(_tablePanel, BorderLayout.CENTER);
		_parameterCombo.addItemListener(new InputTSItemListener(this));
		_interpCombo.addItemListener(new InputTSModifiedItemListener(this));
		// Any change to the table's model, an edit, row insert or delete, marks the rule modified.
		_tablePanel.getTable().getModel().addTableModelListener(e -> setModified(true));
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		InputTSBasedOpRule input = (InputTSBasedOpRule) rule;
		// Shown here because this rule type has a limit type to edit.
		_limitTypeLabel.setVisible(true);
		_limitTypeCombo.setVisible(true);
		_limitTypeCombo.setSelectedIndex(JElevReleaseRulePanel.indexOf(LIMIT_TYPE_VALUES, input.getLimitType()));
		// An empty stored parameter name falls back to the first choice, "Flow".
		_parameterCombo.setSelectedItem(input.getParameterName().isEmpty() ? PARAMETERS[0] : input.getParameterName());
		_inputNameTxt.setText(input.getInputName());
		PairedValues table = input.getParameterValueRelease();
		// A STEP table selects "stepwise" at index 1; any other interpolation type shows as linear
		// at index 0.
		_interpCombo.setSelectedIndex(table.getInterpolationType() == PairedValues.STEP ? 1 : 0);
		_tablePanel.setPairedValues(table);
		// Runs after the combo is set so the column header and plot use the rule's parameter.
		paramReleaseReplot();
	}

	@Override
	void limitTypeComboChanged()
	{
		// getSelectedIndex is -1 when nothing is selected; the guard also skips calls made before
		// a rule is loaded.
		int index = _limitTypeCombo.getSelectedIndex();
		if (_currentRuleRef != null && index >= 0)
		{
			((InputTSBasedOpRule) _currentRuleRef.getRule()).setLimitType(LIMIT_TYPE_VALUES[index]);
			setModified(true);
		}
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		InputTSBasedOpRule input = (InputTSBasedOpRule) rule;
		// Math.max turns a missing selection (-1) into 0, so the first limit type is saved then.
		input.setLimitType(LIMIT_TYPE_VALUES[Math.max(0, _limitTypeCombo.getSelectedIndex())]);
		// The combo is editable, so this is the text typed or the choice picked, stored as it
		// stands.
		input.setParameterName(String.valueOf(_parameterCombo.getSelectedItem()));
		input.setInputName(_inputNameTxt.getText().trim());
		// Column 0 holds the parameter values and column 1 the releases; a new PairedValues
		// replaces the rule's table on each save instead of editing the old one.
		double[][] values = _tablePanel.getValues();
		PairedValues table = new PairedValues();
		table.setValues(values[0], values[1]);
		// Only index 1 gives STEP; index 0 stores interpolation type 0.
		table.setInterpolationType(_interpCombo.getSelectedIndex() == 1 ? PairedValues.STEP : 0);
		input.setParameterValueRelease(table);
		// Called after the parameter and input name are stored, so it works from the new values.
		input.updateTSProxyList();
		return true;
	}

	/** The table's input column is named for the parameter; the plot follows the table. */
	void paramReleaseReplot()
	{
		// The header lives in the inner panel's header table; only column 0, the input column, is
		// renamed.
		_tablePanel._tablePanel._headerTable.getColumnModel().getColumn(0)
			.setHeaderValue(String.valueOf(_parameterCombo.getSelectedItem()));
		// Changing a column's header value does not redraw the header, so it is repainted here.
		_tablePanel._tablePanel._headerTable.getTableHeader().repaint();
		_tablePanel.pairedValuesReplot();
	}
}
