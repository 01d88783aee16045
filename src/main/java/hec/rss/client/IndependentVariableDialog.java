/*
 * Chooses what a release function is a function of: a model variable of the network (a series a
 * compute makes or reads at an element), an external time series read from the rule's input data,
 * a state variable, a global variable, or a table of two variables. The function combo shows the
 * card of the kind chosen; each card but the two-variable one also sets the time-series function
 * (current, previous, offset value, or the average, maximum or minimum over a period). OK checks
 * the card and hides the dialog; getIndependentVariable then gives the variable chosen.
 */
package hec.rss.client;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.globalvariable.GlobalVariable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

/**
 * Each card keeps its own selection between uses; getIndependentVariable builds a new variable
 * from the card the combo names, setIndependentVariable does the reverse, and setNetwork has to
 * come first for the cards that look items up in the network.
 */
public class IndependentVariableDialog extends RmaJDialog
{
	public static final String MODEL_VARIABLE = "Model Variable";
	public static final String TIME_SERIES = "External Time Series";
	public static final String STATE_VARIABLE = "State Variable";
	public static final String GLOBAL_VARIABLE = "Global Variable";
	public static final String TWO_VARIABLES = "Two Variables";
	/**
	 * FUNCTIONS and FUNCTION_TYPES are read in parallel by index, in both directions: "State
	 * Variable" sits at index 2 of one and STATE_VARIABLE_TYPE at index 2 of the other, so
	 * reordering one array alone swaps the kinds the combo reports.
	 */
	private static final String[] FUNCTIONS = {MODEL_VARIABLE, TIME_SERIES, STATE_VARIABLE, GLOBAL_VARIABLE, TWO_VARIABLES};
	private static final int[] FUNCTION_TYPES = {IndependentVariable.MODEL_VARIABLE_TYPE,
		IndependentVariable.TIME_SERIES_TYPE, IndependentVariable.STATE_VARIABLE_TYPE,
		IndependentVariable.GLOBAL_VARIABLE_TYPE, IndependentVariable.TWO_VARIABLE_TYPE};
	/**
	 * The two-variable card's interpolation choices; the chosen text itself is what the variable
	 * stores.
	 */
	static final String[] INTERP_TYPES = {"Linear", "Step"};

	/** A panel the dialog saves on OK, beside the variable's own cards. */
	protected interface ExtraPanel
	{
		void save();
	}

	protected RmaJComboBox<String> _releaseFunctionCombo;
	protected JPanel _cardPanel;
	protected boolean _canceled = true;
	/** the time-series card's "define zone with time series" is checked */
	protected boolean _isTimeSeriesChecked;
	protected ExtraPanel _extraPanel;
	/**
	 * Read only while building the controls, to preselect the kind shown first.
	 */
	private final int _initialType;
	private RssSystem _network;
	ModelVariablePanel _modelVariablePanel;
	TimeSeriesPanel _timeSeriesPanel;
	StateVariablePanel _stateVariablePanel;
	GlobalVariablePanel _globalVariablePanel;
	TwoVariablePanel _twoVariablePanel;

	public IndependentVariableDialog(Frame parent, boolean modal)
	{
		this(parent, modal, IndependentVariable.MODEL_VARIABLE_TYPE, "Independent Variable");
	}

	/** type: the kind of variable shown first (an IndependentVariable type code) */
	public IndependentVariableDialog(Frame parent, boolean modal, int type, String title)
	{
		super(parent, title, modal);
		// Must be set before buildControls, which reads it to preselect the combo.
		_initialType = type;
		buildControls();
		addWindowListener(new IndependentVariableWindowAdapter(this));
		pack();
		setLocation();
	}

	protected void buildControls()
	{
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel top = new JPanel();
		top.add(new JLabel("Release Function of:"));
		// The items come from the overridable getOpSupportFunctions, while all five cards are
		// added below regardless, so a subclass can offer fewer kinds without removing any card.
		_releaseFunctionCombo = new RmaJComboBox<>(getOpSupportFunctions());
		top.add(_releaseFunctionCombo);
		content.add(top, BorderLayout.NORTH);
		_cardPanel = new JPanel(new CardLayout());
		_modelVariablePanel = new ModelVariablePanel();
		_timeSeriesPanel = new TimeSeriesPanel(this);
		_stateVariablePanel = new StateVariablePanel();
		_globalVariablePanel = new GlobalVariablePanel(this);
		_twoVariablePanel = new TwoVariablePanel(this);
		// Each card is registered under the same text as its combo item, which is what lets
		// releasefunctionComboChanged show a card by the item's toString.
		_cardPanel.add(_modelVariablePanel, MODEL_VARIABLE);
		_cardPanel.add(_timeSeriesPanel, TIME_SERIES);
		_cardPanel.add(_stateVariablePanel, STATE_VARIABLE);
		_cardPanel.add(_globalVariablePanel, GLOBAL_VARIABLE);
		_cardPanel.add(_twoVariablePanel, TWO_VARIABLES);
		content.add(_cardPanel, BorderLayout.CENTER);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(new IndependentVariableButtonListener(this));
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// A type that matches no entry leaves the combo on its default first item.
		for (int i = 0; i < FUNCTION_TYPES.length; i++)
		{
			if (FUNCTION_TYPES[i] == _initialType)
			{
				_releaseFunctionCombo.setSelectedItem(FUNCTIONS[i]);
			}
		}
		// The listener is attached only after the preselection, so that selection never reaches
		// it; the direct call that follows shows the matching card instead.
		_releaseFunctionCombo.addItemListener(new ReleaseFunctionComboListener(this));
		releasefunctionComboChanged();
	}

	/** the kinds of variable offered, each the name of its card */
	protected String[] getOpSupportFunctions()
	{
		// Returns a copy, so a caller changing the array cannot change FUNCTIONS.
		return FUNCTIONS.clone();
	}

	protected IndependentVariable createIndependentVariable(int type)
	{
		return new IndependentVariable(type);
	}

	/** the type code of the kind chosen */
	protected int getIndependentVariableType()
	{
		// The lookup is by item text: no selection, or an item that is not one of the five names
		// (such as a subclass's own item), falls back to the model variable type.
		Object function = _releaseFunctionCombo.getSelectedItem();
		for (int i = 0; i < FUNCTIONS.length; i++)
		{
			if (FUNCTIONS[i].equals(function))
			{
				return FUNCTION_TYPES[i];
			}
		}
		return IndependentVariable.MODEL_VARIABLE_TYPE;
	}

	protected void releasefunctionComboChanged()
	{
		Object function = _releaseFunctionCombo.getSelectedItem();
		// With nothing selected the card shown stays as it is.
		if (function != null)
		{
			((CardLayout) _cardPanel.getLayout()).show(_cardPanel, function.toString());
		}
	}

	/** Shows or hides the time-series function of the cards. */
	protected void setTSOptionVisible(boolean visible)
	{
		// The global card hides its options through its own method; the two-variable card has no
		// time-series function and is not touched.
		_modelVariablePanel._tsOptionsPanel.setVisible(visible);
		_timeSeriesPanel._tsOptionsPanel.setVisible(visible);
		_stateVariablePanel._tsOptionsPanel.setVisible(visible);
		_globalVariablePanel.setTSOptionVisible(visible);
	}

	/** The card chosen has a complete entry (a message tells what is missing when not). */
	protected boolean isValidDialog()
	{
		// missing carries a message for the user; an options form that fails its own check returns
		// false directly instead, with no message from this method.
		String missing = null;
		switch (getIndependentVariableType())
		{
			case IndependentVariable.MODEL_VARIABLE_TYPE:
				if (_modelVariablePanel._selected == null)
				{
					missing = "No Model Variable Selected";
				}
				else if (!_modelVariablePanel._tsOptionsPanel.isValidForm())
				{
					return false;
				}
				break;
			case IndependentVariable.TIME_SERIES_TYPE:
				// The name may be empty only when the dialog's define-zone flag is set.
				if (!_isTimeSeriesChecked && _timeSeriesPanel._nameTxt.getText().trim().isEmpty())
				{
					missing = "No Time-Series Name Given";
				}
				else if (!_timeSeriesPanel._tsOptionsPanel.isValidForm())
				{
					return false;
				}
				break;
			case IndependentVariable.STATE_VARIABLE_TYPE:
				if (_stateVariablePanel._selected == null)
				{
					missing = "No State Variable Selected";
				}
				else if (!_stateVariablePanel._tsOptionsPanel.isValidForm())
				{
					return false;
				}
				break;
			case IndependentVariable.GLOBAL_VARIABLE_TYPE:
				// The global card's own check decides alone; no message is shown from here.
				return _globalVariablePanel.isValidForm();
			case IndependentVariable.TWO_VARIABLE_TYPE:
				// missingEntry requires the two variables and the column values.
				missing = _twoVariablePanel.missingEntry();
				break;
			// An unknown type passes with no message.
			default:
		}
		if (missing != null)
		{
			JOptionPane.showMessageDialog(this, missing, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		}
		return missing == null;
	}

	public void setNetwork(RssSystem network)
	{
		_network = network;
		// Updated first because the two-variable combos are filled from this card's variable list
		// at the end.
		_modelVariablePanel.setNetwork(network);
		_stateVariablePanel.setNetwork(network);
		// A null network leaves the global card as it was, while the model and state cards are
		// given the null.
		if (network != null)
		{
			_globalVariablePanel.setNetwork(network);
		}
		_twoVariablePanel.setNetwork();
	}

	public RssSystem getNetwork()
	{
		return _network;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** the variable the dialog shows: of the kind chosen, from its card */
	public IndependentVariable getIndependentVariable()
	{
		// Each call makes a fresh variable; the time-series function of the model, time-series and
		// state cards is copied once after the switch, while the global card sets its own and the
		// two-variable card has none.
		int type = getIndependentVariableType();
		IndependentVariable variable = createIndependentVariable(type);
		TimeSeriesOptionsPanel options = null;
		switch (type)
		{
			case IndependentVariable.MODEL_VARIABLE_TYPE:
				// With no model variable selected, nothing beyond the type is set, since
				// setVariable ignores a null proxy.
				_modelVariablePanel.setVariable(variable, _modelVariablePanel._selected);
				options = _modelVariablePanel._tsOptionsPanel;
				break;
			case IndependentVariable.TIME_SERIES_TYPE:
				variable.setTimeSeriesName(_timeSeriesPanel._nameTxt.getText().trim());
				variable.setTimeSeriesOptions(_isTimeSeriesChecked);
				options = _timeSeriesPanel._tsOptionsPanel;
				break;
			case IndependentVariable.STATE_VARIABLE_TYPE:
				variable.setStateVariable(_stateVariablePanel._selected);
				options = _stateVariablePanel._tsOptionsPanel;
				break;
			case IndependentVariable.GLOBAL_VARIABLE_TYPE:
				variable.setGlobalVariable(_globalVariablePanel.getSelectedGlobalVariable());
				variable.setTimeSeriesOptions(_globalVariablePanel.getTimeSeriesOptionFunction(),
					_globalVariablePanel.getTimeSeriesOptionLag(), _globalVariablePanel.getTimeSeriesOptionPeriod());
				break;
			case IndependentVariable.TWO_VARIABLE_TYPE:
				_twoVariablePanel.save(variable);
				break;
			default:
		}
		if (options != null)
		{
			variable.setTimeSeriesOptions(options.getFunctionType(), options.getLag(), options.getPeriod());
		}
		return variable;
	}

	/** Shows the variable: its kind's card filled from it; null leaves the cards empty. */
	public void setIndependentVariable(IndependentVariable variable)
	{
		// A null variable leaves the combo and every card as they were.
		if (variable == null)
		{
			return;
		}
		for (int i = 0; i < FUNCTION_TYPES.length; i++)
		{
			if (FUNCTION_TYPES[i] == variable.getType())
			{
				_releaseFunctionCombo.setSelectedItem(FUNCTIONS[i]);
			}
		}
		TimeSeriesOptionsPanel options = null;
		switch (variable.getType())
		{
			case IndependentVariable.MODEL_VARIABLE_TYPE:
				// The proxy is found by the variable's series name and model variable id; when
				// none matches, select(null) clears the card's selection.
				_modelVariablePanel.select(_modelVariablePanel.findVariable(variable.getTSProxyName(), variable.getModelVariableId()));
				options = _modelVariablePanel._tsOptionsPanel;
				break;
			case IndependentVariable.TIME_SERIES_TYPE:
				_timeSeriesPanel._nameTxt.setText(variable.getTimeSeriesName());
				_timeSeriesPanel.jDefineZoneWithTimeSeriesCheck.setSelected(variable.isTSOptChecked());
				_isTimeSeriesChecked = variable.isTSOptChecked();
				// When the zone is defined by the series, its time-series function is disabled,
				// though its values are still filled below.
				_timeSeriesPanel._tsOptionsPanel.setEnabled(!_isTimeSeriesChecked);
				options = _timeSeriesPanel._tsOptionsPanel;
				break;
			case IndependentVariable.STATE_VARIABLE_TYPE:
				// Without a network the state card's selection is cleared, so setNetwork has to
				// run before this for the variable to be found.
				_stateVariablePanel.select(_network == null ? null : _network.getStateVariable(variable.getStateVariableName()));
				options = _stateVariablePanel._tsOptionsPanel;
				break;
			case IndependentVariable.GLOBAL_VARIABLE_TYPE:
				_globalVariablePanel.setSelectedGlobalVariable(_network == null ? null
					: _network.getGlobalVariable(variable.getGlobalVariableName()));
				_globalVariablePanel.setTimeSeriesOptions(variable.getTimeSeriesFunction(), variable.getTimeSeriesLag(),
					variable.getTimeSeriesPeriod());
				break;
			case IndependentVariable.TWO_VARIABLE_TYPE:
				_twoVariablePanel.fill(variable);
				break;
			default:
		}
		if (options != null)
		{
			// Copied only for the three cards that have a time-series options panel; the global
			// card took its function above.
			options.setTimeSeriesOptions(variable.getTimeSeriesFunction(), variable.getTimeSeriesLag(),
				variable.getTimeSeriesPeriod());
		}
	}

	/** a row of label and field for the cards' grids */
	static void addRow(JPanel panel, int row, String label, java.awt.Component field)
	{
		// A fresh constraints object per call; with gridx left relative, label and field fall side
		// by side on the given row, and only the field stretches to take spare width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 5, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = row;
		panel.add(new JLabel(label), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		panel.add(field, gbc);
	}

	/** The model variable card: the network's model variables, the one selected and its function. */
	static class ModelVariablePanel extends AbstractModelVariablePanel
	{
		final JButton _selectButton = new JButton("Select");
		final RmaJTextField _selectedTxt = new RmaJTextField();
		final TimeSeriesOptionsPanel _tsOptionsPanel = new TimeSeriesOptionsPanel();
		/**
		 * Null until a table choice or setIndependentVariable selects one; isValidDialog refuses
		 * the model card while it is null.
		 */
		TSRecordProxy _selected;

		ModelVariablePanel()
		{
			_selectedTxt.setEditable(false);
			JPanel south = new JPanel(new GridBagLayout());
			addRow(south, 0, "Selected Model Variable:", _selectedTxt);
			south.add(_selectButton);
			JPanel options = new JPanel(new BorderLayout());
			options.add(south, BorderLayout.NORTH);
			options.add(_tsOptionsPanel, BorderLayout.WEST);
			add(options, BorderLayout.SOUTH);
			_selectButton.setEnabled(false);
			_selectButton.addActionListener(new ModelVariableSelectAction(this));
			_elementTable.addMouseListener(new ModelVariableMouseAdapter(this));
			_elementTable.getSelectionModel().addListSelectionListener(new ModelVariableSelectionListener(this));
		}

		void selectTableElement()
		{
			TSRecordProxy proxy = getSelectedVariable();
			// With no row selected the earlier choice is kept.
			if (proxy != null)
			{
				select(proxy);
			}
		}

		void select(TSRecordProxy proxy)
		{
			_selected = proxy;
			// The text is the proxy's location and parameter names; null empties both the choice
			// and the text.
			_selectedTxt.setText(proxy == null ? "" : locationName(proxy) + " " + paramName(proxy));
		}

		/** Makes the variable a model variable of the proxy. */
		void setVariable(IndependentVariable variable, TSRecordProxy proxy)
		{
			// A null proxy leaves the variable untouched, so it keeps only its type.
			if (proxy != null)
			{
				variable.setModalVariableInfo(proxy, element(proxy), RssModelVariableSet.getModelVariable(proxy.getVariableId()));
				variable.setModelVariableString(locationName(proxy) + " " + paramName(proxy));
			}
		}
	}

	/** The external time series card: the name of the series the rule reads from its input data. */
	static class TimeSeriesPanel extends JPanel
	{
		final IndependentVariableDialog dialog;
		final RmaJTextField _nameTxt = new RmaJTextField(20);
		/**
		 * Its state is mirrored in the dialog's _isTimeSeriesChecked, which getIndependentVariable
		 * and isValidDialog read instead of the box, so the two have to be kept in step.
		 */
		final JCheckBox jDefineZoneWithTimeSeriesCheck = new JCheckBox("Define Zone with Time Series");
		final TimeSeriesOptionsPanel _tsOptionsPanel = new TimeSeriesOptionsPanel();

		TimeSeriesPanel(IndependentVariableDialog dialog)
		{
			super(new GridBagLayout());
			this.dialog = dialog;
			addRow(this, 0, "Time-Series Name:", _nameTxt);
			addRow(this, 1, "", jDefineZoneWithTimeSeriesCheck);
			addRow(this, 2, "", _tsOptionsPanel);
			jDefineZoneWithTimeSeriesCheck.addActionListener(new TimeSeriesCheckListener(this));
		}
	}

	/** The state variable card: the network's state variables and the one selected. */
	static class StateVariablePanel extends JPanel
	{
		final RmaJTable _stateVariableTable = new RmaJTable(this, new String[] {"State Variable", "Description"});
		final JButton _selectButton = new JButton("Select");
		final RmaJTextField _selectedTxt = new RmaJTextField();
		final TimeSeriesOptionsPanel _tsOptionsPanel = new TimeSeriesOptionsPanel();
		/**
		 * Parallel to the table's rows: row i shows _variables.get(i), which selectStateVariable
		 * depends on; setNetwork keeps them aligned by clearing both and appending to both
		 * together.
		 */
		final List<StateVariable> _variables = new ArrayList<>();
		StateVariable _selected;

		StateVariablePanel()
		{
			super(new BorderLayout(5, 5));
			_stateVariableTable.setEditable(false);
			_stateVariableTable.setAddRemoveEnabled(false);
			_stateVariableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			add(_stateVariableTable.getScrollPane(), BorderLayout.CENTER);
			_selectedTxt.setEditable(false);
			JPanel south = new JPanel(new GridBagLayout());
			addRow(south, 0, "Selected State Variable:", _selectedTxt);
			south.add(_selectButton);
			addRow(south, 1, "", _tsOptionsPanel);
			add(south, BorderLayout.SOUTH);
			_selectButton.setEnabled(false);
			_selectButton.addActionListener(new StateVariableSelectAction(this));
			_stateVariableTable.addMouseListener(new StateVariableMouseAdapter(this));
			_stateVariableTable.getSelectionModel().addListSelectionListener(new StateVariableSelectionListener(this));
		}

		void setNetwork(RssSystem network)
		{
			_variables.clear();
			_stateVariableTable.deleteCells();
			// A null network leaves the table empty; each listed item is cast to StateVariable.
			for (Object o : network == null ? new ArrayList<>() : network.getStateVariableList())
			{
				StateVariable sv = (StateVariable) o;
				_variables.add(sv);
				Vector<Object> row = new Vector<>();
				row.add(sv.getName());
				row.add(sv.getDescription());
				_stateVariableTable.appendRow(row);
			}
		}

		void selectStateVariable()
		{
			int row = _stateVariableTable.getSelectedRow();
			// getSelectedRow gives -1 with no selection, which the bounds check turns into no
			// change.
			if (row >= 0 && row < _variables.size())
			{
				select(_variables.get(row));
			}
		}

		void select(StateVariable sv)
		{
			_selected = sv;
			_selectedTxt.setText(sv == null ? "" : sv.getName());
		}
	}

	/**
	 * The two-variable card: the table's row and column variables (model variables), how the
	 * table is read between their values, and the values of each axis.
	 */
	static class TwoVariablePanel extends JPanel
	{
		final IndependentVariableDialog dialog;
		final RmaJComboBox<String> _rowVariableCombo = new RmaJComboBox<>();
		final RmaJComboBox<String> _colVariableCombo = new RmaJComboBox<>();
		final RmaJComboBox<String> _rowInterpCombo = new RmaJComboBox<>(INTERP_TYPES);
		final RmaJComboBox<String> _colInterpCombo = new RmaJComboBox<>(INTERP_TYPES);
		final RmaJTextField _rowValuesTxt = new RmaJTextField(20);
		final RmaJTextField _colValuesTxt = new RmaJTextField(20);
		/**
		 * Null until edited or filled from a variable; an accepted entry with no values gives an
		 * empty array instead.
		 */
		String[] _rowValues;
		String[] _colValues;
		/**
		 * Null while its combo shows the blank first item.
		 */
		TSRecordProxy _rowVariable;
		TSRecordProxy _colVariable;

		TwoVariablePanel(IndependentVariableDialog dialog)
		{
			super(new GridBagLayout());
			this.dialog = dialog;
			_rowValuesTxt.setEditable(false);
			_colValuesTxt.setEditable(false);
			JButton rowValues = new JButton("Row Values...");
			JButton colValues = new JButton("Column Values...");
			addRow(this, 0, "Row Variable:", _rowVariableCombo);
			addRow(this, 1, "Row Interpolation:", _rowInterpCombo);
			addRow(this, 2, "Row Values:", _rowValuesTxt);
			add(rowValues);
			addRow(this, 3, "Column Variable:", _colVariableCombo);
			addRow(this, 4, "Column Interpolation:", _colInterpCombo);
			addRow(this, 5, "Column Values:", _colValuesTxt);
			add(colValues);
			_rowVariableCombo.addItemListener(new TwoVariableRowComboListener(this));
			_colVariableCombo.addItemListener(new TwoVariableColComboListener(this));
			_rowInterpCombo.addItemListener(new TwoVariableRowInterpListener(this));
			_colInterpCombo.addItemListener(new TwoVariableColInterpListener(this));
			rowValues.addActionListener(new TwoVariableRowValuesButtonListener(this));
			colValues.addActionListener(new TwoVariableColumnValuesButtonListener(this));
		}

		/** Lists the network's model variables in both combos. */
		void setNetwork()
		{
			for (RmaJComboBox<String> combo : List.of(_rowVariableCombo, _colVariableCombo))
			{
				combo.removeAllItems();
				// The blank first item shifts every variable one place: combo index i + 1 holds
				// variable i of the model card's list, so index 3 is variable 2.
				combo.addItem("");
				for (TSRecordProxy proxy : dialog._modelVariablePanel._variables)
				{
					combo.addItem(label(proxy));
				}
			}
		}

		private String label(TSRecordProxy proxy)
		{
			return dialog._modelVariablePanel.locationName(proxy) + " " + AbstractModelVariablePanel.paramName(proxy);
		}

		private TSRecordProxy variableAt(RmaJComboBox<String> combo)
		{
			// The blank item gives -1, and both that and an index past the list give null.
			int index = combo.getSelectedIndex() - 1;
			List<TSRecordProxy> variables = dialog._modelVariablePanel._variables;
			return index < 0 || index >= variables.size() ? null : variables.get(index);
		}

		void rowVariableComboChanged()
		{
			_rowVariable = variableAt(_rowVariableCombo);
		}

		void colVariableComboChanged()
		{
			_colVariable = variableAt(_colVariableCombo);
		}

		/** The row values are read between by the interpolation chosen. */
		void rowInterpTypeComboChanged()
		{
			// The chosen interpolation is only shown as the values' tooltip here; save reads the
			// combo itself.
			_rowValuesTxt.setToolTipText((String) _rowInterpCombo.getSelectedItem());
		}

		void colInterpTypeComboChanged()
		{
			_colValuesTxt.setToolTipText((String) _colInterpCombo.getSelectedItem());
		}

		void editRowColumnValuesAction()
		{
			_rowValues = editValues("Row", _rowValues, _rowValuesTxt);
		}

		void editColColumnValuesAction()
		{
			_colValues = editValues("Column", _colValues, _colValuesTxt);
		}

		/** Asks for the axis values, separated by commas; non-numbers are refused. */
		private String[] editValues(String axis, String[] values, RmaJTextField field)
		{
			// The entry starts with the current values joined by ", "; Cancel returns null, which
			// keeps the old values.
			Object typed = JOptionPane.showInputDialog(this, axis + " values (separated by commas):", axis + " Values",
				JOptionPane.QUESTION_MESSAGE, null, null, values == null ? "" : String.join(", ", values));
			if (typed == null)
			{
				return values;
			}
			List<String> read = new ArrayList<>();
			// For example "1, 2,, 3" gives {"1", "2", "3"}, skipping the empty part, while "1, x"
			// warns about x and keeps the old values whole; accepted values stay as the trimmed
			// text typed, so "1e3" stays "1e3".
			for (String part : typed.toString().split(","))
			{
				String value = part.trim();
				if (value.isEmpty())
				{
					continue;
				}
				try
				{
					Double.parseDouble(value);
				}
				catch (NumberFormatException e)
				{
					JOptionPane.showMessageDialog(this, value + " is not a number.", axis + " Values", JOptionPane.WARNING_MESSAGE);
					return values;
				}
				read.add(value);
			}
			String[] result = read.toArray(new String[0]);
			// The field shows the values rejoined, so "1,2" becomes "1, 2".
			field.setText(String.join(", ", result));
			return result;
		}

		String missingEntry()
		{
			// Checked in this order, so missing variables are reported before missing column
			// values.
			if (_rowVariable == null || _colVariable == null)
			{
				return "The Row and the Column Variable Must Both Be Selected";
			}
			return _colValues == null || _colValues.length == 0 ? "No Column Values Given" : null;
		}

		private IndependentVariable axis(TSRecordProxy proxy, String[] values)
		{
			// Each axis becomes its own model-variable variable carrying its values through
			// setTwoVariableColumnValues, the same setter for the row axis as for the column axis.
			IndependentVariable variable = new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE);
			dialog._modelVariablePanel.setVariable(variable, proxy);
			variable.setTwoVariableColumnValues(values);
			return variable;
		}

		void save(IndependentVariable variable)
		{
			variable.setTwoVariableRule(axis(_rowVariable, _rowValues), axis(_colVariable, _colValues));
			variable.setRowVariableInterpType((String) _rowInterpCombo.getSelectedItem());
			variable.setColVariableInterpType((String) _colInterpCombo.getSelectedItem());
			// The column values are also set on the outer variable, and fill reads them back from
			// there, while the row values are read back from the row axis.
			variable.setTwoVariableColumnValues(_colValues);
		}

		void fill(IndependentVariable variable)
		{
			IndependentVariable row = variable.getRowVariable();
			IndependentVariable col = variable.getColVariable();
			AbstractModelVariablePanel variables = dialog._modelVariablePanel;
			// Each axis is found again among the model card's variables by its series name, turned
			// to text first, and its model variable id.
			TSRecordProxy rowProxy = variables.findVariable(String.valueOf(row.getTSProxyName()), row.getModelVariableId());
			TSRecordProxy colProxy = variables.findVariable(String.valueOf(col.getTSProxyName()), col.getModelVariableId());
			// Adding 1 skips the blank item; an axis not found selects the blank item.
			_rowVariableCombo.setSelectedIndex(rowProxy == null ? 0 : variables._variables.indexOf(rowProxy) + 1);
			_colVariableCombo.setSelectedIndex(colProxy == null ? 0 : variables._variables.indexOf(colProxy) + 1);
			_rowInterpCombo.setSelectedItem(variable.getRowVariableInterpType());
			_colInterpCombo.setSelectedItem(variable.getColVariableInterpType());
			_rowValues = row.getTwoVariableColumnValues();
			_colValues = variable.getTwoVariableColumnValues();
			_rowValuesTxt.setText(_rowValues == null ? "" : String.join(", ", _rowValues));
			_colValuesTxt.setText(_colValues == null ? "" : String.join(", ", _colValues));
		}
	}

}
