/*
 * Editor of a storage zone of an operation set: its name and description and its top elevation by
 * date (a seasonal table of dates and elevations that repeats every year).
 */
package hec.rss.client;

import hec.gui.NameDescriptionPanel;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

public class JStorageZonePanel extends JPanel
{
	final NameDescriptionPanel _nameDescPanel = new NameDescriptionPanel();
	final RmaJTable _elevationTable = new RmaJTable(this, new String[] {"Date (ddMMM)", "Top Elevation"});
	private StorageZone _zone;
	private boolean _modified;

	public JStorageZonePanel()
	{
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(_nameDescPanel, BorderLayout.NORTH);
		JPanel table = new JPanel(new BorderLayout());
		table.setBorder(BorderFactory.createTitledBorder("Top of Zone"));
		table.add(_elevationTable.getScrollPane(), BorderLayout.CENTER);
		add(table, BorderLayout.CENTER);
		_elevationTable.getModel().addTableModelListener(e -> _modified = true);
	}

	/** Whether the table, the name or the description differ from the zone's. */
	public boolean isModified()
	{
		return _zone != null && (_modified || !_zone.getName().equals(_nameDescPanel.getName().trim())
			|| !String.valueOf(_zone.getDescription()).equals(_nameDescPanel.getDescription()));
	}

	public void fillPanel(StorageZone zone)
	{
		_zone = zone;
		_nameDescPanel.setName(zone.getName());
		_nameDescPanel.setDescription(zone.getDescription());
		while (_elevationTable.getRowCount() > 0)
		{
			_elevationTable.deleteRow(0);
		}
		SeasonalRecordJDialog.fillTable(_elevationTable, zone.getSeasonalRecord());
		_modified = false;
	}

	/** Saves the name, description and top elevations into the zone; false for a blank name. */
	public boolean savePanel()
	{
		if (_zone == null)
		{
			return true;
		}
		if (_nameDescPanel.getName().trim().isEmpty())
		{
			_nameDescPanel.setName(_zone.getName());
			return false;
		}
		_zone.setName(_nameDescPanel.getName().trim());
		_zone.setDescription(_nameDescPanel.getDescription());
		_zone.setSeasonalRecord(SeasonalRecordJDialog.readTable(_elevationTable));
		_modified = false;
		return true;
	}
}
