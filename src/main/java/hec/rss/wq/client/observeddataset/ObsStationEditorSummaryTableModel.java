/*
 * Summary of one observed station for ObsStationEditorPanel: one row per variable of the station,
 * showing its display name, its units and the name of its selected data source. setObsStation
 * must run before the table asks for any size or value; a null station gives an empty table.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsVariable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ObsStationEditorSummaryTableModel extends AbstractTableModel
{
	private static final String[] COLUMN_NAMES = {"Variable", "Units", "Data Source"};

	private List<ObsVariable> _variables = new ArrayList<>();

	void setObsStation(ObsStation obsStation)
	{
		_variables = new ArrayList<>();
		if (obsStation != null && obsStation.getVariables() != null)
		{
			_variables.addAll(obsStation.getVariables());
		}
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount()
	{
		return _variables.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return COLUMN_NAMES[col];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ObsVariable v = _variables.get(row);
		Object value;
		switch (column)
		{
			case 0:
				value = v.getDisplayName();
				break;
			case 1:
				value = v.getUnits();
				break;
			default:
				value = v.getSelectedDataSourceName();
				break;
		}
		return value != null ? value.toString() : "";
	}
}
