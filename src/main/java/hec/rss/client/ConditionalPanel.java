/*
 * Editor of the conditions of one branch (IF or ELSE IF) of an IF block. The table lists the
 * conditions, all of which must hold for the branch to be taken; the lower panel edits the one
 * selected: value 1 (a model variable's series, a constant, the current date or the current day
 * of the week and time), the operator, and value 2 (a model variable or a constant; a date for
 * the current date, a day and time for the current day and time). Edits go straight into the
 * branch.
 */
package hec.rss.client;

import hec.clientapp.model.TSRecordProxy;
import hec.model.Conditional;
import hec.model.SeasonalPairedValues;
import hec.rss.client.diversion.DiversionPanel;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssConditional;
import hec.rss.model.RssConditional.Condition;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;

/**
 * The panel keeps no copy of the conditions. The table rows and the lower panel are views of
 * _conditional's list, and each edit writes into the Condition selected, refreshes its row through
 * updateRow and marks the parent modified. Two flags stop listener echoes: _tableSelectionChanging
 * while the table is rebuilt, and _fillingLowerPanel while the fields are set from a condition.
 */
public class ConditionalPanel extends JPanel
{
	/**
	 * Each entry's index is used as a Condition kind. kind1 is set from the combo's index, the
	 * combo is set from kind1, and setPanelState compares the index with Condition.VARIABLE,
	 * CONSTANT, DATE and DAY_OF_WEEK_TIME, so the order here must match those kinds.
	 */
	static final String[] VALUE1_KINDS = {"Model Variable", "Constant", "Current Date", "Current Day and Time"};
	/**
	 * Index 0 stands for Condition.VARIABLE and any other index for Condition.CONSTANT, both when
	 * reading the combo and when setting it.
	 */
	static final String[] VALUE2_KINDS = {"Model Variable", "Constant"};
	/**
	 * A condition's operator is an index into this array; rowOf clamps it into 0..4 before showing
	 * it.
	 */
	static final String[] OPERATORS = {"<", "<=", "=", ">=", ">"};

	private final Component _parent;
	/**
	 * The branch being edited. While it is null, conditions() returns a fresh empty list, so
	 * nothing is kept, and addCondition does nothing.
	 */
	private RssConditional _conditional;
	/**
	 * Cells are read-only because conditions are edited only through the lower panel.
	 */
	final DefaultTableModel _tableModel = new DefaultTableModel(new Object[] {"Value 1", "Operator", "Value 2"}, 0)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	final JTable _conditionalTable = new JTable(_tableModel);
	final JPanel _lowerPanel = new JPanel(new GridBagLayout());
	/**
	 * True while refreshTable rebuilds the rows, so that selection events fired by the rebuild do
	 * not fill the lower panel.
	 */
	boolean _tableSelectionChanging;
	/**
	 * True while fillLowerPanel sets the fields, so the combo, field and document listeners it
	 * triggers do not write the shown values back into the condition.
	 */
	boolean _fillingLowerPanel;
	/**
	 * Row of the condition being edited, or -1. selected() reads through it, so it is reset
	 * whenever the list changes under it.
	 */
	int _lastSelectedRow = -1;
	final RmaJComboBox<String> _value1Combo = new RmaJComboBox<>(VALUE1_KINDS);
	final RmaJComboBox<String> _operatorCombo = new RmaJComboBox<>(OPERATORS);
	final RmaJComboBox<String> _value2Combo = new RmaJComboBox<>(VALUE2_KINDS);
	final JButton _value1PickBtn = new JButton("Select...");
	final JButton _value2PickBtn = new JButton("Select...");
	final JLabel _value1VariableLabel = new JLabel();
	final JLabel _value2VariableLabel = new JLabel();
	final RmaJDecimalField _value1DecFld = new RmaJDecimalField(0, 10);
	final RmaJDecimalField _value2DecFld = new RmaJDecimalField(0, 10);
	final JTextField _value2DateFld = new JTextField(8);
	final RmaJComboBox<String> _value2DowCombo = new RmaJComboBox<>(DayOfWeekMultiplierJDialog.DAYS);
	final JTextField _value2timeFld = new JTextField(6);

	/** parent: the operations editor (or diversion editor) told of each edit */
	public ConditionalPanel(Component parent)
	{
		super(new BorderLayout(5, 5));
		_parent = parent;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		_conditionalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection lets _lastSelectedRow name exactly one condition.
		_conditionalTable.getSelectionModel().addListSelectionListener(new ConditionalPanelSelectionListener(this));
		JPanel table = new JPanel(new BorderLayout());
		table.setBorder(BorderFactory.createTitledBorder("Conditions (all must hold)"));
		table.add(new JScrollPane(_conditionalTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton add = new JButton("Add Condition");
		add.addActionListener(e -> addCondition());
		JButton delete = new JButton("Delete Condition");
		delete.addActionListener(e -> deleteCondition());
		buttons.add(add);
		buttons.add(delete);
		table.add(buttons, BorderLayout.SOUTH);
		add(table, BorderLayout.CENTER);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		_lowerPanel.add(new JLabel("Value 1:"), gbc);
		_lowerPanel.add(_value1Combo, gbc);
		_lowerPanel.add(_value1PickBtn, gbc);
		_lowerPanel.add(_value1VariableLabel, gbc);
		_lowerPanel.add(_value1DecFld, gbc);
		gbc.gridy = 1;
		_lowerPanel.add(new JLabel("Operator:"), gbc);
		_lowerPanel.add(_operatorCombo, gbc);
		gbc.gridy = 2;
		_lowerPanel.add(new JLabel("Value 2:"), gbc);
		_lowerPanel.add(_value2Combo, gbc);
		_lowerPanel.add(_value2PickBtn, gbc);
		_lowerPanel.add(_value2VariableLabel, gbc);
		JPanel value2 = new JPanel();
		value2.add(_value2DecFld);
		value2.add(_value2DateFld);
		value2.add(_value2DowCombo);
		value2.add(_value2timeFld);
		_lowerPanel.add(value2, gbc);
		_lowerPanel.setBorder(BorderFactory.createTitledBorder("Condition"));
		add(_lowerPanel, BorderLayout.SOUTH);

		// One listener serves all three combos; valueComboChanged tells them apart by identity.
		ConditionalPanelComboListener comboListener = new ConditionalPanelComboListener(this);
		_value1Combo.addActionListener(comboListener);
		_operatorCombo.addActionListener(comboListener);
		_value2Combo.addActionListener(comboListener);
		ConditionalPanelPickButtonListener pickListener = new ConditionalPanelPickButtonListener(this);
		_value1PickBtn.addActionListener(pickListener);
		_value2PickBtn.addActionListener(pickListener);
		ConditionalPanelFieldListener fieldListener = new ConditionalPanelFieldListener(this);
		ConditionalPanelFocusListener focusListener = new ConditionalPanelFocusListener(this);
		ValueFieldDocumentListener documentListener = new ValueFieldDocumentListener(this);
		// The constant fields write their number on Enter, on focus loss and while typing.
		for (JTextField field : new JTextField[] {_value1DecFld, _value2DecFld})
		{
			field.addActionListener(fieldListener);
			field.addFocusListener(focusListener);
			field.getDocument().addDocumentListener(documentListener);
		}
		// The time field shares the document listener; valueConstantFldChanged passes it on to
		// dowtFldChanged.
		_value2timeFld.getDocument().addDocumentListener(documentListener);
		_value2DateFld.addActionListener(new ConditionalValueDateListener(this));
		_value2DateFld.addFocusListener(new ConditionalValueDateFocusListener(this));
		_value2DowCombo.addItemListener(new DowtItemListener(this));
		_value2timeFld.addFocusListener(new DowtFocusListener(this));
		// The lower panel stays disabled until a row is selected.
		setLowerPanelEnabled(false);
	}

	/** Shows the branch's conditions. */
	public void setConditional(RssConditional conditional)
	{
		_conditional = conditional;
		// The row is reset before the table is rebuilt, so a row of the previous branch is never
		// edited. Selecting row 0 afterwards fires the selection listener.
		_lastSelectedRow = -1;
		refreshTable();
		if (_tableModel.getRowCount() > 0)
		{
			_conditionalTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Shows the conditions of the branch, or, while a branch is shown, makes its conditions copies
	 * of those of the branch given (a pasted branch).
	 */
	public void fillTable(Conditional conditional)
	{
		// Only RssConditional branches carry conditions this panel can show.
		if (!(conditional instanceof RssConditional))
		{
			return;
		}
		if (_conditional == null)
		{
			setConditional((RssConditional) conditional);
			return;
		}
		// Copying a branch onto itself would clear its list before reading it and leave it empty.
		if (conditional == _conditional)
		{
			return;
		}
		// The conditions are copied into the branch already shown rather than switching to the
		// given one, so the branch being edited owns the pasted conditions.
		copyConditions((RssConditional) conditional, _conditional);
		setConditional(_conditional);
		modified();
	}

	/** Makes the conditions of the branch to copies of those of the branch from. */
	public static void copyConditions(RssConditional from, RssConditional to)
	{
		// New Condition and IndependentVariable objects are built, so the two branches do not
		// share those objects afterwards.
		to.getConditions().clear();
		for (Condition c : from.getConditions())
		{
			Condition copy = new Condition();
			copy.kind1 = c.kind1;
			copy.variable1 = c.variable1 == null ? null : new IndependentVariable(c.variable1);
			copy.constant1 = c.constant1;
			copy.operator = c.operator;
			copy.kind2 = c.kind2;
			copy.variable2 = c.variable2 == null ? null : new IndependentVariable(c.variable2);
			copy.constant2 = c.constant2;
			to.getConditions().add(copy);
		}
	}

	/** Commits the fields being edited; the conditions are already in the branch. */
	public boolean savePanel()
	{
		// A field still being typed in may not have fired its listener yet. Each of these four
		// calls returns unless the selected condition's kinds fit its field.
		if (_lastSelectedRow >= 0)
		{
			valueConstantFldChanged(_value1DecFld);
			valueConstantFldChanged(_value2DecFld);
			valueDateFldChanged(_value2DateFld);
			dowtFldChanged(_value2timeFld);
		}
		// Always true; nothing here refuses a save.
		return true;
	}

	private void modified()
	{
		// Only these two parent types are told of edits; any other parent gets no notice.
		if (_parent instanceof JOperationsPanel)
		{
			((JOperationsPanel) _parent).setModified(true);
		}
		else if (_parent instanceof DiversionPanel)
		{
			((DiversionPanel) _parent).setModified(true);
		}
	}

	private List<Condition> conditions()
	{
		return _conditional == null ? new ArrayList<>() : _conditional.getConditions();
	}

	private Condition selected()
	{
		int row = _lastSelectedRow;
		// The bounds check covers a row number left over after the list shrank.
		return row < 0 || row >= conditions().size() ? null : conditions().get(row);
	}

	private void refreshTable()
	{
		_tableSelectionChanging = true;
		_tableModel.setRowCount(0);
		for (Condition c : conditions())
		{
			_tableModel.addRow(rowOf(c));
		}
		_tableSelectionChanging = false;
		// The panel is disabled after each rebuild; selecting a row afterwards enables it again
		// through fillLowerPanel.
		setLowerPanelEnabled(false);
	}

	private static Vector<Object> rowOf(Condition c)
	{
		Vector<Object> row = new Vector<>();
		row.add(describe(c.kind1, c.variable1, c.constant1, c.kind1));
		// The clamp keeps the lookup in range: an operator of 7 shows ">" and -1 shows "<".
		row.add(OPERATORS[Math.max(0, Math.min(c.operator, OPERATORS.length - 1))]);
		// Value 2 is described using value 1's kind, so a constant compared with the current date
		// is shown as a date.
		row.add(describe(c.kind2, c.variable2, c.constant2, c.kind1));
		return row;
	}

	/** The text of a value; a constant compared with the date or day and time is shown as one. */
	static String describe(int kind, IndependentVariable variable, double constant, int kind1)
	{
		if (kind == Condition.VARIABLE)
		{
			return variable == null ? "(none)"
				: variable.getTSProxyName() + " " + RssModelVariableSet.getParamName(variable.getModelVariableId());
		}
		if (kind == Condition.DATE)
		{
			return "Current Date";
		}
		if (kind == Condition.DAY_OF_WEEK_TIME)
		{
			return "Current Day and Time";
		}
		// A constant compared with the current date is a minute count, shown through
		// SeasonalPairedValues.dateOfMinute.
		if (kind1 == Condition.DATE)
		{
			return SeasonalPairedValues.dateOfMinute((int) constant);
		}
		if (kind1 == Condition.DAY_OF_WEEK_TIME)
		{
			// A day-and-time constant counts minutes from the start of DAYS[0], 1440 per day. For
			// example, 3000 gives 3000 / 1440 = 2, so DAYS[2], and 3000 % 1440 = 120, so "0200".
			int minutes = (int) constant;
			return DayOfWeekMultiplierJDialog.DAYS[Math.floorMod(minutes / 1440, 7)] + " " + hhmm(minutes % 1440);
		}
		return Double.toString(constant);
	}

	private static String hhmm(int minutes)
	{
		// For example, 125 minutes gives "0205".
		return String.format("%02d%02d", minutes / 60, minutes % 60);
	}

	private void addCondition()
	{
		if (_conditional == null)
		{
			return;
		}
		conditions().add(new Condition());
		// The table is rebuilt before the new last row is selected, so that row exists when it is
		// selected.
		refreshTable();
		int last = conditions().size() - 1;
		_conditionalTable.setRowSelectionInterval(last, last);
		modified();
	}

	private void deleteCondition()
	{
		Condition c = selected();
		if (c != null)
		{
			conditions().remove(c);
			// The row number would otherwise point at the condition that moved into the deleted
			// one's place.
			_lastSelectedRow = -1;
			refreshTable();
			modified();
		}
	}

	private void setLowerPanelEnabled(boolean enabled)
	{
		_lowerPanel.setEnabled(enabled);
		for (Component c : new Component[] {_value1Combo, _operatorCombo, _value2Combo, _value1DecFld, _value2DecFld,
			_value2DateFld, _value2DowCombo, _value2timeFld, _value1PickBtn, _value2PickBtn})
		{
			c.setEnabled(enabled);
		}
	}

	/** Shows the condition of the row in the lower panel. */
	void fillLowerPanel(int row)
	{
		// The row is recorded even when the method returns early, so later field edits target it.
		_lastSelectedRow = row;
		Condition c = selected();
		if (c == null || _tableSelectionChanging)
		{
			return;
		}
		_fillingLowerPanel = true;
		_value1Combo.setSelectedIndex(c.kind1);
		_operatorCombo.setSelectedIndex(c.operator);
		// This combo offers only variable or constant. For the date kinds, value 2 lives in the
		// date or day-and-time fields.
		_value2Combo.setSelectedIndex(c.kind2 == Condition.VARIABLE ? 0 : 1);
		_value1DecFld.setValue(c.constant1);
		_value2DecFld.setValue(c.constant2);
		_value1VariableLabel.setText(describe(Condition.VARIABLE, c.variable1, 0, 0));
		_value2VariableLabel.setText(describe(Condition.VARIABLE, c.variable2, 0, 0));
		// All three value-2 forms are filled from the same constant2; setPanelState decides which
		// ones are visible.
		_value2DateFld.setText(SeasonalPairedValues.dateOfMinute((int) c.constant2));
		_value2DowCombo.setSelectedIndex(Math.floorMod((int) c.constant2 / 1440, 7));
		_value2timeFld.setText(hhmm(Math.floorMod((int) c.constant2, 1440)));
		setLowerPanelEnabled(true);
		setPanelState(_value1Combo);
		_fillingLowerPanel = false;
	}

	/** Writes the choice of the combo into the condition selected. */
	void valueComboChanged(RmaJComboBox combo)
	{
		Condition c = selected();
		if (c == null || _fillingLowerPanel || combo.getSelectedIndex() < 0)
		{
			return;
		}
		if (combo == _value1Combo)
		{
			int old = c.kind1;
			c.kind1 = combo.getSelectedIndex();
			// Switching value 1 to or from the date or day-and-time kinds changes what constant2
			// means. Value 2 is therefore reset to the constant 0 and the panel refilled to show
			// the matching fields. Switching between Model Variable and Constant keeps value 2.
			if (old != c.kind1 && (old >= Condition.DATE || c.kind1 >= Condition.DATE))
			{
				c.kind2 = Condition.CONSTANT;
				c.constant2 = 0;
				updateRow(c);
				fillLowerPanel(_lastSelectedRow);
				return;
			}
		}
		else if (combo == _operatorCombo)
		{
			c.operator = combo.getSelectedIndex();
		}
		else if (combo == _value2Combo)
		{
			c.kind2 = combo.getSelectedIndex() == 0 ? Condition.VARIABLE : Condition.CONSTANT;
		}
		updateRow(c);
	}

	private void updateRow(Condition c)
	{
		// The row is found by position in the list, which matches the table's row order after
		// refreshTable.
		int row = conditions().indexOf(c);
		Vector<Object> values = rowOf(c);
		for (int col = 0; col < values.size(); col++)
		{
			_tableModel.setValueAt(values.get(col), row, col);
		}
		modified();
	}

	/** Shows the fields the kinds of value 1 and value 2 need. */
	void setPanelState(RmaJComboBox combo)
	{
		// No selection (-1) is treated as Model Variable.
		int kind1 = Math.max(0, _value1Combo.getSelectedIndex());
		boolean variable2 = _value2Combo.getSelectedIndex() == 0;
		_value1PickBtn.setVisible(kind1 == Condition.VARIABLE);
		_value1VariableLabel.setVisible(kind1 == Condition.VARIABLE);
		_value1DecFld.setVisible(kind1 == Condition.CONSTANT);
		// plain means value 1 is a model variable or a constant, the only cases where value 2 may
		// also be a variable.
		boolean plain = kind1 < Condition.DATE;
		_value2Combo.setVisible(plain);
		_value2PickBtn.setVisible(plain && variable2);
		_value2VariableLabel.setVisible(plain && variable2);
		_value2DecFld.setVisible(plain && !variable2);
		_value2DateFld.setVisible(kind1 == Condition.DATE);
		_value2DowCombo.setVisible(kind1 == Condition.DAY_OF_WEEK_TIME);
		_value2timeFld.setVisible(kind1 == Condition.DAY_OF_WEEK_TIME);
		_lowerPanel.revalidate();
		_lowerPanel.repaint();
	}

	/** Writes the number of a constant field into the condition selected. */
	void valueConstantFldChanged(Object source)
	{
		Condition c = selected();
		if (c == null || _fillingLowerPanel)
		{
			return;
		}
		if (source == _value2timeFld)
		{
			dowtFldChanged(source);
			return;
		}
		double value = ((RmaJDecimalField) source).getValue();
		// The value is written only when it differs, so leaving a field unchanged does not mark
		// the parent modified.
		if (source == _value1DecFld && c.kind1 == Condition.CONSTANT && value != c.constant1)
		{
			c.constant1 = value;
			updateRow(c);
		}
		else if (source == _value2DecFld && c.kind1 < Condition.DATE && c.kind2 == Condition.CONSTANT && value != c.constant2)
		{
			c.constant2 = value;
			updateRow(c);
		}
	}

	/** Writes the date typed (ddMMM) into the condition selected. */
	void valueDateFldChanged(Object source)
	{
		Condition c = selected();
		if (c == null || _fillingLowerPanel || c.kind1 != Condition.DATE)
		{
			return;
		}
		int minute = SeasonalPairedValues.minuteOfDate(_value2DateFld.getText());
		// The field is rewritten in the form of the minute it was read as, so the text shows what
		// was stored.
		_value2DateFld.setText(SeasonalPairedValues.dateOfMinute(minute));
		if (minute != c.constant2)
		{
			c.constant2 = minute;
			updateRow(c);
		}
	}

	/** Writes the day and the time (hhmm) chosen into the condition selected. */
	void dowtFldChanged(Object source)
	{
		Condition c = selected();
		if (c == null || _fillingLowerPanel || c.kind1 != Condition.DAY_OF_WEEK_TIME)
		{
			return;
		}
		// A colon is dropped, so "08:30" becomes "0830"; anything other than one to four digits is
		// ignored.
		String text = _value2timeFld.getText().trim().replace(":", "");
		if (!text.matches("\\d{1,4}"))
		{
			return;
		}
		int time = Integer.parseInt(text);
		// Day index 1 with "0830" gives 1440 + (8 * 60 + 30) = 1950. "2500" gives 1500 minutes,
		// which is capped to 1439.
		int minutes = Math.max(0, _value2DowCombo.getSelectedIndex()) * 1440 + Math.min(1439, time / 100 * 60 + time % 100);
		if (minutes != c.constant2)
		{
			c.constant2 = minutes;
			updateRow(c);
		}
	}

	/** The network of the branch's editor. */
	private RssSystem network()
	{
		// The network comes from the operations editor's reservoir or from the diversion's
		// element; otherwise null is passed to pickModelVariable.
		if (_parent instanceof JOperationsPanel && ((JOperationsPanel) _parent).getReservoirOp() != null
			&& ((JOperationsPanel) _parent).getReservoirOp().getReservoirElement() != null)
		{
			return ((JOperationsPanel) _parent).getReservoirOp().getReservoirElement().getSystem();
		}
		if (_parent instanceof DiversionPanel)
		{
			return ((DiversionPanel) _parent).getDiversionOp().getOperationsElement().getSystem();
		}
		return null;
	}

	/** Lets the user choose the model variable of value 1 or value 2 among the network's series. */
	void pickTimeSeries(JButton button)
	{
		Condition c = selected();
		// No dialog is shown without a selected condition.
		IndependentVariable variable = c == null ? null : pickModelVariable(this, network());
		if (variable == null)
		{
			return;
		}
		if (button == _value1PickBtn)
		{
			c.variable1 = variable;
		}
		else
		{
			c.variable2 = variable;
		}
		// The lower panel is refilled so the label shows the new variable, then the table row is
		// updated.
		fillLowerPanel(_lastSelectedRow);
		updateRow(c);
	}

	/** A model variable of a series of the network the user chooses; null when cancelled. */
	static IndependentVariable pickModelVariable(Component parent, RssSystem system)
	{
		List<TSRecordProxy> proxies = AbstractModelVariablePanel.modelVariables(system);
		List<String> names = new ArrayList<>();
		for (TSRecordProxy proxy : proxies)
		{
			names.add(proxy.getName() + " " + AbstractModelVariablePanel.paramName(proxy));
		}
		// With no series there is no dialog, and null is returned as if cancelled.
		Object chosen = proxies.isEmpty() ? null : JOptionPane.showInputDialog(parent, "Model Variable:",
			"Select Model Variable", JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
		if (chosen == null)
		{
			return null;
		}
		// The choice is matched back through its display text; indexOf takes the first equal text,
		// so series with the same text resolve to the first one.
		TSRecordProxy proxy = proxies.get(names.indexOf(chosen));
		IndependentVariable variable = new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE);
		// The variable is built as a model-variable type from the chosen series and the model
		// variable of that series' id.
		variable.setModalVariableInfo(proxy, null, RssModelVariableSet.getModelVariable(proxy.getVariableId()));
		return variable;
	}
}
