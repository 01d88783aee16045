/*
 * Edits a scalar global variable: its data type, parameter, value, and an optional minimum and
 * maximum the value must keep to. A day of the week or a month of the year is chosen from the
 * names in calendar order; dates are written 01Jan2000 (seasonal dates 01Jan), date and time
 * 01Jan2000 1200, a time 0930. savePanel checks the value against the bounds with
 * ScalarValueValidator, which tells the user what is wrong, and stores the panel into the variable
 * only when it passes. A click on the panel stores the bounds as they stand.
 */
package hec.rss.client.globalvariable;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.rss.model.WeekDays;
import hec.rss.model.globalvariable.GlobalVariableConstants;
import hec.rss.model.globalvariable.ScalarDataType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

public class ScalarVariablePanel extends JPanel
{
	private final JDialog _dialog;
	final JComboBox<ScalarDataType> _typeCombo = new JComboBox<>(ScalarDataType.values());
	final JComboBox<String> _parameterCombo = new JComboBox<>(Parameter.getAvailableParameters());
	final JComboBox<Object> _valueField = new JComboBox<>();
	final JComboBox<Object> _minField = new JComboBox<>();
	final JComboBox<Object> _maxField = new JComboBox<>();
	final RmaJCheckBox _minCheck = new RmaJCheckBox("Minimum:");
	final RmaJCheckBox _maxCheck = new RmaJCheckBox("Maximum:");
	private ScalarGlobalVariable _variable;

	/** @param dialog the owner of the messages */
	public ScalarVariablePanel(JDialog dialog)
	{
		super(new GridBagLayout());
		_dialog = dialog;
		_parameterCombo.setEditable(true);
		Object[][] rows = {{new JLabel("Data Type:"), _typeCombo}, {new JLabel("Parameter:"), _parameterCombo},
			{new JLabel("Value:"), _valueField}, {_minCheck, _minField}, {_maxCheck, _maxField}};
		for (int row = 0; row < rows.length; row++)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = row;
			c.anchor = GridBagConstraints.WEST;
			c.insets = RmaInsets.INSETS5505;
			add((java.awt.Component) rows[row][0], c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add((java.awt.Component) rows[row][1], c);
		}
		_typeCombo.addActionListener(e -> fillChoices());
		_minCheck.addActionListener(e -> _minField.setEnabled(_minCheck.isSelected()));
		_maxCheck.addActionListener(e -> _maxField.setEnabled(_maxCheck.isSelected()));
		addMouseListener(new ScalarPanelMouseListener(this));
	}

	/**
	 * The position of a day's name in the week (Sunday 0) or of a month's name in the year (January
	 * 0); -1 for other text.
	 */
	public static int indexOfName(String name)
	{
		int index = Arrays.asList(WeekDays.DAY_NAMES).indexOf(name);
		return index >= 0 ? index : Arrays.asList(GlobalVariableConstants.MONTH_NAMES).indexOf(name);
	}

	/** The value and bounds fields offer the names of a day or month type; the others take typed text. */
	private void fillChoices()
	{
		ScalarDataType type = (ScalarDataType) _typeCombo.getSelectedItem();
		List<VariableName> names = new ArrayList<>();
		String[] source = type == ScalarDataType.DAYOFWEEK ? WeekDays.DAY_NAMES
			: type == ScalarDataType.MONTHOFYEAR ? GlobalVariableConstants.MONTH_NAMES : new String[0];
		for (String name : source)
		{
			names.add(new VariableName(name));
		}
		Collections.sort(names);
		for (JComboBox<Object> field : List.of(_valueField, _minField, _maxField))
		{
			Object text = field.getEditor().getItem();
			field.removeAllItems();
			names.forEach(field::addItem);
			field.setEditable(names.isEmpty());
			field.setSelectedItem(names.isEmpty() ? text : names.stream().filter(n -> n.toString().equals(text))
				.findFirst().orElse(names.get(0)));
		}
	}

	public void fillPanel(ScalarGlobalVariable variable)
	{
		_variable = variable;
		_typeCombo.setSelectedItem(variable.getDataType() == null ? ScalarDataType.DOUBLE : variable.getDataType());
		_parameterCombo.setSelectedItem(variable.getParameter());
		setText(_valueField, variable.getValue_2() == null ? "" : variable.getValue_2().toString());
		setText(_minField, variable.getMinimum());
		setText(_maxField, variable.getMaximum());
		_minCheck.setSelected(variable.getMinimum() != null);
		_maxCheck.setSelected(variable.getMaximum() != null);
		_minField.setEnabled(_minCheck.isSelected());
		_maxField.setEnabled(_maxCheck.isSelected());
	}

	private static void setText(JComboBox<Object> field, String text)
	{
		for (int i = 0; i < field.getItemCount(); i++)
		{
			if (field.getItemAt(i).toString().equals(text))
			{
				field.setSelectedIndex(i);
				return;
			}
		}
		field.setSelectedItem(text == null ? "" : text);
	}

	private static String text(JComboBox<Object> field)
	{
		Object item = field.isEditable() ? field.getEditor().getItem() : field.getSelectedItem();
		return item == null ? "" : item.toString().trim();
	}

	/** Stores the minimum as it stands (none when it is not checked). */
	void saveMin()
	{
		if (_variable != null)
		{
			_variable.setMinimum(_minCheck.isSelected() ? text(_minField) : null);
		}
	}

	void saveMax()
	{
		if (_variable != null)
		{
			_variable.setMaximum(_maxCheck.isSelected() ? text(_maxField) : null);
		}
	}

	/**
	 * Stores the panel into the variable when its value keeps to its bounds.
	 * @return false (after telling the user) when it does not, or a value or bound cannot be read
	 */
	public boolean savePanel()
	{
		ScalarDataType type = (ScalarDataType) _typeCombo.getSelectedItem();
		String value = text(_valueField);
		boolean min = _minCheck.isSelected();
		boolean max = _maxCheck.isSelected();
		try
		{
			if (!new ScalarValueValidator(_dialog, value, min ? bound(type, text(_minField), max) : null,
				max ? bound(type, text(_maxField), min) : null, type, min, max).validate())
			{
				return false;
			}
		}
		catch (RuntimeException e)
		{
			JOptionPane.showMessageDialog(_dialog, "The value or a bound is not a valid " + type + ": " + e.getMessage(),
				"Global Variable", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		saveMin();
		saveMax();
		_variable.setDataType(type);
		_variable.setParameter((String) _parameterCombo.getSelectedItem());
		_variable.setValue(value);
		return true;
	}

	/**
	 * A bound as ScalarValueValidator compares it: a number, a date, a date and time (an HecTime
	 * when both bounds are given), or a position of a day or month.
	 */
	static Object bound(ScalarDataType type, String text, boolean both)
	{
		switch (type)
		{
			case DOUBLE:
				return Double.valueOf(text);
			case INTEGER:
			case TIME:
				return Integer.valueOf(text);
			case DATE:
				return LocalDate.parse(text, formatter("ddMMMyyyy").toFormatter(Locale.ENGLISH));
			case SEASONAL_DATE:
				return LocalDate.parse(text,
					formatter("ddMMM").parseDefaulting(ChronoField.YEAR, 1970).toFormatter(Locale.ENGLISH));
			case DATEANDTIME:
				return both ? new HecTime(text)
					: LocalDateTime.parse(text, formatter("ddMMMyyyy HHmm").toFormatter(Locale.ENGLISH));
			default:
				return indexOfName(text);
		}
	}

	private static DateTimeFormatterBuilder formatter(String pattern)
	{
		return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern);
	}
}
