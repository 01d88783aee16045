/*
 * Advanced options of an induced surcharge function: the hours within which the storage left up to
 * the top of the surcharge may fill, and that top (empty: the top of the function's table). OK
 * saves into the rule.
 */
package hec.rss.client;

import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;

public class InducedSurchargeAdvanceOptDialog extends RmaJDialog
{
	private final InducedSurchargeOpRule _rule;
	final RmaJDecimalField _timeToFillFld = new RmaJDecimalField(0, 8);
	final RmaJDecimalField _topFld = new RmaJDecimalField(0, 8);

	public InducedSurchargeAdvanceOptDialog(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, "Induced Surcharge Options", true);
		_rule = rule;
		JPanel fields = new JPanel(new GridBagLayout());
		JElevReleaseRulePanel.addField(fields, 0, "Time to Fill the Surcharge (hrs):", _timeToFillFld);
		JElevReleaseRulePanel.addField(fields, 1, "Top of the Surcharge (empty: top of table):", _topFld);
		_timeToFillFld.setValue(rule.getTimeToFill());
		if (Double.isNaN(rule.getSurchargeTop()))
		{
			_topFld.setText("");
		}
		else
		{
			_topFld.setValue(rule.getSurchargeTop());
		}
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new InducedSurchargeAdvanceOptCommandListener(this));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocation();
	}

	void save()
	{
		_rule.setAdvancedOptions(_timeToFillFld.getValue(),
			_topFld.getText().trim().isEmpty() ? Double.NaN : _topFld.getValue());
		setModified(true);
	}
}
