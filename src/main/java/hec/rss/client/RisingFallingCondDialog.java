/*
 * Rising/falling condition of a rule: the rule acts only while the parameter followed (the rule's
 * own variable, the pool elevation or the inflow) rises, or only while it falls, by more than the
 * tolerance from one step to the next. OK saves into the rule.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpRule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;

public class RisingFallingCondDialog extends RmaJDialog
{
	/** the parameters followed, with their ids (0: the rule's own target series) */
	static final String[] PARAMETERS = {"Rule Variable", "Pool Elevation", "Inflow"};
	static final int[] PARAMETER_IDS = {0, Parameter.PARAMID_ELEV, Parameter.PARAMID_FLOW};

	boolean _canceled = true;
	final OpRule _opRule;
	final RmaJComboBox _parameterCombo = new RmaJComboBox(PARAMETERS);
	final RmaJLabel _toleranceLabel = new RmaJLabel("Tolerance (%S):");
	final RmaJDecimalField _tolerance_DF = new RmaJDecimalField();
	final JRadioButton _risingRadio = new JRadioButton("Rising");
	final JRadioButton _fallingRadio = new JRadioButton("Falling");

	public RisingFallingCondDialog(Window owner, OpRule rule)
	{
		super(owner, "Rising/Falling Condition", true);
		_opRule = rule;
		ButtonGroup group = new ButtonGroup();
		group.add(_risingRadio);
		group.add(_fallingRadio);
		_toleranceLabel.setLabelFor(_tolerance_DF);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Parameter:"), gbc);
		panel.add(_parameterCombo, gbc);
		gbc.gridy = 1;
		panel.add(_risingRadio, gbc);
		panel.add(_fallingRadio, gbc);
		gbc.gridy = 2;
		panel.add(_toleranceLabel, gbc);
		panel.add(_tolerance_DF, gbc);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				save();
				_canceled = false;
			}
			setVisible(false);
		});
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttons, gbc);
		setContentPane(panel);

		int index = 0;
		for (int i = 0; i < PARAMETER_IDS.length; i++)
		{
			if (PARAMETER_IDS[i] == rule.getRiseFallParameter())
			{
				index = i;
			}
		}
		_parameterCombo.setSelectedIndex(index);
		(rule.getRiseFallCondition() == OpRule.FALLING ? _fallingRadio : _risingRadio).setSelected(true);
		_tolerance_DF.setValue(new ParamDouble(rule.getRiseFallTolerance(), PARAMETER_IDS[index], rule.getUnitSystem(), 3));
		_parameterCombo.addItemListener(new ToleranceParamListener(this));
		pack();
		setLocation();
	}

	/** Writes the parameter, the direction and the tolerance into the rule. */
	void save()
	{
		_opRule.setRiseFallParameter(PARAMETER_IDS[Math.max(0, _parameterCombo.getSelectedIndex())]);
		_opRule.setRiseFallCondition(_fallingRadio.isSelected() ? OpRule.FALLING : OpRule.RISING);
		ParamDouble tolerance = _tolerance_DF.getParamValue();
		_opRule.setRiseFallTolerance(tolerance == null || Double.isInfinite(tolerance.getValue()) ? 0.0 : Math.abs(tolerance.getValue()));
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
