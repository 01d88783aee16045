/*
 * Editor of a zone of a reservoir-system operation set: its name and, for each member reservoir,
 * the reservoir's storage zones bounding the system zone (lower and upper bound, of the
 * reservoir's active operation set) and the balance levels within it (percentages of the storage
 * between the bounds, separated by commas). A change of a bound re-sorts the zones in the tree.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemReservoirStorage;
import hec.rss.model.SystemStorageZone;
import hec.rss.model.ZoneBounds;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJTable;

public class JResSysStorageZonePanel extends JPanel
{
	/** the system operations panel holding this one */
	final Component _parent;
	final JTextField _nameFld = new JTextField(20);
	final RmaJTable _zoneTable = new RmaJTable(this, new String[] {"Reservoir", "Lower Bound", "Upper Bound",
		"Balance Levels (%)"});
	private SystemStorageZone _zone;
	private final List<ReservoirElement> _reservoirs = new ArrayList<>();

	public JResSysStorageZonePanel(Component parent)
	{
		super(new BorderLayout(5, 5));
		_parent = parent;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel name = new JPanel();
		name.add(new JLabel("System Zone:"));
		name.add(_nameFld);
		add(name, BorderLayout.NORTH);
		add(_zoneTable.getScrollPane(), BorderLayout.CENTER);
		_zoneTable.setColumnEnabled(false, 0);
		_zoneTable.setAddRemoveEnabled(false);
		StorageZoneTableItemListener listener = new StorageZoneTableItemListener(this, _zoneTable);
		for (int column = 1; column <= 2; column++)
		{
			JComboBox<Object> combo = _zoneTable.setComboBoxEditor(column);
			combo.addItemListener(listener);
		}
	}

	/** The zones of the reservoir's active operation set, from the top down. */
	private static Vector<Object> zonesOf(ReservoirElement res)
	{
		ReservoirOp op = res.getReservoirOp(false);
		OpSet set = op == null ? null : op.getActiveOpSet();
		return set == null ? new Vector<>() : new Vector<Object>(set.getSortedZoneVector());
	}

	/** Shows the zone for the members of the system operations. */
	public void fillPanel(ReservoirSysOp sysOp, SystemStorageZone zone)
	{
		_zone = zone;
		_nameFld.setText(zone.getName());
		_reservoirs.clear();
		while (_zoneTable.getRowCount() > 0)
		{
			_zoneTable.deleteRow(0);
		}
		for (ReservoirElement res : sysOp.getReservoirList())
		{
			_reservoirs.add(res);
			ZoneBounds bounds = zone.getStorageZoneBounds(res.getIndex());
			SystemReservoirStorage storage = zone.getSystemStorage(res.getIndex());
			Vector<Object> row = new Vector<>();
			row.add(res.getName());
			row.add(bounds == null ? null : bounds.getLowerBound());
			row.add(bounds == null ? null : bounds.getUpperBound());
			StringBuilder levels = new StringBuilder();
			for (double v : storage == null ? new double[0] : storage.getStorageValues())
			{
				levels.append(levels.length() > 0 ? ", " : "").append(v);
			}
			row.add(levels.toString());
			_zoneTable.appendRow(row);
			int r = _zoneTable.getRowCount() - 1;
			_zoneTable.setComboBoxRowEditor(r, 1, zonesOf(res));
			_zoneTable.setComboBoxRowEditor(r, 2, zonesOf(res));
		}
	}

	/** Saves the name and each reservoir's bounds and levels into the zone. */
	public void savePanel()
	{
		if (_zone == null)
		{
			return;
		}
		if (_zoneTable.isEditing())
		{
			_zoneTable.getCellEditor().stopCellEditing();
		}
		if (!_nameFld.getText().trim().isEmpty())
		{
			_zone.setName(_nameFld.getText().trim());
		}
		for (int r = 0; r < _reservoirs.size(); r++)
		{
			Object lower = _zoneTable.getValueAt(r, 1);
			Object upper = _zoneTable.getValueAt(r, 2);
			List<Double> levels = new ArrayList<>();
			for (String part : String.valueOf(_zoneTable.getValueAt(r, 3)).split(","))
			{
				try
				{
					levels.add(Math.max(0, Math.min(100, Double.parseDouble(part.trim()))));
				}
				catch (NumberFormatException e)
				{
					// an entry that is not a number is left out
				}
			}
			_zone.setReservoir(_reservoirs.get(r).getIndex(), new ZoneBounds(lower instanceof StorageZone ? (StorageZone) lower
				: null, upper instanceof StorageZone ? (StorageZone) upper : null),
				new SystemReservoirStorage(levels.stream().mapToDouble(Double::doubleValue).toArray()));
		}
	}
}
