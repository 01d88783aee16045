/*
 * The induced surcharge function of a rule: the least release by pool elevation, beside its plot;
 * the falling-pool option; buttons for the inflow the function reads and for the advanced options
 * (time to fill and top of the surcharge).
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;

/**
 * Panel for editing a rule's induced surcharge function and falling-pool option; fill loads both
 * from a rule, save writes them back, and every modified flag it sets goes to the owning rule
 * panel.
 */
public class InducedSurchargeFunctionPanel extends JPanel
{
	final JInducedSurchargeRulePanel _owner;
	final PairedValuesPanel _functionPanel = new PairedValuesPanel(new String[] {"Elevation", "Release"},
		new String[] {"ft", "cfs"});
	/**
	 * fill and save pass the selected index straight to and from the rule's falling pool option,
	 * so the order of ESRDCurvesPanel.FALLING_OPTIONS must match the option numbers.
	 */
	final RmaJComboBox<String> _fallingCombo = new RmaJComboBox<>(ESRDCurvesPanel.FALLING_OPTIONS);

	InducedSurchargeFunctionPanel(JInducedSurchargeRulePanel owner)
	{
		super(new BorderLayout(5, 5));
		_owner = owner;
		JButton inflow = new JButton("Inflow Options...");
		JButton advanced = new JButton("Advanced...");
		JPanel top = new JPanel();
		top.add(new JLabel("While the Pool Falls:"));
		top.add(_fallingCombo);
		top.add(inflow);
		top.add(advanced);
		add(top, BorderLayout.NORTH);
		add(_functionPanel, BorderLayout.CENTER);
		_fallingCombo.addItemListener(new InducedSurchargeFunctionItemListener(this));
		inflow.addActionListener(e -> {
			InflowTimeSeriesVariableOptionsDialog dialog = new InflowTimeSeriesVariableOptionsDialog(
				SwingUtilities.getWindowAncestor(this), _owner.rule());
			dialog.setVisible(true);
			// The result keeps any earlier modification of the owner and adds the dialog's own
			// flag, so opening the dialog and leaving it unchanged never clears a pending change.
			setModified(_owner.isModified() || dialog.isModified());
		});
		advanced.addActionListener(e -> {
			InducedSurchargeAdvanceOptDialog dialog = new InducedSurchargeAdvanceOptDialog(
				SwingUtilities.getWindowAncestor(this), _owner.rule());
			dialog.setVisible(true);
			// The advanced options dialog is modal, so setVisible returns only after it closes and
			// its modified flag is read after the user's choice.
			setModified(_owner.isModified() || dialog.isModified());
		});
		// Every change to the function table's model marks the owner modified.
		_functionPanel.getTable().getModel().addTableModelListener(e -> setModified(true));
	}

	void setModified(boolean modified)
	{
		_owner.setModified(modified);
	}

	void elevReleaseReplot()
	{
		_functionPanel.pairedValuesReplot();
	}

	void fill(InducedSurchargeOpRule rule)
	{
		_functionPanel.setPairedValues(rule.getFunction());
		_fallingCombo.setSelectedIndex(rule.getFallingPoolOption());
	}

	void save(InducedSurchargeOpRule rule)
	{
		// Row 0 holds the elevations and row 1 the releases, matching the Elevation and Release
		// columns; a new PairedValues replaces the rule's function rather than editing it.
		double[][] values = _functionPanel.getValues();
		PairedValues function = new PairedValues();
		function.setValues(values[0], values[1]);
		rule.setFunction(function);
		rule.setFallingPoolOption(_fallingCombo.getSelectedIndex());
	}
}
