/*
 * Flow contingency of a downstream control rule: the flow target is raised (or, for a minimum,
 * lowered) by a percentage, either constant or a function of the base flow (a table of flow and
 * percentage). OK saves into the rule.
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;
import hec.rss.model.DownstreamOpRule;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

/**
 * Holds one downstream rule for its whole life: the constructor copies the rule's contingency into
 * the form, and saveForm copies the form back, replacing type, constant and table together.
 */
public class FlowContingencyDialog extends RmaJDialog
{
	/**
	 * Starts true, and only cmdOKAction sets it false, so any close other than OK reads as
	 * canceled.
	 */
	boolean _canceled = true;
	final JRadioButton _constantRadio = new JRadioButton("Constant Percentage");
	final JRadioButton _tableRadio = new JRadioButton("Percentage as a Function of Flow");
	final RmaJDecimalField _constantFld = new RmaJDecimalField();
	final SelectGCPanel.PairedValuesPanel _tablePanel = new SelectGCPanel.PairedValuesPanel("Flow", "Percent");
	private final DownstreamOpRule _rule;

	public FlowContingencyDialog(Window owner, DownstreamOpRule rule)
	{
		super(owner, "Flow Contingency", true);
		_rule = rule;
		// The group keeps exactly one choice selected, which lets saveForm decide the type from
		// the table button alone.
		ButtonGroup group = new ButtonGroup();
		group.add(_constantRadio);
		group.add(_tableRadio);
		RadioSelectionListener radioListener = new RadioSelectionListener(this);
		_constantRadio.addActionListener(radioListener);
		_tableRadio.addActionListener(radioListener);
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		top.add(_constantRadio, gbc);
		_constantFld.setColumns(8);
		top.add(_constantFld, gbc);
		top.add(new JLabel("%"), gbc);
		gbc.gridy = 1;
		top.add(_tableRadio, gbc);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new FlowContingencyButtonListener(this));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(top, BorderLayout.NORTH);
		panel.add(_tablePanel, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);

		double constant = rule.getContingencyConstant();
		// An infinite constant is shown as 0.0; since saveForm always writes the field back, OK on
		// such a rule stores 0.0.
		_constantFld.setValue(Double.isInfinite(constant) ? 0.0 : constant);
		SeasonalPairedValues table = new SeasonalPairedValues();
		// The rule's table is wrapped in a seasonal table under "01JAN" only when it has rows;
		// otherwise the panel gets an empty seasonal table.
		if (rule.getContingencyPV() != null && rule.getContingencyPV().size() > 0)
		{
			table.setData(rule.getContingencyPV(), "01JAN");
		}
		_tablePanel.setData(table);
		(rule.getContingencyType() == DownstreamOpRule.CONTINGENCY_PV_TYPE ? _tableRadio : _constantRadio).setSelected(true);
		// Selecting a button in code fires no action event, so the enabled states are set here to
		// match the initial choice.
		radioSelectionChangedAction();
		setSize(380, 360);
		setLocation();
	}

	/** The constant field serves the constant choice, the table the other. */
	void radioSelectionChangedAction()
	{
		// Only enables and disables; the entry not chosen keeps its value and is still saved.
		_constantFld.setEnabled(_constantRadio.isSelected());
		_tablePanel._table.setEnabled(_tableRadio.isSelected());
	}

	/** Writes the choice, the percentage and the table into the rule. */
	void saveForm()
	{
		_rule.setContingencyType(_tableRadio.isSelected() ? DownstreamOpRule.CONTINGENCY_PV_TYPE
			: DownstreamOpRule.CONTINGENCY_CONSTANT_TYPE);
		// Written even when the table is chosen, so the rule keeps both and the type says which
		// applies.
		_rule.setContingencyConstant(_constantFld.getValue());
		PairedValues pv = (PairedValues) _tablePanel.saveTable();
		// A panel that saves no table gives the rule an empty table rather than null.
		_rule.setContingencyPV(pv == null ? new PairedValues() : pv);
	}

	/**
	 * Only hides the dialog; saveForm writes the rule.
	 */
	void cmdOKAction()
	{
		_canceled = false;
		setVisible(false);
	}

	void cmdCancelAction()
	{
		_canceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}
}
