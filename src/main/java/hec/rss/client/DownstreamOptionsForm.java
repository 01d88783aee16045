/*
 * The fields of downstream control options, shared by the rule's advanced options dialog and the
 * network's default options editor: the look-ahead for rate-of-change limits and the run-time-window
 * multiplier, each switched on by its check box; the routed-release predictor; and the correction
 * of the routed release (lagged-space or parameter-estimation adjustment, or none) with the
 * tolerances that end it.
 */
package hec.rss.client;

import hec.rss.model.DownstreamOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;

/**
 * The owner passes in listeners for the two consider check boxes and the adjustment radios, calls
 * fill to show a set of options and save to write them into one, and calls setEnabled to switch
 * editing; updateFields keeps each field's enabled state in step with its switch and the form's.
 */
class DownstreamOptionsForm extends JPanel
{
	final JCheckBox _considerROCCheck = new JCheckBox("Consider Rate of Change Limits");
	final RmaJIntegerField _maxLookaheadFld = new RmaJIntegerField();
	final JCheckBox _considerRTWCheck = new JCheckBox("Scale the Look-Ahead by the Run Window");
	final RmaJDecimalField _rtwMultiplierFld = new RmaJDecimalField(1, 6);
	final JCheckBox _predictorCheck = new JCheckBox("Use Routed-Release Predictor");
	final RmaJDecimalField _predictorFactorFld = new RmaJDecimalField(1, 6);
	final RmaJIntegerField _predictorIterationsFld = new RmaJIntegerField();
	final JRadioButton _laggedRadio = new JRadioButton("Lagged-Space Adjustment");
	final JRadioButton _pestRadio = new JRadioButton("Parameter Estimation Adjustment");
	final JRadioButton _noAdjustRadio = new JRadioButton("No Adjustment");
	final RmaJDecimalField _lagToleranceFld = new RmaJDecimalField(1, 6);
	final RmaJDecimalField _lagFractionFld = new RmaJDecimalField(0.001, 6);
	final RmaJIntegerField _lagIterationsFld = new RmaJIntegerField();
	/**
	 * Next GridBagLayout row; each row call takes one and moves it on.
	 */
	private int _row;

	DownstreamOptionsForm(ActionListener rocListener, ActionListener rtwListener, ActionListener radioListener)
	{
		super(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		// One group for the three adjustment radios, so selecting one clears the others; fill
		// always selects one of them.
		for (AbstractButton radio : new AbstractButton[] {_laggedRadio, _pestRadio, _noAdjustRadio})
		{
			group.add(radio);
			radio.addActionListener(radioListener);
		}
		row(_considerROCCheck, null);
		row(new JLabel("Most Look-Ahead Steps (0 for no cap):"), _maxLookaheadFld);
		row(_considerRTWCheck, null);
		row(new JLabel("Run-Window Multiplier:"), _rtwMultiplierFld);
		row(_predictorCheck, null);
		row(new JLabel("Predictor Correction Factor:"), _predictorFactorFld);
		row(new JLabel("Predictor Iterations:"), _predictorIterationsFld);
		row(_laggedRadio, null);
		row(_pestRadio, null);
		row(_noAdjustRadio, null);
		row(new JLabel("Lagged Flow Tolerance:"), _lagToleranceFld);
		row(new JLabel("Lagged Fraction Tolerance:"), _lagFractionFld);
		row(new JLabel("Lagged Iterations:"), _lagIterationsFld);
		// The rate-of-change and run-window check boxes report to the owner's listeners, whose
		// dialog answers with updateFields; the predictor check box needs only this form, so it
		// refreshes directly.
		_considerROCCheck.addActionListener(rocListener);
		_considerRTWCheck.addActionListener(rtwListener);
		_predictorCheck.addActionListener(e -> updateFields());
	}

	private void row(JComponent first, JComponent second)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = _row++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 5, 1, 5);
		// A lone component spans both columns; with a pair, gridx left relative puts the second
		// right of the first, and reusing gbc is fine because GridBagLayout keeps a copy of the
		// constraints on each add.
		gbc.gridwidth = second == null ? 2 : 1;
		add(first, gbc);
		if (second != null)
		{
			add(second, gbc);
		}
	}

	void fill(DownstreamOptions options)
	{
		_considerROCCheck.setSelected(options._useConsiderROC);
		_maxLookaheadFld.setValue(options._maxLookaheadROC);
		_considerRTWCheck.setSelected(options._useConsiderRTW);
		_rtwMultiplierFld.setValue(options._multiplierRTW);
		_predictorCheck.setSelected(options._usePredictor);
		_predictorFactorFld.setValue(options._predictorCorrectionFactor);
		_predictorIterationsFld.setValue(options._predictorMaxIterations);
		(options._usePESTAdj ? _pestRadio : options._useLaggedSpaceAdj ? _laggedRadio : _noAdjustRadio).setSelected(true);
		_lagToleranceFld.setValue(options._lagFlowTolerance);
		_lagFractionFld.setValue(options._lagFractionLimit);
		_lagIterationsFld.setValue(options._lagMaxIterations);
		// setSelected fires no action events, so the enabled states are refreshed here by hand.
		updateFields();
	}

	void save(DownstreamOptions options)
	{
		options._useConsiderROC = _considerROCCheck.isSelected();
		options._maxLookaheadROC = _maxLookaheadFld.getValue();
		options._useConsiderRTW = _considerRTWCheck.isSelected();
		options._multiplierRTW = _rtwMultiplierFld.getValue();
		options._usePredictor = _predictorCheck.isSelected();
		options._predictorCorrectionFactor = _predictorFactorFld.getValue();
		options._predictorMaxIterations = _predictorIterationsFld.getValue();
		// No Adjustment is saved as both flags false.
		options._useLaggedSpaceAdj = _laggedRadio.isSelected();
		options._usePESTAdj = _pestRadio.isSelected();
		options._lagFlowTolerance = _lagToleranceFld.getValue();
		options._lagFractionLimit = _lagFractionFld.getValue();
		options._lagMaxIterations = _lagIterationsFld.getValue();
	}

	/** A field serves only while its check box or radio choice is on (and the form is editable). */
	void updateFields()
	{
		// The panel's own enabled flag, set through setEnabled below; while it is false every
		// control is disabled whatever its switch.
		boolean on = isEnabled();
		for (JComponent c : new JComponent[] {_considerROCCheck, _considerRTWCheck, _predictorCheck, _laggedRadio,
			_pestRadio, _noAdjustRadio})
		{
			c.setEnabled(on);
		}
		// For example, with the form enabled and Consider Rate of Change Limits unchecked, the
		// look-ahead field is disabled but keeps its value, which save still writes.
		_maxLookaheadFld.setEnabled(on && _considerROCCheck.isSelected());
		_rtwMultiplierFld.setEnabled(on && _considerRTWCheck.isSelected());
		_predictorFactorFld.setEnabled(on && _predictorCheck.isSelected());
		_predictorIterationsFld.setEnabled(on && _predictorCheck.isSelected());
		// The three lagged tolerances serve only the lagged-space adjustment; parameter estimation
		// and No Adjustment both disable them.
		boolean lagged = on && _laggedRadio.isSelected();
		_lagToleranceFld.setEnabled(lagged);
		_lagFractionFld.setEnabled(lagged);
		_lagIterationsFld.setEnabled(lagged);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// JComponent.setEnabled does not pass down to child components, so updateFields does that
		// for each control.
		super.setEnabled(enabled);
		updateFields();
	}
}
