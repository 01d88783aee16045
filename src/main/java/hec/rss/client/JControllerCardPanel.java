/*
 * The capacity of a controlled outlet: its number of gates, its capacity table (the flow of one
 * gate by pool elevation, with the total of all gates beside it) and a plot of the total, its
 * capacity schedule (the gates open from each date on; CapacityScheduleDialog), a tabulation of
 * the capacity by the number of gates open (CapacityTabulateDialog) and its operating limits.
 * Changing the number of gates updates the totals, the tabulation and the plot.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;

public class JControllerCardPanel extends RmaJPanel implements ReservoirJFrame.Card
{
	final RmaJIntegerField _numGatesTxt = new RmaJIntegerField();
	final CapacityTableModel _capacityTableModel = new CapacityTableModel(false);
	/** the tabulation by gates open, while its dialog is made */
	CapacityTableModel _capacityExtTableModel;
	final RmaJTable _capacityTable = new RmaJTable(this);
	final G2dPanel _jCapacityPlot = new G2dPanel();
	final OperatingLimitsPanel _limitsPanel = new OperatingLimitsPanel();
	/** elevation and the flow of one gate by row (NaN: empty) */
	final List<double[]> _rows = new ArrayList<>();
	String[] _scheduleDates = new String[0];
	int[] _scheduleGates = new int[0];
	boolean _scheduleRepeats;
	private final JLabel _scheduleLabel = new JLabel();
	CapacityTabulateDialog _tabulateDialog;

	public JControllerCardPanel()
	{
		super(new BorderLayout());
		_numGatesTxt.setColumns(5);
		_numGatesTxt.getDocument().addDocumentListener(new JControllerCardDocumentListener(this));
		_capacityTable.setModel(_capacityTableModel);
		_capacityTable.setDoubleCellEditor(0, 1);
		_capacityTable.addTableChangeListener(new JControllerCardTableListener(this));
		_capacityTable.addTableChangeListener(e -> setModified(true));
		JButton schedule = new JButton("Capacity Schedule...");
		schedule.addActionListener(e -> editSchedule());
		JButton tabulate = new JButton("Tabulate...");
		tabulate.addActionListener(e -> tabulate());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Number of Gates:"));
		top.add(_numGatesTxt);
		top.add(schedule);
		top.add(_scheduleLabel);
		top.add(tabulate);
		add(top, BorderLayout.NORTH);
		add(ReservoirJFrame.tableAndPlot(_capacityTable.getScrollPane(), _jCapacityPlot), BorderLayout.CENTER);
		add(_limitsPanel, BorderLayout.SOUTH);
	}

	/** the number of gates typed (at least 1) */
	int getNumberOfGates()
	{
		int gates = _numGatesTxt.getValue();
		return gates < 1 ? 1 : gates;
	}

	@Override
	public void fillForm(Element element)
	{
		AdjustableFlow flow = (AdjustableFlow) element.getFunction();
		_rows.clear();
		double[] x = flow.getCapacityValues().getXValues();
		double[] y = flow.getCapacityValues().getYValues();
		for (int i = 0; i < x.length; i++)
		{
			_rows.add(new double[] {x[i], y[i]});
		}
		_rows.add(new double[] {Double.NaN, Double.NaN});
		_numGatesTxt.setValue(flow.getNumberOfGates());
		_scheduleDates = flow.getScheduleDates();
		_scheduleGates = flow.getScheduleGates();
		_scheduleRepeats = flow.isScheduleRepeating();
		showSchedule();
		_limitsPanel.fillForm(flow);
		_capacityTableModel.fireTableDataChanged();
		replot();
	}

	@Override
	public void saveForm(Element element)
	{
		AdjustableFlow flow = (AdjustableFlow) element.getFunction();
		_capacityTable.commitEdit(true);
		List<double[]> rows = completeRows();
		double[] x = new double[rows.size()];
		double[] y = new double[rows.size()];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = rows.get(i)[0];
			y[i] = rows.get(i)[1];
		}
		flow.setCapacityValues(x, y);
		flow.setNumberOfGates(getNumberOfGates());
		flow.setCapacitySchedule(_scheduleDates, _scheduleGates, _scheduleRepeats);
		_limitsPanel.saveForm(flow);
	}

	/** the rows with an elevation and a capacity, by elevation */
	List<double[]> completeRows()
	{
		List<double[]> rows = new ArrayList<>();
		for (double[] row : _rows)
		{
			if (!Double.isNaN(row[0]) && !Double.isNaN(row[1]))
			{
				rows.add(row);
			}
		}
		Collections.sort(rows, (a, b) -> Double.compare(a[0], b[0]));
		return rows;
	}

	private void showSchedule()
	{
		_scheduleLabel.setText(_scheduleDates.length == 0 ? "(all gates open)"
			: _scheduleDates.length + " entries" + (_scheduleRepeats ? ", every year" : ""));
	}

	/** edits the capacity schedule in its dialog; OK keeps it */
	void editSchedule()
	{
		CapacityScheduleDialog dialog = new CapacityScheduleDialog(SwingUtilities.getWindowAncestor(this),
			getNumberOfGates(), _scheduleDates, _scheduleGates, _scheduleRepeats);
		dialog.setVisible(true);
		if (!dialog._canceled)
		{
			_scheduleDates = dialog.getDates();
			_scheduleGates = dialog.getGates();
			_scheduleRepeats = dialog._repeats;
			showSchedule();
			setModified(true);
		}
	}

	/** shows the capacity by the number of gates open */
	void tabulate()
	{
		if (_capacityExtTableModel == null)
		{
			_capacityExtTableModel = new CapacityTableModel(true);
			_tabulateDialog = new CapacityTabulateDialog(SwingUtilities.getWindowAncestor(this), this);
		}
		_capacityExtTableModel.setNumberOfGatesChanged();
		_tabulateDialog.replot();
		_tabulateDialog.setVisible(true);
	}

	void replot()
	{
		plotCapacity();
		if (_tabulateDialog != null)
		{
			_tabulateDialog.replot();
		}
	}

	/** plots the total capacity (all gates) over the elevation */
	void plotCapacity()
	{
		List<PairedDataSet> curves = new ArrayList<>();
		curves.add(curve(completeRows(), getNumberOfGates(), "Capacity"));
		_jCapacityPlot.buildComponents(curves);
		_jCapacityPlot.setDisplayUnitsSystem(ClientApp.app() != null ? ClientApp.app().getClientUnitSystem() : 1);
	}

	/** the curve of the capacity with that many gates open */
	static PairedDataSet curve(List<double[]> rows, int gates, String name)
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = new double[rows.size()];
		pdc.yOrdinates = new double[1][rows.size()];
		for (int i = 0; i < rows.size(); i++)
		{
			pdc.xOrdinates[i] = rows.get(i)[0];
			pdc.yOrdinates[0][i] = rows.get(i)[1] * gates;
		}
		pdc.numberOrdinates = rows.size();
		pdc.numberCurves = 1;
		pdc.xunits = "ft";
		pdc.yunits = "cfs";
		pdc.fullName = name;
		return new PairedDataSet(pdc);
	}

	/**
	 * The capacity table (elevation, flow of one gate, total of all gates; the last not edited),
	 * or with ext its tabulation (elevation, then the total with 1 to all gates open).
	 */
	final class CapacityTableModel extends AbstractTableModel
	{
		private final boolean _ext;
		private int _gates = 1;

		CapacityTableModel(boolean ext)
		{
			_ext = ext;
		}

		/** takes the number of gates typed: the totals change, the tabulation its columns */
		void setNumberOfGatesChanged()
		{
			_gates = getNumberOfGates();
			if (_ext)
			{
				fireTableStructureChanged();
			}
			else
			{
				fireTableRowsUpdated(0, getRowCount() - 1);
			}
		}

		@Override
		public int getRowCount()
		{
			return _ext ? completeRows().size() : _rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return _ext ? _gates + 1 : 3;
		}

		@Override
		public String getColumnName(int column)
		{
			if (column == 0)
			{
				return "Elevation (ft)";
			}
			if (_ext)
			{
				return column + (column == 1 ? " Gate" : " Gates") + " (cfs)";
			}
			return column == 1 ? "Per Gate (cfs)" : "Total (cfs)";
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return !_ext && column < 2;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			double[] r = _ext ? completeRows().get(row) : _rows.get(row);
			double v = column == 0 ? r[0] : _ext ? r[1] * column : column == 1 ? r[1] : r[1] * _gates;
			return Double.isNaN(v) ? null : v;
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			_rows.get(row)[column] = PairedValuesTablePanel.number(value);
			if (row == _rows.size() - 1)
			{
				_rows.add(new double[] {Double.NaN, Double.NaN});
				fireTableRowsInserted(row + 1, row + 1);
			}
			fireTableRowsUpdated(row, row);
		}
	}
}
