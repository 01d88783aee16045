/*
 * The emergency spillway release (ESRD) curves of an induced surcharge rule: a table of releases
 * by pool elevation (rows) and by inflow or by the pool's rate of rise (columns, their values
 * edited apart), beside a plot of a curve per column; buttons open the inflow options, the outlets
 * used and the falling-pool option.
 */
package hec.rss.client;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.rss.model.InducedSurchargeOpRule;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Column c + 1 of each table row holds the release for _columnValues[c] and column 0 the
 * elevation; setColumns rebuilds the model whenever the values or the column type change, rows
 * reads the filled rows back, fill loads a rule and save writes one, and every change marks the
 * owning rule panel modified.
 */
public class ESRDCurvesPanel extends JPanel
{
	/**
	 * The index into this array is what _fallingPoolOption holds and save stores, so the order of
	 * the entries matters.
	 */
	static final String[] FALLING_OPTIONS = {"Release by the Curves", "Hold the Largest Release", "Release the Inflow"};

	final JInducedSurchargeRulePanel _owner;
	final JRadioButton _inflowRadio = new JRadioButton("Inflow");
	final JRadioButton _rateOfRiseRadio = new JRadioButton("Rate of Rise");
	final JButton _editEsrdInflowsButton = new JButton("Edit Inflows for ESRD Curves...");
	final RmaJTable _table = new RmaJTable(this);
	final G2dPanel _plot = new G2dPanel();
	/**
	 * One value per release column, ascending after an edit; empty until a rule is filled.
	 */
	double[] _columnValues = new double[0];
	int _fallingPoolOption;

	ESRDCurvesPanel(JInducedSurchargeRulePanel owner)
	{
		super(new BorderLayout(5, 5));
		_owner = owner;
		ButtonGroup group = new ButtonGroup();
		group.add(_inflowRadio);
		group.add(_rateOfRiseRadio);
		JButton inflowOptions = new JButton("Inflow Options...");
		JButton outlets = new JButton("Outlet Usage...");
		JButton falling = new JButton("Falling Pool...");
		JPanel top = new JPanel();
		top.add(_inflowRadio);
		top.add(_rateOfRiseRadio);
		top.add(_editEsrdInflowsButton);
		top.add(inflowOptions);
		top.add(outlets);
		top.add(falling);
		add(top, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _table.getScrollPane(), _plot), BorderLayout.CENTER);
		_inflowRadio.addActionListener(new ESRDInflowsTypeListener(this));
		_rateOfRiseRadio.addActionListener(new ESRDRateOfRiseTypeListener(this));
		_editEsrdInflowsButton.addActionListener(new EsrdCurvesInflowButtonListener(this));
		inflowOptions.addActionListener(new ESRDInflowOptionListener(this));
		outlets.addActionListener(new ESRDOutletUsageListener(this));
		falling.addActionListener(new EsrdCurvesFallingPoolButtonListener(this));
		_inflowRadio.setSelected(true);
		// With no column values yet, the table has just the Elevation column and one blank row.
		setColumns(new Vector<>());
	}

	private String columnName(double value)
	{
		// For example, an inflow column of 500 is headed "Inflow 500.0".
		return (_rateOfRiseRadio.isSelected() ? "Rise " : "Inflow ") + value;
	}

	/** Rebuilds the columns for the column values, keeping the rows given. */
	private void setColumns(Vector<Vector<Object>> rows)
	{
		String[] names = new String[_columnValues.length + 1];
		names[0] = "Elevation";
		for (int c = 0; c < _columnValues.length; c++)
		{
			names[c + 1] = columnName(_columnValues[c]);
		}
		// A new model each time, so the listener at the end of this method must be added again.
		RmaTableModel model = new RmaTableModel(names, new Object[0][0], null);
		for (Vector<Object> row : rows)
		{
			// setSize pads a short row with nulls or drops cells past the last column.
			row.setSize(names.length);
			model.addRow(row);
		}
		// A trailing blank row where a new elevation can be typed.
		Vector<Object> empty = new Vector<>();
		empty.setSize(names.length);
		model.addRow(empty);
		_table.setModel(model);
		_table.setDoubleCellEditor(0, names.length - 1);
		for (int c = 0; c < names.length; c++)
		{
			_table.getColumnModel().getColumn(c).getCellEditor().addCellEditorListener(new ESRDCellEditorListener(this));
		}
		// Added after the rows so that building the table does not mark the rule modified.
		model.addTableModelListener(e -> _owner.setModified(true));
	}

	private Vector<Vector<Object>> rows()
	{
		// Commits a pending cell edit so a value still being typed is read.
		_table.commitEdit(true);
		Vector<Vector<Object>> rows = new Vector<>();
		for (Object row : ((RmaTableModel) _table.getModel()).getDataVector())
		{
			Vector<Object> copy = new Vector<Object>((Vector<?>) row);
			// Rows whose elevation is blank or not a number, such as the trailing blank row, are
			// left out.
			if (!Double.isNaN(RMAIO.parseDouble(copy.get(0), Double.NaN)))
			{
				rows.add(copy);
			}
		}
		return rows;
	}

	/** The columns stand for inflows or rates of rise. */
	void tableParameterTypeAction()
	{
		// Only the headings change; the values and releases stay.
		setColumns(rows());
		_owner.setModified(true);
		elevReleaseReplot();
	}

	/** Edits the column values (inflows or rates of rise), separated by commas. */
	void editEsrdInflowAction()
	{
		Object typed = JOptionPane.showInputDialog(this, "Values of the curves (separated by commas):",
			_editEsrdInflowsButton.getText(), JOptionPane.QUESTION_MESSAGE, null, null,
			String.join(", ", java.util.Arrays.stream(_columnValues).mapToObj(Double::toString).toArray(String[]::new)));
		if (typed == null)
		{
			return;
		}
		List<Double> values = new ArrayList<>();
		for (String part : typed.toString().split(","))
		{
			// Parts that are not numbers are skipped, so "100, x, 50" gives 100 and 50, sorted
			// below to 50, 100.
			double value = RMAIO.parseDouble(part.trim(), Double.NaN);
			if (!Double.isNaN(value))
			{
				values.add(value);
			}
		}
		Vector<Vector<Object>> rows = rows();
		double[] oldValues = _columnValues;
		// Sorted ascending; a value typed twice gives two columns.
		_columnValues = values.stream().mapToDouble(Double::doubleValue).sorted().toArray();
		for (Vector<Object> row : rows)
		{
			// Releases follow their value: old values 100, 200 and new 50, 200 turn a row [e,
			// r100, r200] into [e, null, r200], and the column of a removed value is dropped.
			Vector<Object> old = new Vector<Object>(row);
			row.setSize(1);
			for (double value : _columnValues)
			{
				int i = 0;
				while (i < oldValues.length && oldValues[i] != value)
				{
					i++;
				}
				// The size check covers a row shorter than the old columns.
				row.add(i < oldValues.length && i + 1 < old.size() ? old.get(i + 1) : null);
			}
		}
		setColumns(rows);
		_owner.setModified(true);
		elevReleaseReplot();
	}

	/** Plots a release curve over elevation for each column. */
	void elevReleaseReplot()
	{
		Vector<Vector<Object>> rows = rows();
		List<Object> curves = new ArrayList<>();
		for (int c = 0; c < _columnValues.length; c++)
		{
			List<double[]> points = new ArrayList<>();
			for (Vector<Object> row : rows)
			{
				// Blank or unreadable releases leave that elevation out of this curve only.
				double release = RMAIO.parseDouble(row.get(c + 1), Double.NaN);
				if (!Double.isNaN(release))
				{
					points.add(new double[] {RMAIO.parseDouble(row.get(0), 0), release});
				}
			}
			// Points are sorted by elevation so each curve plots from low to high pool.
			points.sort((a, b) -> Double.compare(a[0], b[0]));
			PairedDataContainer pdc = new PairedDataContainer();
			pdc.xOrdinates = points.stream().mapToDouble(p -> p[0]).toArray();
			pdc.yOrdinates = new double[][] {points.stream().mapToDouble(p -> p[1]).toArray()};
			pdc.numberOrdinates = points.size();
			pdc.numberCurves = 1;
			pdc.fullName = columnName(_columnValues[c]);
			curves.add(new PairedDataSet(pdc));
		}
		// One curve per column, even when it has no points.
		_plot.buildComponents(curves);
	}

	InducedSurchargeOpRule rule()
	{
		// Needs the owner to hold a current rule reference.
		return (InducedSurchargeOpRule) _owner._currentRuleRef.getRule();
	}

	void inflowTimeSeriesOptionAction()
	{
		InflowTimeSeriesOptionsDialog dialog = new InflowTimeSeriesOptionsDialog(SwingUtilities.getWindowAncestor(this), rule());
		dialog.setVisible(true);
		// Keeps the panel modified if it already was, whatever the dialog reports.
		_owner.setModified(_owner.isModified() || dialog.isModified());
	}

	void outletUsageOptionsAction()
	{
		OutletUsageOptionsDialog dialog = new OutletUsageOptionsDialog(SwingUtilities.getWindowAncestor(this), rule());
		dialog.setVisible(true);
		_owner.setModified(_owner.isModified() || dialog.isModified());
	}

	void fallingPoolOptionsButtonAction()
	{
		Object chosen = JOptionPane.showInputDialog(this, "While the pool falls:", "Falling Pool",
			JOptionPane.QUESTION_MESSAGE, null, FALLING_OPTIONS, FALLING_OPTIONS[_fallingPoolOption]);
		for (int i = 0; i < FALLING_OPTIONS.length; i++)
		{
			if (FALLING_OPTIONS[i].equals(chosen))
			{
				_fallingPoolOption = i;
				// Marks the rule modified even when the option chosen is the one already set.
				_owner.setModified(true);
			}
		}
	}

	void fill(InducedSurchargeOpRule rule)
	{
		(rule.getColumnType() == InducedSurchargeOpRule.COLUMNS_RATE_OF_RISE ? _rateOfRiseRadio : _inflowRadio).setSelected(true);
		_editEsrdInflowsButton.setText(_rateOfRiseRadio.isSelected() ? "Edit Rate of Rise for ESRD Curves..."
			: "Edit Inflows for ESRD Curves...");
		// A copy, so edits do not touch the rule's array before save.
		_columnValues = rule.getColumnValues().clone();
		Vector<Vector<Object>> rows = new Vector<>();
		for (int r = 0; r < rule.getElevations().length; r++)
		{
			Vector<Object> row = new Vector<>();
			row.add(rule.getElevations()[r]);
			// Each row gets as many releases as the rule stores for that elevation; setColumns
			// then pads or trims it to the columns.
			for (double release : rule.getReleases()[r])
			{
				row.add(release);
			}
			rows.add(row);
		}
		setColumns(rows);
		// Kept here and shown only by the falling-pool prompt until save.
		_fallingPoolOption = rule.getFallingPoolOption();
		elevReleaseReplot();
	}

	/** Saves the curves' rows that have a value in every column, by elevation. */
	void save(InducedSurchargeOpRule rule)
	{
		List<double[]> complete = new ArrayList<>();
		for (Vector<Object> row : rows())
		{
			double[] values = new double[row.size()];
			boolean full = true;
			for (int c = 0; c < values.length; c++)
			{
				values[c] = RMAIO.parseDouble(row.get(c), Double.NaN);
				// A row is saved only when all its cells parse; for example, [1050, 300, blank] is
				// left out.
				full &= !Double.isNaN(values[c]);
			}
			if (full)
			{
				complete.add(values);
			}
		}
		// Sorted by elevation; equal elevations are both kept.
		complete.sort((a, b) -> Double.compare(a[0], b[0]));
		double[] elevations = new double[complete.size()];
		double[][] releases = new double[complete.size()][];
		for (int r = 0; r < elevations.length; r++)
		{
			elevations[r] = complete.get(r)[0];
			// The releases without the elevation in column 0.
			releases[r] = java.util.Arrays.copyOfRange(complete.get(r), 1, complete.get(r).length);
		}
		rule.setEsrdCurves(_rateOfRiseRadio.isSelected() ? InducedSurchargeOpRule.COLUMNS_RATE_OF_RISE
			: InducedSurchargeOpRule.COLUMNS_INFLOW, elevations, _columnValues.clone(), releases);
		rule.setFallingPoolOption(_fallingPoolOption);
	}
}
