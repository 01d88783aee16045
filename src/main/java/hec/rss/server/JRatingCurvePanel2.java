/*
 * Rating curve editor (flow to stage): no rating, or a rating given in the table of paired values
 * (PairedValuesExtPanel) and plotted beside it (RatingCurvePanel). The table's Edit Column action
 * adds a number to, or multiplies by a number, the values of a column; Define by Function fills
 * the table from stage = stage at zero flow + a * flow^b. fill shows a rating, getRating gives the
 * edited one.
 */
package hec.rss.server;

import hec.gfx2d.G2dPanel;
import hec.model.PairedValues;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class JRatingCurvePanel2 extends JPanel
{
	final JRadioButton _noneRadio = new JRadioButton("No Rating Curve");
	final JRadioButton _ratingRadio = new JRadioButton("Rating Curve");
	final JButton _defineButton = new JButton("Define by Function...");
	final PairedValuesExtPanel _valuesPanel = new PairedValuesExtPanel();
	final RatingCurvePanel _plotPanel = new RatingCurvePanel();

	public JRatingCurvePanel2()
	{
		super(new BorderLayout(5, 5));
		ButtonGroup group = new ButtonGroup();
		group.add(_noneRadio);
		group.add(_ratingRadio);
		JPanel top = new JPanel();
		top.add(_noneRadio);
		top.add(_ratingRadio);
		top.add(_defineButton);
		add(top, BorderLayout.NORTH);
		JPanel center = new JPanel(new GridLayout(1, 2, 5, 5));
		center.add(_valuesPanel);
		center.add(_plotPanel);
		add(center, BorderLayout.CENTER);
		addListeners();
	}

	/** the listeners of the radios, the buttons and the table's edits */
	protected void addListeners()
	{
		RatingCurveSelectRadioListener select = new RatingCurveSelectRadioListener(this);
		_noneRadio.addActionListener(select);
		_ratingRadio.addActionListener(select);
		_defineButton.addActionListener(new RatingCurveDefineFunctionListener(this));
		_valuesPanel._editButton.addActionListener(new PairedValuesEditActionListener(_valuesPanel));
		_valuesPanel.addCellEditorListener(new RatingCurvePanel2EditorListener(_plotPanel, this));
	}

	/** Shows the rating (none when it has no values). */
	public void fill(PairedValues rating)
	{
		_plotPanel._data.fill(_valuesPanel._table, rating);
		(rating != null && rating.size() > 1 ? _ratingRadio : _noneRadio).setSelected(true);
		selectRadioAction();
		_plotPanel.replot();
	}

	/** the rating of the form; null when there is none */
	public PairedValues getRating()
	{
		_valuesPanel._table.commitEdit(true);
		_plotPanel._data.setData(_valuesPanel._table, 0, 1);
		return _ratingRadio.isSelected() ? _plotPanel._data.toPairedValues() : null;
	}

	/** The table, its edit and the function are used only with a rating curve. */
	void selectRadioAction()
	{
		boolean rating = _ratingRadio.isSelected();
		_valuesPanel._table.setEnabled(rating);
		_valuesPanel._editButton.setEnabled(rating);
		_defineButton.setEnabled(rating);
	}

	/** Asks for the function of the rating and fills the table from it. */
	void displayDefineFunctionDialog()
	{
		RmaJDecimalField a = new RmaJDecimalField(1, 8);
		RmaJDecimalField b = new RmaJDecimalField(0.5, 8);
		RmaJDecimalField zero = new RmaJDecimalField(0, 8);
		RmaJDecimalField max = new RmaJDecimalField(10000, 8);
		RmaJIntegerField points = new RmaJIntegerField(11, 8);
		JPanel panel = new JPanel(new GridLayout(5, 2, 5, 5));
		Object[] rows = {"Coefficient a:", a, "Exponent b:", b, "Stage at Zero Flow:", zero, "Maximum Flow:", max,
			"Number of Points:", points};
		for (Object o : rows)
		{
			panel.add(o instanceof String ? new JLabel((String) o) : (java.awt.Component) o);
		}
		if (JOptionPane.showConfirmDialog(this, panel, "Stage = Stage at Zero Flow + a * Flow^b",
			JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
		{
			defineByFunction(a.getValue(), b.getValue(), zero.getValue(), max.getValue(), points.getValue());
		}
	}

	/** Fills the table with points from flow 0 to the maximum flow of stage = zero + a * flow^b. */
	void defineByFunction(double a, double b, double zero, double maxFlow, int points)
	{
		int n = Math.max(2, points);
		double[] flows = new double[n];
		double[] stages = new double[n];
		for (int i = 0; i < n; i++)
		{
			flows[i] = maxFlow * i / (n - 1);
			stages[i] = zero + a * Math.pow(flows[i], b);
		}
		PairedValues rating = new PairedValues();
		rating.setValues(flows, stages);
		fill(rating);
	}

	/** The table of the rating's flows and stages, with the Edit Column action. */
	class PairedValuesExtPanel extends JPanel
	{
		final RmaJTable _table = new RmaJTable(this, new String[] {"Flow (cfs)", "Stage (ft)"});
		final JButton _editButton = new JButton("Edit Column...");

		PairedValuesExtPanel()
		{
			super(new BorderLayout(5, 5));
			_table.setDoubleCellEditor(0, 1);
			add(_table.getScrollPane(), BorderLayout.CENTER);
			JPanel buttons = new JPanel();
			buttons.add(_editButton);
			add(buttons, BorderLayout.SOUTH);
		}

		void addCellEditorListener(javax.swing.event.CellEditorListener listener)
		{
			for (int c = 0; c < 2; c++)
			{
				_table.getColumnModel().getColumn(c).getCellEditor().addCellEditorListener(listener);
			}
		}

		/** Asks which column to change, how and by what, then changes it. */
		void editColumnValuesAction()
		{
			JComboBox<String> column = new JComboBox<>(new String[] {"Flow", "Stage"});
			column.setSelectedIndex(Math.max(0, _table.getSelectedColumn()));
			JComboBox<String> how = new JComboBox<>(new String[] {"Add", "Multiply by"});
			RmaJDecimalField value = new RmaJDecimalField(0, 8);
			JPanel panel = new JPanel();
			panel.add(column);
			panel.add(how);
			panel.add(value);
			if (JOptionPane.showConfirmDialog(this, panel, "Edit Column", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
				editColumn(column.getSelectedIndex(), how.getSelectedIndex() == 1, value.getValue());
			}
		}

		/** Adds the value to (or multiplies by it) every number of the column. */
		void editColumn(int column, boolean multiply, double value)
		{
			_table.commitEdit(true);
			DefaultTableModel model = (DefaultTableModel) _table.getModel();
			for (int r = 0; r < model.getRowCount(); r++)
			{
				double v = RMAIO.parseDouble(model.getValueAt(r, column), Double.NaN);
				if (!Double.isNaN(v))
				{
					model.setValueAt(multiply ? v * value : v + value, r, column);
				}
			}
			_plotPanel.replot();
		}
	}

	/** The plot of the rating in the table. */
	class RatingCurvePanel extends G2dPanel
	{
		final PairedTableData _data = new PairedTableData("Rating");

		void replot()
		{
			_data.setData(_valuesPanel._table, 0, 1);
			_data.plot(this);
		}
	}
}
