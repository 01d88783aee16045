/*
 * The reservoirs of a water-account set, a row each: whether the set uses the reservoir (active),
 * its operation set and the zone the accounts of the set keep their water in. Making a row active
 * offers its operation set's rules to the accounts, making it inactive withdraws them, and another
 * operation set of an active row swaps its rules (WaterAccountZoneComboListener).
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccountSet;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

public class WaterAccountZonePanel extends JPanel
{
	static final int ACTIVE_COL = 0;
	static final int OPSET_COL = 2;
	static final int ZONE_COL = 3;
	final RmaJTable _reservoirTable = new RmaJTable(this, new String[] {"Active", "Reservoir", "Operation Set", "Zone"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column != 1;
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == ACTIVE_COL ? Boolean.class : Object.class;
		}
	};
	/** Per row, the zone of the set (the reference edited). */
	final List<StorageZoneRef> _currentZoneList = new ArrayList<>();
	final WaterAccountSetEditor _editor;
	private final List<ReservoirElement> _reservoirs = new ArrayList<>();

	WaterAccountZonePanel(WaterAccountSetEditor editor)
	{
		super(new BorderLayout());
		_editor = editor;
		_reservoirTable.setAddRemoveEnabled(false);
		JCheckBox active = new JCheckBox();
		_reservoirTable.getColumnModel().getColumn(ACTIVE_COL).setCellEditor(new DefaultCellEditor(active));
		// told before the editor's own listener ends the edit (listeners are told last added first)
		active.addActionListener(new WaterAccountZoneActiveListener(this));
		_reservoirTable.setComboBoxEditor(OPSET_COL, new Vector<Object>()).addItemListener(new WaterAccountZoneComboListener(this));
		_reservoirTable.setComboBoxEditor(ZONE_COL, new Vector<Object>());
		add(_reservoirTable.getScrollPane(), BorderLayout.CENTER);
	}

	/** A row for each reservoir: the set's zone of it, or an inactive one in the operation set the alternative selects. */
	void fill(WaterAccountSet set, RssAlt alt)
	{
		DefaultTableModel model = (DefaultTableModel) _reservoirTable.getModel();
		model.setRowCount(0);
		_currentZoneList.clear();
		_reservoirs.clear();
		for (Object o : alt.getSystem().getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) o;
			StorageZoneRef ref = null;
			for (StorageZoneRef r : set == null ? new ArrayList<StorageZoneRef>() : set.getResZoneRefs())
			{
				ref = r.getReservoirIndex() == res.getIndex() ? r : ref;
			}
			OpSet opSet = res.getReservoirOp().getOperationSet(ref != null ? ref.getOpsetId() : alt.getResOpSetSelection(res.getIndex()));
			if (opSet == null)
			{
				continue;
			}
			if (ref == null)
			{
				StorageZone first = opSet.getZoneVector().isEmpty() ? null : opSet.getZoneVector().get(0);
				ref = new StorageZoneRef(res.getIndex(), opSet.getIndex(), first == null ? 0 : first.getIndex());
				ref.setActive(false);
			}
			int row = model.getRowCount();
			_reservoirs.add(res);
			_currentZoneList.add((StorageZoneRef) ref.clone());
			_reservoirTable.setComboBoxRowEditor(row, OPSET_COL, res.getReservoirOp().getOperationSets());
			_reservoirTable.setComboBoxRowEditor(row, ZONE_COL, opSet.getSortedZoneVector());
			model.addRow(new Object[] {ref.isActive(), res, opSet, opSet.getZone(ref.getZoneIndex())});
			if (ref.isActive())
			{
				_editor._waterAccountPanel.updateZoneRulesTable(res, opSet);
			}
		}
	}

	/** The row's reservoir is used by the set, or no longer: its operation set's rules are offered, or withdrawn. */
	void isActiveCheckboxAction()
	{
		int row = _reservoirTable.getEditingRow();
		if (row < 0)
		{
			return;
		}
		_reservoirTable.commitEdit(true);
		boolean active = Boolean.TRUE.equals(_reservoirTable.getValueAt(row, ACTIVE_COL));
		_currentZoneList.get(row).setActive(active);
		OpSet opSet = (OpSet) _reservoirTable.getValueAt(row, OPSET_COL);
		if (active)
		{
			_editor._waterAccountPanel.updateZoneRulesTable(_reservoirs.get(row), opSet);
		}
		else
		{
			_editor._waterAccountPanel.removeZoneRulesTable(_reservoirs.get(row), opSet);
		}
		_editor.setModified(true);
	}

	/** The zones of the rows as edited. */
	List<StorageZoneRef> getZoneRefs()
	{
		_reservoirTable.commitEdit(true);
		List<StorageZoneRef> refs = new ArrayList<>();
		for (int row = 0; row < _reservoirs.size(); row++)
		{
			OpSet opSet = (OpSet) _reservoirTable.getValueAt(row, OPSET_COL);
			Object zone = _reservoirTable.getValueAt(row, ZONE_COL);
			StorageZoneRef ref = new StorageZoneRef(_reservoirs.get(row).getIndex(), opSet.getIndex(),
				zone instanceof StorageZone ? ((StorageZone) zone).getIndex() : _currentZoneList.get(row).getZoneIndex());
			ref.setActive(Boolean.TRUE.equals(_reservoirTable.getValueAt(row, ACTIVE_COL)));
			refs.add(ref);
		}
		return refs;
	}
}
