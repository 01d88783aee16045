/*
 * Which of the reservoir's outlets an induced surcharge rule releases through: the release is held
 * to the capacity of the outlets checked (none checked: no bound). OK saves into the rule.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class OutletUsageOptionsDialog extends RmaJDialog
{
	private final InducedSurchargeOpRule _rule;
	/**
	 * One check box per outlet, in the order of _outlets, so position i in both lists names the
	 * same outlet; save depends on that pairing.
	 */
	final List<JCheckBox> _checks = new ArrayList<>();
	private final List<Element> _outlets;

	public OutletUsageOptionsDialog(Window owner, InducedSurchargeOpRule rule)
	{
		super(owner, "Outlet Usage", true);
		_rule = rule;
		_outlets = rule.getReservoirOutlets();
		JPanel checks = new JPanel(new GridLayout(0, 1));
		checks.setBorder(BorderFactory.createTitledBorder("Release through"));
		for (Element outlet : _outlets)
		{
			JCheckBox check = new JCheckBox(outlet.getName());
			// A box starts checked when any of the rule's stored indices equals its outlet's
			// index, and the OR keeps it checked once matched: indices {2, 5} check the outlets
			// with index 2 or 5, and an index that names no outlet checks nothing.
			for (int index : rule.getOutletIndices())
			{
				check.setSelected(check.isSelected() || index == outlet.getIndex());
			}
			_checks.add(check);
			checks.add(check);
		}
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new OutletUsageButtonListener(this));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.add(checks, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocation();
	}

	/**
	 * Stores each checked outlet's own index, not its position in the list, in list order; with
	 * none checked the rule gets an empty array.
	 */
	void save()
	{
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < _checks.size(); i++)
		{
			if (_checks.get(i).isSelected())
			{
				indices.add(_outlets.get(i).getIndex());
			}
		}
		_rule.setOutletIndices(indices.stream().mapToInt(Integer::intValue).toArray());
		setModified(true);
	}
}
