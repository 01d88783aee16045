/*
 * Edits the multipliers an alternative applies to the local inflows of the network's junctions.
 * With "Use Inflow Multipliers" off every multiplier is 1. Otherwise either one multiplier applies
 * to every local inflow, or each row of the table has its own. Restore Defaults sets them all to 1.
 * The products window lists, per local inflow, the node's own factor, the multiplier and their
 * product (the factor the compute applies). OK checks the values (numbers not below 0) and writes
 * them into the alternative; Cancel drops the edits.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Modal editor of one alternative's local inflow multipliers. fillForm loads the form, the
 * listener classes call the action methods, and userEnteredValues checks the form and writes it
 * into the alternative.
 */
public class InflowMultiplierEditor extends RmaJDialog
{
	/**
	 * Column indices of _table; the multiplier cells hold text, which is parsed when read.
	 */
	static final int JUNCTION_COL = 0;
	static final int INFLOW_COL = 1;
	static final int MULTIPLIER_COL = 2;

	boolean _canceled = true;
	final RssAlt _alt;
	final AlternativeEditor _altEditor;
	private final RssSystem _system;
	final JCheckBox _useInflowCheck = new JCheckBox("Use Inflow Multipliers");
	final JRadioButton _sameRadio = new JRadioButton("Same Multiplier for All Local Inflows");
	final JRadioButton _eachRadio = new JRadioButton("Multiplier for Each Local Inflow");
	final RmaJTextField _sameField = new RmaJTextField(8);
	/**
	 * Only the multiplier column can be edited, and only while multipliers are on and the
	 * per-inflow radio is chosen.
	 */
	final RmaJTable _table = new RmaJTable(this, new String[] {"Junction", "Local Inflow", "Multiplier"}) {
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == MULTIPLIER_COL && _eachRadio.isSelected() && _useInflowCheck.isSelected();
		}
	};
	private final JButton _restoreButton = new JButton("Restore Defaults");
	private final JButton _productsButton = new JButton("Show Products...");
	/** the junction and local inflow of each row */
	private final List<NamedStringArrayItem> _rows = new ArrayList<>();
	ShowProductsWindow _productsWindow;
	private boolean _modified;
	/**
	 * True while fillForm loads the form, so repaintProductWindow does not count the form's own
	 * loading as a user edit.
	 */
	private boolean _filling;

	InflowMultiplierEditor(AlternativeEditor altEditor, RssAlt alt, RssSystem system)
	{
		super(altEditor, "Inflow Multipliers - " + alt.getName(), true);
		_altEditor = altEditor;
		_alt = alt;
		_system = system;
		ButtonGroup group = new ButtonGroup();
		group.add(_sameRadio);
		group.add(_eachRadio);
		JPanel top = new JPanel(new GridLayout(0, 1));
		top.add(_useInflowCheck);
		JPanel same = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		same.add(_sameRadio);
		same.add(_sameField);
		top.add(same);
		top.add(_eachRadio);
		_table.setAddRemoveEnabled(false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(_restoreButton);
		buttons.add(_productsButton);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		south.add(cmd, BorderLayout.SOUTH);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		cmd.addCmdPanelListener(new InflowMultiplierCommandListener(this));
		_useInflowCheck.addActionListener(new InflowMultiplierUseCheckListener(this));
		_sameRadio.addActionListener(new InflowMultiplierRadioListener(this));
		_eachRadio.addActionListener(new InflowMultiplierRadioListener(this));
		_restoreButton.addActionListener(new InflowMultiplierRestoreDefaultsListener(this));
		_productsButton.addActionListener(new InflowMultiplierShowProductsListener(this));
		_sameField.getDocument().addDocumentListener(new InflowMultiplierDocumentListener(this));
		_table.getModel().addTableModelListener(new InflowMultiplierTableModelListener(this));
		// The form is filled before pack so the packed size fits the loaded rows.
		fillForm();
		pack();
		setLocationRelativeTo(altEditor);
	}

	/** the alternative's multipliers into the form */
	void fillForm()
	{
		_filling = true;
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		model.setRowCount(0);
		_rows.clear();
		// any is set when some factor differs from 1; common is the first factor; same stays true
		// only while every later factor equals it. For factors 1.0, 2.0, 2.0 this gives any true,
		// common 1.0 and same false, so the per-inflow radio is chosen.
		boolean any = false;
		Double common = null;
		boolean same = true;
		for (Object o : _system.getElementVectorByClass(JunctionElement.class))
		{
			JunctionElement junction = (JunctionElement) o;
			for (String[] local : junction.getLocalFlowVector())
			{
				double factor = _alt.getLocationInflowFactor(junction, local[0]);
				any |= factor != 1.0;
				same &= common == null || common == factor;
				common = common == null ? factor : common;
				_rows.add(new NamedStringArrayItem(this, new String[] {junction.getName(), local[0]}));
				model.addRow(new Object[] {junction.getName(), local[0], String.valueOf(factor)});
			}
		}
		// An alternative whose factors are all 1 opens with multipliers off.
		_useInflowCheck.setSelected(any);
		_sameRadio.setSelected(same);
		_eachRadio.setSelected(!same);
		// With no local inflows common stays null and the field shows 1.0.
		_sameField.setText(String.valueOf(common == null ? 1.0 : common));
		_filling = false;
		// useInflowCheckAction runs after _filling is cleared and so marks the form modified;
		// setModified(false) after it resets the flag.
		useInflowCheckAction();
		setModified(false);
	}

	/**
	 * Checks the entered multipliers and writes them into the alternative; false (with a message)
	 * when one is not a number or is below 0.
	 */
	boolean userEnteredValues()
	{
		// Commits a cell edit still in progress so that its text is included in the values read
		// below.
		_table.commitEdit(true);
		double[] values = new double[_rows.size()];
		// Parsed once for all rows; text that is not a number gives NaN, which fails the check
		// below.
		double sameValue = RMAIO.parseDouble(_sameField.getText().trim(), Double.NaN);
		// Every row is checked before any is written, so one bad value leaves the alternative
		// unchanged.
		for (int row = 0; row < values.length; row++)
		{
			double value;
			if (!_useInflowCheck.isSelected())
			{
				value = 1.0;
			}
			else if (_sameRadio.isSelected())
			{
				value = sameValue;
			}
			else
			{
				Object cell = _table.getValueAt(row, MULTIPLIER_COL);
				value = RMAIO.parseDouble(cell == null ? "" : cell.toString().trim(), Double.NaN);
			}
			if (Double.isNaN(value) || value < 0)
			{
				RMAIO.postError(this, "The multiplier of " + _rows.get(row) + " " + _rows.get(row).values[1]
					+ " must be a number not below 0");
				return false;
			}
			values[row] = value;
		}
		// Rows whose junction name no longer finds a JunctionElement are skipped without a
		// message.
		for (int row = 0; row < values.length; row++)
		{
			String[] names = _rows.get(row).values;
			Element junction = _system.findJunction(names[0]);
			if (junction instanceof JunctionElement)
			{
				_alt.setLocationInflowFactor((JunctionElement) junction, names[1], values[row]);
			}
		}
		return true;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** the products follow the edits */
	void repaintProductWindow()
	{
		// Any call outside fillForm counts as a user edit.
		if (!_filling)
		{
			setModified(true);
		}
		// The products window is refilled only while it is open; showProductsAction refills it
		// when it is shown again.
		if (_productsWindow != null && _productsWindow.isVisible())
		{
			_productsWindow.fill();
		}
	}

	void radioSelectionChangedAction()
	{
		// The field and the table are each enabled only in their own mode and only while
		// multipliers are on.
		_sameField.setEnabled(_useInflowCheck.isSelected() && _sameRadio.isSelected());
		_table.setEnabled(_useInflowCheck.isSelected() && _eachRadio.isSelected());
		repaintProductWindow();
	}

	void useInflowCheckAction()
	{
		// Turning multipliers off disables both radios and Restore Defaults; the enabling of the
		// field and table follows in radioSelectionChangedAction.
		boolean use = _useInflowCheck.isSelected();
		_sameRadio.setEnabled(use);
		_eachRadio.setEnabled(use);
		_restoreButton.setEnabled(use);
		radioSelectionChangedAction();
	}

	/** every multiplier back to 1 */
	void restoreDefaultsAction()
	{
		_table.commitEdit(false);
		// Both the common field and every cell are reset whichever mode is chosen, as text like
		// the values fillForm loads.
		_sameField.setText("1.0");
		for (int row = 0; row < _table.getRowCount(); row++)
		{
			_table.setValueAt("1.0", row, MULTIPLIER_COL);
		}
	}

	void showProductsAction()
	{
		// Created once and reused, so later calls only refill and show it.
		if (_productsWindow == null)
		{
			_productsWindow = new ShowProductsWindow();
		}
		_productsWindow.fill();
		_productsWindow.setVisible(true);
	}

	/** the multiplier the form gives the row (1 when off, NaN when not a number) */
	double getMultiplier(int row)
	{
		if (!_useInflowCheck.isSelected())
		{
			return 1.0;
		}
		// In the common mode every row reads the field's text. In the per-inflow mode an empty
		// cell becomes the text "null", which is not a number.
		String text = _sameRadio.isSelected() ? _sameField.getText()
			: String.valueOf(_table.getValueAt(row, MULTIPLIER_COL));
		return RMAIO.parseDouble(text.trim(), Double.NaN);
	}

	/** the factor of the node of the row's local inflow (1 without one) */
	double getNodeFactor(int row)
	{
		String[] names = _rows.get(row).values;
		Element junction = _system.findJunction(names[0]);
		// The factor comes from the node of the named local inflow in that junction; a missing
		// junction or node gives 1.
		RssNode node = junction instanceof JunctionElement ? ((JunctionElement) junction).getLocalFlowNode(names[1]) : null;
		return node == null ? 1.0 : node.getTSFactor(RssModelVariableConstants.FLOW_LOCAL);
	}

	/** Lists per local inflow: the node's factor, the multiplier and their product. */
	class ShowProductsWindow extends RmaJDialog
	{
		/**
		 * Read-only table rebuilt by fill. For a node factor 0.5 and a multiplier of 2 it shows a
		 * product of 1.0.
		 */
		final JTable _productsTable = new JTable(new DefaultTableModel(
			new String[] {"Junction", "Local Inflow", "Factor", "Multiplier", "Product"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		});

		ShowProductsWindow()
		{
			super(InflowMultiplierEditor.this, "Inflow Multiplier Products", false);
			ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_CLOSE);
			cmd.addCmdPanelListener(new ShowProductsWindowCommandListener(this));
			getContentPane().add(new javax.swing.JScrollPane(_productsTable), BorderLayout.CENTER);
			getContentPane().add(cmd, BorderLayout.SOUTH);
			setSize(450, 300);
			setLocationRelativeTo(InflowMultiplierEditor.this);
		}

		void fill()
		{
			DefaultTableModel model = (DefaultTableModel) _productsTable.getModel();
			model.setRowCount(0);
			for (int row = 0; row < _rows.size(); row++)
			{
				double factor = getNodeFactor(row);
				double multiplier = getMultiplier(row);
				// A multiplier that is not a number leaves both the Multiplier and Product cells
				// blank, while the factor is still shown.
				model.addRow(new Object[] {_rows.get(row).values[0], _rows.get(row).values[1], factor,
					Double.isNaN(multiplier) ? "" : multiplier, Double.isNaN(multiplier) ? "" : factor * multiplier});
			}
		}
	}
}
