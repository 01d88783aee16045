/*
 * Guide-curve definition of an operation set's credit pool: the guide curve as paired values (one
 * table) or seasonal paired values (one table per season), each with its plot, and the credit pool
 * reservoirs. Its nested table panels are also the seasonal tables of the rule editors.
 */
package hec.rss.client;

import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TableModelListener;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class SelectGCPanel extends JPanel
{
	/**
	 * A table of x values with one y column per season, the column heads being the seasons'
	 * start dates ("ddMMM"). saveTable gives a SeasonalPairedValues, or null for an empty table.
	 */
	static class SeasonalPairedValuesPanel extends JPanel
	{
		final RmaJTable _table;
		private final String _xLabel;
		private final String _yLabel;
		/** the start dates of the y columns */
		private List<String> _dates = new ArrayList<>();
		/** told of each edit of the table, when set */
		TableModelListener _editListener;

		SeasonalPairedValuesPanel(String xLabel, String yLabel)
		{
			super(new BorderLayout());
			_xLabel = xLabel;
			_yLabel = yLabel;
			_table = new RmaJTable(this);
			_dates.add("01JAN");
			setColumns(new Vector<>());
			add(_table.getScrollPane(), BorderLayout.CENTER);
		}

		/** Rebuilds the columns for _dates, keeping the rows given. */
		private void setColumns(Vector<Vector<Object>> rows)
		{
			Vector<String> names = new Vector<>();
			names.add(_xLabel);
			for (String date : _dates)
			{
				names.add(_dates.size() > 1 ? _yLabel + " " + date : _yLabel);
			}
			RmaTableModel model = new RmaTableModel(names.toArray(new String[0]), new Object[0][0], null);
			for (Vector<Object> row : rows)
			{
				row.setSize(names.size());
				model.addRow(row);
			}
			_table.setModel(model);
			if (_editListener != null)
			{
				model.addTableModelListener(_editListener);
			}
		}

		/**
		 * Shows the seasons of data (rows are the x values of its first season, then an empty row
		 * to add to); null empties it.
		 */
		public void setData(SeasonalPairedValues data)
		{
			_dates = new ArrayList<>();
			Vector<Vector<Object>> rows = new Vector<>();
			if (data == null || data.size() == 0 || data.getPairedValues(0) == null)
			{
				_dates.add("01JAN");
			}
			else
			{
				for (int i = 0; i < data.size(); i++)
				{
					_dates.add(data.getSeasonDate(i));
				}
				double[] x = data.getPairedValues(0).getXValues();
				for (int r = 0; r < x.length; r++)
				{
					Vector<Object> row = new Vector<>();
					row.add(x[r]);
					for (int s = 0; s < data.size(); s++)
					{
						PairedValues pv = data.getPairedValues(s);
						row.add(pv == null ? null : pv.interpolate(x[r]));
					}
					rows.add(row);
				}
			}
			rows.add(new Vector<>());
			setColumns(rows);
		}

		/** The table as seasonal paired values (rows without an x are left out), or null when empty. */
		public Object saveTable()
		{
			_table.commitEdit(true);
			if (isEmpty())
			{
				return null;
			}
			SeasonalPairedValues spv = new SeasonalPairedValues();
			for (int s = 0; s < _dates.size(); s++)
			{
				spv.setData(column(s + 1), _dates.get(s));
			}
			return spv;
		}

		/** The rows with an x and a y in the column, as paired values. */
		PairedValues column(int column)
		{
			List<double[]> points = new ArrayList<>();
			for (int r = 0; r < _table.getRowCount(); r++)
			{
				double x = RMAIO.parseDouble(_table.getValueAt(r, 0), Double.NaN);
				double y = RMAIO.parseDouble(_table.getValueAt(r, column), Double.NaN);
				if (!Double.isNaN(x) && !Double.isNaN(y))
				{
					points.add(new double[] {x, y});
				}
			}
			double[] xs = new double[points.size()];
			double[] ys = new double[points.size()];
			for (int i = 0; i < xs.length; i++)
			{
				xs[i] = points.get(i)[0];
				ys[i] = points.get(i)[1];
			}
			PairedValues pv = new PairedValues();
			pv.setValues(xs, ys);
			return pv;
		}

		/** Whether no row has an x value. */
		public boolean isEmpty()
		{
			for (int r = 0; r < _table.getRowCount(); r++)
			{
				if (!Double.isNaN(RMAIO.parseDouble(_table.getValueAt(r, 0), Double.NaN)))
				{
					return false;
				}
			}
			return true;
		}

		/** The seasons' start times, in minutes of the year. */
		public int[] getTimes()
		{
			int[] times = new int[_dates.size()];
			for (int i = 0; i < times.length; i++)
			{
				times[i] = SeasonalPairedValues.minuteOfDate(_dates.get(i));
			}
			return times;
		}

		/** Makes the seasons start at the times (minutes of the year), column by column. */
		public void setTimes(int[] times)
		{
			_table.commitEdit(true);
			Vector<Vector<Object>> rows = new Vector<>();
			for (Object row : ((RmaTableModel) _table.getModel()).getDataVector())
			{
				rows.add(new Vector<Object>((Vector<?>) row));
			}
			_dates = new ArrayList<>();
			for (int time : times)
			{
				_dates.add(SeasonalPairedValues.dateOfMinute(time));
			}
			if (_dates.isEmpty())
			{
				_dates.add("01JAN");
			}
			setColumns(rows);
		}
	}

	/** One table of x and y values; saveTable gives PairedValues, setData shows the first season. */
	static class PairedValuesPanel extends SeasonalPairedValuesPanel
	{
		PairedValuesPanel(String xLabel, String yLabel)
		{
			super(xLabel, yLabel);
		}

		@Override
		public void setData(SeasonalPairedValues data)
		{
			super.setData(data);
			setTimes(new int[] {0});
		}

		@Override
		public Object saveTable()
		{
			_table.commitEdit(true);
			return isEmpty() ? null : column(1);
		}
	}
}
