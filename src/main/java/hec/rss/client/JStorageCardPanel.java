/*
 * The pool of a reservoir: its elevation, storage and surface area table with their plot. Leaving
 * the table fills each storage left empty where the row has an area: the storage of the row above
 * plus the average of the two rows' areas times the rise in elevation (a first row with an area
 * and no storage starts at zero). Saving keeps the rows with a storage as the elevation-storage
 * table and the rows with an area as the elevation-area table.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Storage;

import java.awt.BorderLayout;
import java.util.TreeMap;

import rma.swing.RmaJPanel;

public class JStorageCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final PairedValuesPanel _values = new PairedValuesPanel(new String[] {"Elevation", "Storage", "Area"},
		new String[] {"ft", "ac-ft", "acre"});

	public JStorageCardPanel()
	{
		super(new BorderLayout());
		_values.getTable().addFocusListener(new StorageCardFocusListener(this));
		add(_values, BorderLayout.CENTER);
	}

	/** fills the empty storages from the areas (see the class comment) */
	void updateStorageColumn()
	{
		double[][] rows = _values._tablePanel.getRowsWithX();
		double[] elev = rows[0];
		double[] stor = rows[1];
		double[] area = rows[2];
		boolean changed = false;
		for (int r = 0; r < elev.length; r++)
		{
			if (!Double.isNaN(stor[r]) || Double.isNaN(area[r]))
			{
				continue;
			}
			if (r == 0)
			{
				stor[r] = 0.0;
			}
			else if (!Double.isNaN(stor[r - 1]) && !Double.isNaN(area[r - 1]))
			{
				stor[r] = stor[r - 1] + 0.5 * (area[r - 1] + area[r]) * (elev[r] - elev[r - 1]);
			}
			changed |= !Double.isNaN(stor[r]);
		}
		if (changed)
		{
			_values.setValues(elev, stor, area);
			setModified(true);
		}
	}

	@Override
	public void fillForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		TreeMap<Double, double[]> rows = new TreeMap<>();
		put(rows, storage.getElevationStorageValues().getXValues(), storage.getElevationStorageValues().getYValues(), 0);
		put(rows, storage.getElevationAreaValues().getXValues(), storage.getElevationAreaValues().getYValues(), 1);
		double[][] columns = new double[3][rows.size()];
		int r = 0;
		for (double elevation : rows.keySet())
		{
			columns[0][r] = elevation;
			columns[1][r] = rows.get(elevation)[0];
			columns[2][r++] = rows.get(elevation)[1];
		}
		_values.setValues(columns);
	}

	private static void put(TreeMap<Double, double[]> rows, double[] x, double[] y, int column)
	{
		for (int i = 0; i < x.length && i < y.length; i++)
		{
			rows.computeIfAbsent(x[i], k -> new double[] {Double.NaN, Double.NaN})[column] = y[i];
		}
	}

	@Override
	public void saveForm(Element element)
	{
		Storage storage = (Storage) element.getFunction();
		double[][] rows = _values._tablePanel.getRowsWithX();
		double[][] stor = column(rows, 1);
		double[][] area = column(rows, 2);
		storage.setElevationStorageValues(stor[0], stor[1]);
		storage.setElevationAreaValues(area[0], area[1]);
	}

	/** the rows that have a value in the column: (elevations, values) by elevation */
	private static double[][] column(double[][] rows, int column)
	{
		TreeMap<Double, Double> values = new TreeMap<>();
		for (int r = 0; r < rows[0].length; r++)
		{
			if (!Double.isNaN(rows[column][r]))
			{
				values.put(rows[0][r], rows[column][r]);
			}
		}
		return new double[][] {values.keySet().stream().mapToDouble(Double::doubleValue).toArray(),
			values.values().stream().mapToDouble(Double::doubleValue).toArray()};
	}
}
