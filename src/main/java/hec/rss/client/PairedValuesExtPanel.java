/*
 * Paired values whose y columns can change: setCurves replaces them (each a curve over the x
 * column, for instance one per flow of a hill curve), keeping the x values and the values of the
 * curves that stay.
 */
package hec.rss.client;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.CellEditorListener;

public class PairedValuesExtPanel extends PairedValuesPanel
{
	public PairedValuesExtPanel(String[] columnNames, String[] units)
	{
		super(columnNames, units);
	}

	@Override
	protected CellEditorListener createEditorListener()
	{
		return new PairedValuesExtCellEditorListener(this);
	}

	/** The y columns become the curves (all in one unit); the x column stays. */
	public void setCurves(String[] curveNames, String curveUnits)
	{
		PairedValuesTablePanel table = _tablePanel;
		int old = table._headerTable.getColumnCount();
		String[] names = new String[curveNames.length + 1];
		String[] units = new String[names.length];
		names[0] = table._headerTable.getColumnName(0);
		units[0] = String.valueOf(table._headerTable.getValueAt(0, 0));
		List<String> oldNames = Arrays.asList(new String[old]);
		for (int c = 0; c < old; c++)
		{
			oldNames.set(c, table._headerTable.getColumnName(c));
		}
		double[][] oldValues = table.getRowsWithX();
		double[][] values = new double[names.length][];
		values[0] = oldValues[0];
		for (int c = 1; c < names.length; c++)
		{
			names[c] = curveNames[c - 1];
			units[c] = curveUnits;
			int was = oldNames.indexOf(names[c]);
			values[c] = was > 0 ? oldValues[was] : new double[values[0].length];
			if (was <= 0)
			{
				Arrays.fill(values[c], Double.NaN);
			}
		}
		table.setColumns(names, units);
		setValues(values);
	}
}
