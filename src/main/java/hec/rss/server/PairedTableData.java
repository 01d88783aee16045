/*
 * The paired values of two columns of an editing table, as the element editors keep their loss,
 * lag, K and rating tables: setData reads the rows where both cells hold numbers (after an edit),
 * fill shows a model's values in the table (with empty rows to add more) and keeps them, toPairedValues gives
 * them to the model and plot draws them as the plot's one curve.
 */
package hec.rss.server;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAIO;

final class PairedTableData
{
	/** empty rows shown below the values */
	static final int EMPTY_ROWS = 10;

	private final String _name;
	private double[] _x = new double[0];
	private double[] _y = new double[0];

	PairedTableData(String name)
	{
		_name = name;
	}

	/** Reads the values from the columns of the table: the rows where both cells hold numbers. */
	void setData(JTable table, int xColumn, int yColumn)
	{
		List<double[]> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
		{
			double x = RMAIO.parseDouble(table.getValueAt(r, xColumn), Double.NaN);
			double y = RMAIO.parseDouble(table.getValueAt(r, yColumn), Double.NaN);
			if (!Double.isNaN(x) && !Double.isNaN(y))
			{
				rows.add(new double[] {x, y});
			}
		}
		_x = new double[rows.size()];
		_y = new double[rows.size()];
		for (int i = 0; i < _x.length; i++)
		{
			_x[i] = rows.get(i)[0];
			_y[i] = rows.get(i)[1];
		}
	}

	/** Shows the values (none when null) in the first two columns of the table and keeps them. */
	void fill(JTable table, PairedValues values)
	{
		double[] x = values == null ? new double[0] : values.getXValues();
		double[] y = values == null ? new double[0] : values.getYValues();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		for (int i = 0; i < Math.min(x.length, y.length); i++)
		{
			model.addRow(new Object[] {x[i], y[i]});
		}
		for (int i = 0; i < EMPTY_ROWS; i++)
		{
			model.addRow(new Object[] {"", ""});
		}
		setData(table, 0, 1);
	}

	/** the values for the model; null when there are none */
	PairedValues toPairedValues()
	{
		if (_x.length == 0)
		{
			return null;
		}
		PairedValues values = new PairedValues();
		values.setValues(_x.clone(), _y.clone());
		return values;
	}

	/** Draws the values as the plot's one curve (an empty plot without values). */
	void plot(G2dPanel plot)
	{
		if (_x.length == 0)
		{
			plot.clearPanel();
			return;
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = _x.clone();
		pdc.yOrdinates = new double[][] {_y.clone()};
		pdc.numberOrdinates = _x.length;
		pdc.numberCurves = 1;
		PairedDataSet data = new PairedDataSet(pdc);
		data.setName(_name);
		plot.buildComponents(Collections.singletonList(data));
	}
}
