/*
 * The reservoirs operating for the control location of a downstream control rule: a reservoir
 * operates for it when its active operation set uses a part of the rule (a downstream control rule
 * of the same name and location). Checking a reservoir gives it such a part, in every zone of its
 * active set, and every part gets the rule's settings; unchecking removes its part. A part may
 * only pass its inflow through. OK saves when something changed.
 */
package hec.rss.client;

import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class OperatingReservoirEditor extends RmaJDialog
{
	private final DownstreamCntrlOpRule _rule;
	private final List<ReservoirElement> _reservoirs = new ArrayList<>();
	final DefaultTableModel _tableModel;
	final JTable _table;

	public OperatingReservoirEditor(Window owner, DownstreamCntrlOpRule rule)
	{
		super(owner, "Operating Reservoirs of " + rule.getName(), true);
		_rule = rule;
		ReservoirElement own = (ReservoirElement) rule.getOperationsElement();
		_tableModel = new DefaultTableModel(new Object[] {"Reservoir", "Operates", "Pass Through"}, 0)
		{
			@Override
			public Class<?> getColumnClass(int column)
			{
				return column == 0 ? String.class : Boolean.class;
			}

			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 2 || column == 1 && _reservoirs.get(row) != own;
			}
		};
		for (Object o : rule.getSystem().getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) o;
			DownstreamCntrlOpRule part = partOf(res);
			_reservoirs.add(res);
			_tableModel.addRow(new Object[] {res.getName(), part != null, part != null && part.isPassThru()});
		}
		_tableModel.addTableModelListener(e -> setModified(true));
		_table = new JTable(_tableModel);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new OperatingReservoirButtonListener(this));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JScrollPane(_table), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(400, 300);
		setLocation();
	}

	/** The reservoir's part of the rule in its active operation set, or null. */
	private DownstreamCntrlOpRule partOf(ReservoirElement res)
	{
		ReservoirOp op = res.getReservoirOp(false);
		OpSet set = op == null ? null : op.getActiveOpSet();
		for (OpRule r : set == null ? new ArrayList<OpRule>() : set.getRules(null))
		{
			if (r instanceof DownstreamCntrlOpRule && r.getName().equals(_rule.getName())
				&& ((DownstreamCntrlOpRule) r).getDownstreamControlLocationID() == _rule.getDownstreamControlLocationID())
			{
				return (DownstreamCntrlOpRule) r;
			}
		}
		return null;
	}

	/** Gives the checked reservoirs a part and takes it from the others; sets the pass-through flags. */
	void saveForm()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		for (int row = 0; row < _reservoirs.size(); row++)
		{
			ReservoirElement res = _reservoirs.get(row);
			boolean operates = Boolean.TRUE.equals(_tableModel.getValueAt(row, 1));
			DownstreamCntrlOpRule part = partOf(res);
			OpSet set = res.getReservoirOp(true).getActiveOpSet();
			if (operates && part == null && set != null)
			{
				OpController controller = res.getReservoirOp().getController();
				OpRule named = controller.getRule(_rule.getName());
				boolean matches = named instanceof DownstreamCntrlOpRule
					&& ((DownstreamCntrlOpRule) named).getDownstreamControlLocationID() == _rule.getDownstreamControlLocationID();
				part = (DownstreamCntrlOpRule) (matches ? named : controller.newRule(OpController.RULE_DOWNSTREAM_CONTROL,
					_rule.getName(), _rule.getDownstreamControlLocationID()));
				for (StorageZone zone : set.getZoneVector())
				{
					zone.addRule(part);
				}
			}
			else if (!operates && part != null)
			{
				set.removeRule(part);
			}
			if (part != null)
			{
				part.setPassThru(Boolean.TRUE.equals(_tableModel.getValueAt(row, 2)));
			}
		}
		_rule.copyToParts();
		setModified(false);
	}
}
