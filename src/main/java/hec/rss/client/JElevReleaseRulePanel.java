/*
 * Editor of a rule whose release is a function of the pool elevation: what the function gives (a
 * release, or the largest hourly rate of increase or decrease of the release), how the table is
 * read between its rows, and the elevation-release table, one release column per season, beside
 * its plot.
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;
import hec.rss.model.OpRule;
import hec.rss.model.ReleaseFuncOpRule;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJComboBox;

public class JElevReleaseRulePanel extends RulePanel
{
	/** what a release function gives, and the ReleaseFuncOpRule parameter types */
	static final String[] PARAMETERS = {"Release", "Rate of Increase (per hour)", "Rate of Decrease (per hour)"};
	static final int[] PARAMETER_TYPES = {ReleaseFuncOpRule.PARAM_FLOW, ReleaseFuncOpRule.PARAM_ROC_INCREASE,
		ReleaseFuncOpRule.PARAM_ROC_DECREASE};
	static final String[] INTERPOLATIONS = {"Linear", "Step"};

	final RmaJComboBox<String> _parameterCombo = new RmaJComboBox<>(PARAMETERS);
	final RmaJComboBox<String> _interpCombo = new RmaJComboBox<>(INTERPOLATIONS);
	final SelectGCPanel.SeasonalPairedValuesPanel _tablePanel;

	public JElevReleaseRulePanel(Component parent)
	{
		this(parent, "Elevation");
	}

	JElevReleaseRulePanel(Component parent, String xLabel)
	{
		super(parent);
		JPanel top = new JPanel(new GridBagLayout());
		addField(top, 0, "Function Gives:", _parameterCombo);
		addField(top, 1, "Interpolation:", _interpCombo);
		getRuleContentPanel().add(top, java.awt.BorderLayout.NORTH);
		_tablePanel = new SelectGCPanel.SeasonalPairedValuesPanel(xLabel, "Release");
		setRuleTable(_tablePanel);
		_parameterCombo.addItemListener(new JElevReleaseRuleItemListener(this));
		_interpCombo.addItemListener(new JElevReleaseRuleModifiedItemListener(this));
	}

	/** a label and its field as a row of the grid */
	static void addField(JPanel panel, int row, String label, Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.insets = new Insets(2, 5, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), gbc);
		panel.add(field, gbc);
	}

	static int indexOf(int[] values, int value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == value)
			{
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void fillRule(OpRule rule)
	{
		ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
		_parameterCombo.setSelectedIndex(indexOf(PARAMETER_TYPES, function.getParameterType()));
		SeasonalPairedValues table = function.getFunctionRelease();
		_interpCombo.setSelectedIndex(table != null && table.size() > 0 && table.getPairedValues(0) != null
			&& table.getPairedValues(0).getInterpolationType() == PairedValues.STEP ? 1 : 0);
		_tablePanel.setData(table);
		_tablePanel._table.getModel().addTableModelListener(e -> setModified(true));
	}

	@Override
	protected boolean saveRule(OpRule rule)
	{
		ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
		function.setParameterType(PARAMETER_TYPES[Math.max(0, _parameterCombo.getSelectedIndex())]);
		function.setFunctionRelease(saveTable(_tablePanel, _interpCombo.getSelectedIndex() == 1));
		return true;
	}

	/** the table's seasons, each read by linear or step interpolation; null for an empty table */
	static SeasonalPairedValues saveTable(SelectGCPanel.SeasonalPairedValuesPanel panel, boolean step)
	{
		SeasonalPairedValues table = (SeasonalPairedValues) panel.saveTable();
		for (int s = 0; table != null && s < table.size(); s++)
		{
			table.getPairedValues(s).setInterpolationType(step ? PairedValues.STEP : 0);
		}
		return table;
	}

	void elevReleaseReplot()
	{
		plotTable();
	}
}
