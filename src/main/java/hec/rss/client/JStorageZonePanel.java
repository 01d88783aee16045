/*
 * Editor of a storage zone of an operation set: its name and description and its top elevation by
 * date (a seasonal table of dates and elevations that repeats every year) or as a function of two
 * variables (rule curves). The set's guide-curve
 * zone also opens the guide curve as a function of the credit pool (SelectGCJDialog).
 */
package hec.rss.client;

import hec.gui.NameDescriptionPanel;
import hec.model.PairedValues;
import hec.rss.model.IndependentVariable;
import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class JStorageZonePanel extends JPanel
{
	final NameDescriptionPanel _nameDescPanel = new NameDescriptionPanel();
	final RmaJTable _elevationTable = new RmaJTable(this, new String[] {"Date (ddMMM)", "Top Elevation"});
	private StorageZone _zone;
	private boolean _modified;
	/** opens the guide curve of the zone's set; shown for the set's guide-curve zone */
	final JButton _guideCurveButton = new JButton("Guide Curve from Credit Pool...");
	final TwoVariableRuleCurvesPanel _twoVariablePanel = new TwoVariableRuleCurvesPanel();

	public JStorageZonePanel()
	{
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(_nameDescPanel, BorderLayout.NORTH);
		JPanel table = new JPanel(new BorderLayout());
		table.setBorder(BorderFactory.createTitledBorder("Top of Zone"));
		table.add(_elevationTable.getScrollPane(), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, table, _twoVariablePanel);
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		add(_guideCurveButton, BorderLayout.SOUTH);
		_guideCurveButton.addActionListener(e -> editGuideCurve());
		_elevationTable.getModel().addTableModelListener(e -> _modified = true);
	}

	/** Whether the table, the name or the description differ from the zone's. */
	public boolean isModified()
	{
		return _zone != null && (_modified || !_zone.getName().equals(_nameDescPanel.getName().trim())
			|| !(_zone.getDescription() == null ? "" : _zone.getDescription()).equals(_nameDescPanel.getDescription()));
	}

	public void fillPanel(StorageZone zone)
	{
		_zone = zone;
		_nameDescPanel.setName(zone.getName());
		_nameDescPanel.setDescription(zone.getDescription());
		while (_elevationTable.getRowCount() > 0)
		{
			_elevationTable.deleteRow(0);
		}
		SeasonalRecordJDialog.fillTable(_elevationTable, zone.getSeasonalRecord());
		_twoVariablePanel.fillPanel(zone);
		_modified = false;
		OpSet set = (OpSet) zone.getOpSet();
		_guideCurveButton.setVisible(set != null && set.getGuideCurveZone() == zone);
	}

	/**
	 * The zone's top as a function of two model variables instead of the date: a table with a row
	 * per value of the row variable and a column per value of the column variable, each cell the
	 * top elevation there.
	 */
	final class TwoVariableRuleCurvesPanel extends JPanel
	{
		final JCheckBox _useCheck = new JCheckBox("Top of Zone from Two Variables");
		final JLabel _rowLabel = new JLabel();
		final JLabel _colLabel = new JLabel();
		final RmaJTable _curveTable = new RmaJTable(this);
		IndependentVariable _rowVariable;
		IndependentVariable _colVariable;
		String[] _columnValues = new String[0];

		TwoVariableRuleCurvesPanel()
		{
			super(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder("Two-Variable Rule Curves"));
			JPanel top = new JPanel(new GridLayout(0, 2));
			top.add(_useCheck);
			JButton columns = new JButton("Column Values...");
			columns.addActionListener(new TwoVariableRuleCurvesActionListener(this));
			top.add(columns);
			JButton row = new JButton("Row Variable...");
			row.addActionListener(e -> pickVariable(true));
			top.add(row);
			top.add(_rowLabel);
			JButton col = new JButton("Column Variable...");
			col.addActionListener(e -> pickVariable(false));
			top.add(col);
			top.add(_colLabel);
			add(top, BorderLayout.NORTH);
			add(_curveTable.getScrollPane(), BorderLayout.CENTER);
			_useCheck.addItemListener(e -> _modified = true);
		}

		void fillPanel(StorageZone zone)
		{
			IndependentVariable iv = zone.getIndependentVariable();
			boolean two = iv != null && iv.getType() == IndependentVariable.TWO_VARIABLE_TYPE && zone.getElevationFunctions() != null;
			_useCheck.setSelected(two);
			_rowVariable = two ? iv.getRowVariable() : null;
			_colVariable = two ? iv.getColVariable() : null;
			_columnValues = two && iv.getTwoVariableColumnValues() != null ? iv.getTwoVariableColumnValues() : new String[0];
			Vector<Vector<Object>> rows = new Vector<>();
			List<PairedValues> curves = two ? zone.getElevationFunctions() : new ArrayList<>();
			double[] x = curves.isEmpty() ? new double[0] : curves.get(0).getXValues();
			for (double value : x)
			{
				Vector<Object> cells = new Vector<>();
				cells.add(value);
				for (PairedValues curve : curves)
				{
					cells.add(curve.interpolate(value));
				}
				rows.add(cells);
			}
			setColumns(rows);
		}

		/** Heads the table with the column values, keeping the rows given, and an empty row to add to. */
		private void setColumns(Vector<Vector<Object>> rows)
		{
			_rowLabel.setText(_rowVariable == null ? "" : ConditionalPanel.describe(0, _rowVariable, 0, 0));
			_colLabel.setText(_colVariable == null ? "" : ConditionalPanel.describe(0, _colVariable, 0, 0));
			Vector<String> names = new Vector<>();
			names.add("Row Value");
			for (String value : _columnValues)
			{
				names.add("Top at " + value);
			}
			RmaTableModel model = new RmaTableModel(names.toArray(new String[0]), new Object[0][0], null);
			rows.add(new Vector<>());
			for (Vector<Object> row : rows)
			{
				row.setSize(names.size());
				model.addRow(row);
			}
			_curveTable.setModel(model);
			model.addTableModelListener(e -> _modified = true);
		}

		private Vector<Vector<Object>> rows()
		{
			_curveTable.commitEdit(true);
			Vector<Vector<Object>> rows = new Vector<>();
			for (Object row : ((RmaTableModel) _curveTable.getModel()).getDataVector())
			{
				if (((Vector<?>) row).get(0) != null)
				{
					rows.add(new Vector<Object>((Vector<?>) row));
				}
			}
			return rows;
		}

		private void pickVariable(boolean row)
		{
			IndependentVariable variable = ConditionalPanel.pickModelVariable(this, _zone == null ? null : _zone.getSystem());
			if (variable != null)
			{
				if (row)
				{
					_rowVariable = variable;
				}
				else
				{
					_colVariable = variable;
				}
				setColumns(rows());
				_modified = true;
			}
		}

		/** Edits the column variable's values heading the columns, separated by commas. */
		void editColumnValuesAction()
		{
			Object answer = JOptionPane.showInputDialog(this, "Column values, separated by commas:", "Column Values",
				JOptionPane.QUESTION_MESSAGE, null, null, String.join(", ", _columnValues));
			if (answer == null)
			{
				return;
			}
			List<String> values = new ArrayList<>();
			for (String part : answer.toString().split(","))
			{
				double value = RMAIO.parseDouble(part.trim(), Double.NaN);
				if (!Double.isNaN(value))
				{
					values.add(Double.toString(value));
				}
			}
			values.sort((a, b) -> Double.compare(Double.parseDouble(a), Double.parseDouble(b)));
			String[] old = _columnValues;
			_columnValues = values.toArray(new String[0]);
			Vector<Vector<Object>> rows = rows();
			for (Vector<Object> row : rows)
			{
				Vector<Object> cells = new Vector<>();
				cells.add(row.get(0));
				for (String value : _columnValues)
				{
					Object cell = null;
					for (int i = 0; i < old.length; i++)
					{
						if (i + 1 < row.size() && RMAIO.parseDouble(old[i], Double.NaN) == Double.parseDouble(value))
						{
							cell = row.get(i + 1);
						}
					}
					cells.add(cell);
				}
				row.clear();
				row.addAll(cells);
			}
			setColumns(rows);
			_modified = true;
		}

		/** Makes the zone's top the two-variable function when checked and complete, else its seasonal top. */
		void savePanel(StorageZone zone)
		{
			IndependentVariable iv = zone.getIndependentVariable();
			if (_useCheck.isSelected() && _rowVariable != null && _colVariable != null && _columnValues.length > 0)
			{
				IndependentVariable two = new IndependentVariable(IndependentVariable.TWO_VARIABLE_TYPE);
				two.setTwoVariableRule(_rowVariable, _colVariable);
				two.setTwoVariableColumnValues(_columnValues);
				List<PairedValues> curves = new ArrayList<>();
				Vector<Vector<Object>> rows = rows();
				for (int c = 1; c <= _columnValues.length; c++)
				{
					double[] xs = new double[rows.size()];
					double[] ys = new double[rows.size()];
					for (int r = 0; r < rows.size(); r++)
					{
						xs[r] = RMAIO.parseDouble(rows.get(r).get(0), Double.NaN);
						ys[r] = RMAIO.parseDouble(rows.get(r).get(c), Double.NaN);
					}
					PairedValues curve = new PairedValues();
					curve.setValues(xs, ys);
					curves.add(curve);
				}
				zone.setTwoVariableFunction(two, curves);
			}
			else if (iv != null && iv.getType() == IndependentVariable.TWO_VARIABLE_TYPE)
			{
				zone.setIndependentVariable(null, null);
			}
		}
	}

	/** Edits the guide curve of the zone's operation set as a function of its credit pool. */
	void editGuideCurve()
	{
		SelectGCJDialog dialog = new SelectGCJDialog(SwingUtilities.getWindowAncestor(this), (OpSet) _zone.getOpSet());
		dialog.setVisible(true);
		_modified |= dialog._isOk;
	}

	/** Saves the name, description and top elevations into the zone; false for a blank name. */
	public boolean savePanel()
	{
		if (_zone == null)
		{
			return true;
		}
		if (_nameDescPanel.getName().trim().isEmpty())
		{
			_nameDescPanel.setName(_zone.getName());
			return false;
		}
		_zone.setName(_nameDescPanel.getName().trim());
		_zone.setDescription(_nameDescPanel.getDescription());
		_zone.setSeasonalRecord(SeasonalRecordJDialog.readTable(_elevationTable));
		_twoVariablePanel.savePanel(_zone);
		_modified = false;
		return true;
	}
}
