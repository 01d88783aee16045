/*
 * Removes rules from an operation set: lists the rules its zones and IF blocks use, with the zones
 * using each, and removes the ones checked from all of them. A rule no operation set of the
 * element uses any more is dropped from its release location. OK asks first; declining keeps the
 * dialog open.
 */
package hec.rss.client;

import hec.rss.model.ElementOp;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class OperationSetRemoveRuleDialog extends RmaJDialog
{
	private final OpSet _opSet;
	private final List<OpRule> _rules;
	final DefaultTableModel _tableModel;
	final JTable _table;

	public OperationSetRemoveRuleDialog(Window owner, OpSet opSet)
	{
		super(owner, "Remove Rules from " + opSet.getName(), true);
		_opSet = opSet;
		_rules = opSet.getRules(null);
		_tableModel = new DefaultTableModel(new Object[] {"Remove", "Rule", "Zones"}, 0)
		{
			@Override
			public Class<?> getColumnClass(int column)
			{
				return column == 0 ? Boolean.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 0;
			}
		};
		for (OpRule rule : _rules)
		{
			List<String> zones = new ArrayList<>();
			for (StorageZone zone : opSet.getZoneVector())
			{
				if (zone.getRules(null).contains(rule))
				{
					zones.add(zone.getName());
				}
			}
			_tableModel.addRow(new Object[] {Boolean.FALSE, rule.getName(), String.join(", ", zones)});
		}
		_tableModel.addTableModelListener(e -> setModified(true));
		_table = new JTable(_tableModel);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new RemoveRuleButtonListener(this));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JScrollPane(_table), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(420, 300);
		setLocation();
	}

	/** The rules checked. */
	List<OpRule> getCheckedRules()
	{
		List<OpRule> checked = new ArrayList<>();
		for (int row = 0; row < _rules.size(); row++)
		{
			if (Boolean.TRUE.equals(_tableModel.getValueAt(row, 0)))
			{
				checked.add(_rules.get(row));
			}
		}
		return checked;
	}

	/** Removes the rules checked, after asking; false when the user declines. */
	boolean saveForm()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		List<OpRule> checked = getCheckedRules();
		if (checked.isEmpty())
		{
			return true;
		}
		if (JOptionPane.showConfirmDialog(this, "Remove " + checked.size() + " rule(s) from operation set "
			+ _opSet.getName() + "?", "Remove Rules", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		ElementOp op = _opSet.getElementOp();
		for (OpRule rule : checked)
		{
			_opSet.removeRule(rule);
			boolean used = false;
			for (OpSet set : op == null ? new ArrayList<OpSet>() : op.getOperationSets())
			{
				used |= set.getRules(null).contains(rule);
			}
			if (!used && rule.getController() != null)
			{
				rule.getController().getRules().remove(rule);
			}
		}
		setModified(false);
		return true;
	}
}
