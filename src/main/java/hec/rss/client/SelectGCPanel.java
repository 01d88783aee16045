/*
 * Guide-curve definition of an operation set's credit pool: the guide curve as paired values (one
 * table) or seasonal paired values (one table per season), each with its plot, and the credit pool
 * reservoirs. Its nested table panels are also the seasonal tables of the rule editors.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class SelectGCPanel extends JPanel
{
	/** card names: [0] the seasonal table, [1] the single table */
	static final String[] CARD_NAMES = {"Seasonal", "Paired"};

	final JPanel _cardPanel = new JPanel(new CardLayout());
	final JCheckBox _seasonalVariationCB = new JCheckBox("Seasonal Variation");
	final PairedValuesPanel _pairedValuesPanel = new PairedValuesPanel("Credit Pool Storage", "Guide Curve Storage");
	final SeasonalPairedValuesPanel _seasonalVariablePanel = new SeasonalPairedValuesPanel("Credit Pool Storage",
		"Guide Curve Storage");
	/** the table panel shown */
	Object _currentPanel = _pairedValuesPanel;
	final G2dPanel jPlotPanelStorage = new G2dPanel();
	final G2dPanel jPlotPanelCredit = new G2dPanel();
	OpSet _currentOpSet;
	/** the reservoirs chosen as the credit pool's, while choosing */
	final List<Object> _model = new ArrayList<>();
	/** the reservoirs that may be in the credit pool: the network's others */
	final Vector<Object> _reservoirVector = new Vector<>();
	final RmaJTable _creditPoolTable = new RmaJTable(this, new String[] {"Reservoir", "Bottom of Credit Pool",
		"Top of Credit Pool", "Inactive"});
	/** a copy of the operation set's credit pool entries, taken when the reservoirs are chosen */
	Vector<Object[]> _creditReservoirRefVec;

	public SelectGCPanel()
	{
		super(new BorderLayout(5, 5));
		JPanel top = new JPanel();
		top.add(_seasonalVariationCB);
		JButton edit = new JButton("Edit Seasons...");
		edit.addActionListener(new SelectGCPanelEditListener(this));
		top.add(edit);
		add(top, BorderLayout.NORTH);
		_cardPanel.add(_seasonalVariablePanel, CARD_NAMES[0]);
		_cardPanel.add(_pairedValuesPanel, CARD_NAMES[1]);
		((CardLayout) _cardPanel.getLayout()).show(_cardPanel, CARD_NAMES[1]);
		JSplitPane curve = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _cardPanel, jPlotPanelStorage);
		curve.setResizeWeight(0.5);
		JPanel credit = new JPanel(new BorderLayout());
		credit.setBorder(BorderFactory.createTitledBorder("Credit Pool"));
		JButton choose = new JButton("Reservoirs...");
		choose.addActionListener(new CreditPoolSelectionListener(this));
		credit.add(choose, BorderLayout.NORTH);
		JSplitPane pool = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _creditPoolTable.getScrollPane(), jPlotPanelCredit);
		pool.setResizeWeight(0.5);
		credit.add(pool, BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, curve, credit);
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		_creditPoolTable.setColumnEnabled(false, 0);
		_creditPoolTable.setAddRemoveEnabled(false);
		_creditPoolTable.setCheckBoxCellEditor(3);
		_seasonalVariationCB.addItemListener(new SelectGCPanelVariationListener(this));
	}

	/** Shows the guide curve and the credit pool of the operation set. */
	public void fillPanel(OpSet set)
	{
		_currentOpSet = set;
		_reservoirVector.clear();
		RssSystem system = set.getSystem();
		for (Object res : system == null ? new Vector<>() : system.getElementVectorByClass(ReservoirElement.class))
		{
			if (res != set.getElementOp().getOperationsElement())
			{
				_reservoirVector.add(res);
			}
		}
		while (_creditPoolTable.getRowCount() > 0)
		{
			_creditPoolTable.deleteRow(0);
		}
		for (Object[] ref : set.getCreditResRefVec())
		{
			ReservoirElement res = system == null ? null : system.findReservoir((Integer) ref[0]);
			if (res != null)
			{
				Vector<Object> row = new Vector<>();
				row.add(res);
				row.add(new ParamDouble((Double) ref[1], Parameter.PARAMID_STOR, set.getUnitSystem()));
				row.add(new ParamDouble((Double) ref[2], Parameter.PARAMID_STOR, set.getUnitSystem()));
				row.add(ref[3]);
				_creditPoolTable.appendRow(row);
			}
		}
		SeasonalPairedValues function = set.getGuideCurveFunction();
		boolean seasonal = function != null && function.size() > 1;
		_seasonalVariablePanel.setData(seasonal ? function : null);
		_pairedValuesPanel.setData(seasonal ? null : function);
		_currentPanel = seasonal ? _seasonalVariablePanel : _pairedValuesPanel;
		((CardLayout) _cardPanel.getLayout()).show(_cardPanel, CARD_NAMES[seasonal ? 0 : 1]);
		_seasonalVariationCB.setSelected(seasonal);
		plotTable();
	}

	/** Saves the guide curve (none for an empty table) and the credit pool into the operation set. */
	public void savePanel()
	{
		Object table = ((SeasonalPairedValuesPanel) _currentPanel).saveTable();
		SeasonalPairedValues function = null;
		if (table instanceof SeasonalPairedValues)
		{
			function = (SeasonalPairedValues) table;
		}
		else if (table instanceof PairedValues)
		{
			function = new SeasonalPairedValues();
			function.setData((PairedValues) table, "01JAN");
		}
		_currentOpSet.setGuideCurveFunction(function);
		_creditPoolTable.commitEdit(true);
		Vector<Object[]> refs = new Vector<>();
		for (int r = 0; r < _creditPoolTable.getRowCount(); r++)
		{
			refs.add(new Object[] {((ReservoirElement) _creditPoolTable.getValueAt(r, 0)).getIndex(),
				storage(_creditPoolTable.getValueAt(r, 1)), storage(_creditPoolTable.getValueAt(r, 2)),
				Boolean.TRUE.equals(_creditPoolTable.getValueAt(r, 3))});
		}
		_currentOpSet.setCreditResRefVec(refs);
	}

	/** The storage of a cell (a ParamDouble or a number typed); undefined for an empty cell. */
	private static Double storage(Object cell)
	{
		if (cell instanceof ParamDouble)
		{
			return ((ParamDouble) cell).getValue();
		}
		return RMAIO.parseDouble(cell, Double.NEGATIVE_INFINITY);
	}

	/** Edits the start dates of the seasons of the guide curve's table. */
	void edit_Action()
	{
		SeasonalPairedValuesPanel panel = (SeasonalPairedValuesPanel) _currentPanel;
		EditTableHeadersJDialog dialog = new EditTableHeadersJDialog(SwingUtilities.getWindowAncestor(this), panel.getTimes(),
			panel == _seasonalVariablePanel);
		dialog.setVisible(true);
		if (!dialog.isCanceled() && panel == _seasonalVariablePanel)
		{
			panel.setTimes(dialog.getTimes());
			plotTable();
		}
		else if (!dialog.isCanceled() && dialog.isSeasonal())
		{
			_seasonalVariationCB.setSelected(true);
			_seasonalVariablePanel.setTimes(dialog.getTimes());
			plotTable();
		}
	}

	/** Plots the guide curve by season, and each credit reservoir's pool from bottom to top. */
	void plotTable()
	{
		Object table = ((SeasonalPairedValuesPanel) _currentPanel).saveTable();
		List<Object> curves = new ArrayList<>();
		if (table instanceof PairedValues)
		{
			curves.add(RulePanel.curve((PairedValues) table, "Guide Curve"));
		}
		else if (table instanceof SeasonalPairedValues)
		{
			SeasonalPairedValues seasons = (SeasonalPairedValues) table;
			for (int s = 0; s < seasons.size(); s++)
			{
				curves.add(RulePanel.curve(seasons.getPairedValues(s), seasons.getSeasonDate(s)));
			}
		}
		jPlotPanelStorage.buildComponents(curves);
		List<Object> pools = new ArrayList<>();
		for (int r = 0; r < _creditPoolTable.getRowCount(); r++)
		{
			PairedValues pool = new PairedValues();
			pool.setValues(new double[] {storage(_creditPoolTable.getValueAt(r, 1)), storage(_creditPoolTable.getValueAt(r, 2))},
				new double[] {r + 1, r + 1});
			pools.add(RulePanel.curve(pool, _creditPoolTable.getValueAt(r, 0).toString()));
		}
		jPlotPanelCredit.buildComponents(pools);
	}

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
