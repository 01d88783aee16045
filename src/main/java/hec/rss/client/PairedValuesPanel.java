/*
 * Paired values with their plot: a PairedValuesTablePanel (the x column and one or more y
 * columns) beside a plot of each y column over x, drawn again each time a cell edit ends.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

import rma.swing.RmaJTable;

public class PairedValuesPanel extends JPanel
{
	final PairedValuesTablePanel _tablePanel;
	final G2dPanel _plot = new G2dPanel();

	/** columnNames and units: the x column first, then the y columns */
	public PairedValuesPanel(String[] columnNames, String[] units)
	{
		super(new BorderLayout());
		_tablePanel = new PairedValuesTablePanel(columnNames, units);
		_tablePanel.addCellEditorListener(createEditorListener());
		add(ReservoirJFrame.tableAndPlot(_tablePanel, _plot), BorderLayout.CENTER);
	}

	/** the listener that replots after each cell edit */
	protected CellEditorListener createEditorListener()
	{
		return new PairedValuesCellEditorListener(this);
	}

	public RmaJTable getTable()
	{
		return _tablePanel.getTable();
	}

	public G2dPanel getPlot()
	{
		return _plot;
	}

	/** shows the columns (x first) and plots them */
	public void setValues(double[]... columns)
	{
		_tablePanel.setColumnValues(columns);
		pairedValuesReplot();
	}

	/** shows the table (x, y) and plots it */
	public void setPairedValues(PairedValues values)
	{
		setValues(values.getXValues(), values.getYValues());
	}

	/** the complete rows by column, sorted by x (see PairedValuesTablePanel.getColumnValues) */
	public double[][] getValues()
	{
		return _tablePanel.getColumnValues();
	}

	/** plots each y column over the x column (its rows that have both, by x) */
	public void pairedValuesReplot()
	{
		double[][] values = _tablePanel.getRowsWithX();
		List<PairedDataSet> curves = new ArrayList<>();
		for (int c = 1; c < values.length; c++)
		{
			List<double[]> points = new ArrayList<>();
			for (int r = 0; r < values[0].length; r++)
			{
				if (!Double.isNaN(values[c][r]))
				{
					points.add(new double[] {values[0][r], values[c][r]});
				}
			}
			points.sort((a, b) -> Double.compare(a[0], b[0]));
			PairedDataContainer pdc = new PairedDataContainer();
			pdc.xOrdinates = points.stream().mapToDouble(p -> p[0]).toArray();
			pdc.yOrdinates = new double[][] { points.stream().mapToDouble(p -> p[1]).toArray() };
			pdc.numberOrdinates = points.size();
			pdc.numberCurves = 1;
			pdc.xunits = String.valueOf(_tablePanel._headerTable.getValueAt(0, 0));
			pdc.yunits = String.valueOf(_tablePanel._headerTable.getValueAt(0, c));
			pdc.fullName = _tablePanel._headerTable.getColumnName(c);
			curves.add(new PairedDataSet(pdc));
		}
		_plot.buildComponents(curves);
	}
}
