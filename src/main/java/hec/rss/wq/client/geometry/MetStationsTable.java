/*
 * The table of the geometry editor's Met Stations tab: each reach or reservoir of the geometry
 * (column 0, read only) with the met station assigned to it (column 1, chosen in the combo-box
 * editor the panel installs). A station is shown by its name.
 */
package hec.rss.wq.client.geometry;

import hec.wqenginecore.metstation.MetStation;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;

public class MetStationsTable extends RmaJTable
{
	private static final int MET_COL = 1;

	private final DefaultTableCellRenderer _stationRenderer = new DefaultTableCellRenderer()
	{
		@Override
		protected void setValue(Object value)
		{
			super.setValue(value instanceof MetStation ? ((MetStation) value).getName() : value);
		}
	};

	public MetStationsTable(MetStationsPanel panel, Object owner, String[] headers)
	{
		super(owner, headers);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return convertColumnIndexToModel(column) == MET_COL && super.isCellEditable(row, column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (convertColumnIndexToModel(column) == MET_COL)
		{
			return _stationRenderer;
		}
		return super.getCellRenderer(row, column);
	}
}
