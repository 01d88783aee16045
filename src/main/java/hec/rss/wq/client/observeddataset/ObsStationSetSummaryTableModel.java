/*
 * Table model with one row for each distinct constituent display name over all stations of the set
 * and one column for each active station after a label column; a cell is true when that station
 * has a variable with that row's name. setObsStationSet must run before the table asks for any
 * size or value, and it registers an ActiveStationsListener on every station.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.observed.ObsVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

public class ObsStationSetSummaryTableModel  extends AbstractTableModel
{
	ObsStationSet _obsStationSet;
	List<ObsStation> _activeStations;
	private List<String> _constituentDisplayNames;
	
	void setObsStationSet(ObsStationSet obsStationSet)
	{
		_obsStationSet = obsStationSet;
		ActiveStationsListener l = new ActiveStationsListener(this);		
		List<? extends ObsStation> stations = obsStationSet.getStations();
		_constituentDisplayNames = new ArrayList<String>();
		
		for (ObsStation s : stations)
		{
			s.addPropertyChangeListener(l);
			List<ObsVariable> variables = s.getVariables();
			
			for (ObsVariable v : variables)
			{
				// Names are kept in the order first seen, and duplicates are dropped by display
				// name, so a constituent of an inactive station still gets a row.
				if (!_constituentDisplayNames.contains(v.getDisplayName()))
				{
					_constituentDisplayNames.add(v.getDisplayName());
				}
			}
		}
		
		// The active stations are taken once here; later changes to activity affect the columns
		// only when the model is refilled.
		_activeStations = _obsStationSet.getStations().stream()
			.filter(ObsStation::isActive).collect(Collectors.toList());
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount()
	{
		return _constituentDisplayNames.size();
	}

	@Override
	public int getColumnCount()
	{
		return _activeStations.size() + 1; // + 1 for row label column
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return String.class; 
		}
		else
		{
			return Boolean.class;
		}
	}
	
	@Override
    public String getColumnName(int col) 
    {
		if (col == 0)
		{
			return "Constituents";
		}
		else
		{
			// Column 1 shows the first active station, so the station index is col - 1.
			return _activeStations.get(col - 1).getName();
		}
    }
	
	@Override
	public Object getValueAt(int row, int column)
	{
		String name = _constituentDisplayNames.get(row);
		
		if (column == 0)
		{
			return name;
		}
		
		ObsStation s = _activeStations.get(column - 1);
		List<ObsVariable> variables = s.getVariables();
		
		boolean result = false;
		
		for (ObsVariable v : variables)
		{
			// For example, a row named Temperature is true in a station's column only if one of
			// that station's variables has exactly that display name.
			if (v.getDisplayName().equals(name))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
}
