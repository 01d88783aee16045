/*
 * Edits the global variables of a network: scalars (a value of a data type with optional bounds,
 * ScalarVariablePanel), time series (of a parameter; the alternatives give their series) and
 * tables (paired values, PairedValuesPanel). New and Delete change the network at once; the form
 * of the variable on show is stored into it by OK or Apply, and when another variable is chosen.
 * What is stored marks the network changed, so it is saved with the network.
 */
package hec.rss.client.globalvariable;

import hec.data.Parameter;
import hec.gui.NameDialog;
import hec.rss.client.PairedValuesPanel;
import hec.rss.model.RssSystem;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.ScalarDataType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TableGlobalVariable;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.text.JythonNameDocument;

public class GlobalVariableEditor extends RmaJDialog
{
	private static final String TITLE = "Global Variable Editor - Network: ";
	/**
	 * The OK and APPLY codes are compared with the IDs of the command panel's events; any other ID
	 * is handled as closing without saving.
	 */
	private static final int OK = 8;
	private static final int APPLY = 2;

	RssSystem _network;
	final DefaultListModel<GlobalVariable> _listModel = new DefaultListModel<>();
	final JList<GlobalVariable> _list = new JList<>(_listModel);
	final RmaJTextField _descriptionField = new RmaJTextField();
	private final JLabel _typeLabel = new JLabel();
	final ScalarVariablePanel _scalarPanel = new ScalarVariablePanel(this);
	final JComboBox<String> _tsParameterCombo = new JComboBox<>(Parameter.getAvailableParameters());
	final PairedValuesPanel _tablePanel = new PairedValuesPanel(new String[] {"X", "Y"}, new String[] {"", ""});
	private final JPanel _cards = new JPanel(new CardLayout());
	private final JPanel _form = new JPanel(new BorderLayout(5, 5));
	/**
	 * The list is on the left and the form on the right; the form is hidden while no variable is
	 * on show.
	 */
	private final JSplitPane _split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_list), _form);
	/** The variable on show, or null. */
	private GlobalVariable _shown;

	public GlobalVariableEditor(Frame owner)
	{
		super(owner, TITLE, false);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel north = new JPanel(new GridLayout(0, 1));
		north.add(_typeLabel);
		JPanel description = new JPanel(new BorderLayout(5, 5));
		description.add(new JLabel("Description:"), BorderLayout.WEST);
		description.add(_descriptionField, BorderLayout.CENTER);
		north.add(description);
		_form.add(north, BorderLayout.NORTH);
		JPanel tsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tsPanel.add(new JLabel("Parameter:"));
		tsPanel.add(_tsParameterCombo);
		// Cards are keyed by class name. The card keyed by GlobalVariable is an empty panel, shown
		// when nothing is selected or the variable is none of the three handled kinds.
		_cards.add(new JPanel(), GlobalVariable.class.getName());
		_cards.add(_scalarPanel, ScalarGlobalVariable.class.getName());
		_cards.add(tsPanel, TimeSeriesGlobalVariable.class.getName());
		_cards.add(_tablePanel, TableGlobalVariable.class.getName());
		_form.add(_cards, BorderLayout.CENTER);
		getContentPane().add(_split, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel();
		JButton newScalar = new JButton("New Scalar...");
		JButton newSeries = new JButton("New Time Series...");
		JButton newTable = new JButton("New Table...");
		JButton delete = new JButton("Delete");
		for (JButton b : new JButton[] {newScalar, newSeries, newTable, delete})
		{
			buttons.add(b);
		}
		south.add(buttons, BorderLayout.WEST);
		// The flags are ORed together, so 8 | 2 | 4 gives 14 as the button set.
		ButtonCmdPanel commands = new ButtonCmdPanel(OK | APPLY | 4);
		south.add(commands, BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);

		newScalar.addActionListener(e -> newVariable(ScalarGlobalVariable.class));
		newSeries.addActionListener(e -> newVariable(TimeSeriesGlobalVariable.class));
		newTable.addActionListener(e -> newVariable(TableGlobalVariable.class));
		delete.addActionListener(e -> deleteVariable());
		// Events that are still adjusting, and events whose selection is already on show, are
		// ignored. The second check also stops the reselect below from looping back into this
		// listener.
		_list.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && _list.getSelectedValue() != _shown)
			{
				// If the form cannot be stored (a scalar value outside its bounds), the selection
				// goes back to the variable on show so the user can correct it first.
				if (saveForm())
				{
					show(_list.getSelectedValue());
				}
				else
				{
					_list.setSelectedValue(_shown, true);
				}
			}
		});
		commands.addCmdPanelListener(e -> {
			// Apply stores the form and keeps the dialog open. OK hides the dialog only when the
			// store succeeded. Any other command hides it and discards the unsaved form.
			if (e.getID() != OK && e.getID() != APPLY)
			{
				setVisible(false);
			}
			else if (saveForm() && e.getID() == OK)
			{
				setVisible(false);
			}
		});
		setSize(750, 400);
		setLocationRelativeTo(owner);
	}

	/** Shows the network's global variables. */
	public void fillForm(RssSystem network)
	{
		_network = network;
		// _shown is reset before the list is cleared. The selection events that clear() fires then
		// find nothing to store, so the previous variable's form is not written and the new
		// network is not marked changed.
		_shown = null;
		_listModel.clear();
		network.getGlobalVariables().forEach(_listModel::addElement);
		show(null);
		if (!_listModel.isEmpty())
		{
			// Selecting the first entry fires the selection listener, which shows that variable.
			_list.setSelectedIndex(0);
		}
		setTitle(TITLE + network.getName());
	}

	private void show(GlobalVariable gv)
	{
		_shown = gv;
		// The old visibility is read before the form's visibility changes, so the divider is moved
		// only when the form reappears.
		boolean hidden = !_form.isVisible();
		_form.setVisible(gv != null);
		if (hidden && gv != null)
		{
			// while the form was hidden the list had all the room
			_split.setDividerLocation(200);
		}
		String card = GlobalVariable.class.getName();
		if (gv instanceof ScalarGlobalVariable)
		{
			_scalarPanel.fillPanel((ScalarGlobalVariable) gv);
			card = ScalarGlobalVariable.class.getName();
		}
		else if (gv instanceof TimeSeriesGlobalVariable)
		{
			_tsParameterCombo.setSelectedItem(((TimeSeriesGlobalVariable) gv).getParameterType());
			card = TimeSeriesGlobalVariable.class.getName();
		}
		else if (gv instanceof TableGlobalVariable)
		{
			_tablePanel.setValues(((TableGlobalVariable) gv).getValues());
			card = TableGlobalVariable.class.getName();
		}
		((CardLayout) _cards.getLayout()).show(_cards, card);
		// For a scalar named Q this reads its getType() text followed by " variable Q"; with
		// nothing on show the label is blank.
		_typeLabel.setText(gv == null ? "" : gv.getType() + " variable " + gv.getName());
		_descriptionField.setText(gv == null ? "" : gv.getDescription());
	}

	/**
	 * Stores the form into the variable on show and marks the network changed.
	 * @return false when a scalar's value breaks its bounds (the user was told)
	 */
	boolean saveForm()
	{
		GlobalVariable gv = _shown;
		if (gv == null)
		{
			return true;
		}
		// A failed scalar check returns before anything is stored, including the description.
		if (gv instanceof ScalarGlobalVariable && !_scalarPanel.savePanel())
		{
			return false;
		}
		if (gv instanceof TimeSeriesGlobalVariable)
		{
			((TimeSeriesGlobalVariable) gv).setParameterType((String) _tsParameterCombo.getSelectedItem());
		}
		if (gv instanceof TableGlobalVariable)
		{
			((TableGlobalVariable) gv).setValues(_tablePanel.getValues());
		}
		gv.setDescription(_descriptionField.getText());
		// The network is marked changed on every successful store, even when no field was edited.
		_network.setModified(true);
		// The list is redrawn so its entries reflect what was just stored.
		_list.repaint();
		return true;
	}

	private List<String> names()
	{
		List<String> names = new ArrayList<>();
		// Names are read from the network, not from the list model, and duplicates are checked
		// against them in the name dialogs.
		_network.getGlobalVariables().forEach(gv -> names.add(gv.getName()));
		return names;
	}

	/** Asks a name and adds a global variable of the class (a table's name by NewTableNameDialog). */
	void newVariable(Class<? extends GlobalVariable> kind)
	{
		// The current form must be stored first; an invalid scalar therefore blocks creating a new
		// variable.
		if (_network == null || !saveForm())
		{
			return;
		}
		String name;
		String description = "";
		// A table's name comes from NewTableNameDialog, which takes no description, so a new
		// table's description stays empty.
		if (kind == TableGlobalVariable.class)
		{
			NewTableNameDialog dialog = new NewTableNameDialog(this, names());
			dialog.setVisible(true);
			if (dialog.isCanceled())
			{
				return;
			}
			name = dialog.getTableName();
		}
		else
		{
			NameDialog dialog = new NameDialog(this, kind == ScalarGlobalVariable.class ? "New Scalar Variable"
				: "New Time Series Variable", true);
			dialog.setNameFieldDocument(new JythonNameDocument());
			dialog.setShowWarningForEmptyName(true);
			dialog.setExistingNames(names());
			dialog.setVisible(true);
			if (dialog.isCanceled())
			{
				return;
			}
			name = dialog.getName();
			description = dialog.getDescription();
		}
		// New scalars start as a DOUBLE with value "0" and no parameter; new time series start
		// with no parameter type.
		addVariable(kind == TableGlobalVariable.class ? new TableGlobalVariable(name)
			: kind == ScalarGlobalVariable.class ? new ScalarGlobalVariable(name, ScalarDataType.DOUBLE, null, "0")
			: new TimeSeriesGlobalVariable(name, null), description);
	}

	/** Adds the variable to the network and shows it. */
	void addVariable(GlobalVariable gv, String description)
	{
		gv.setDescription(description);
		_network.addGlobalVariable(gv);
		_listModel.addElement(gv);
		// Selecting the new entry fires the selection listener, which shows it. The old form was
		// already stored in newVariable, so storing it again there only repeats the same values.
		_list.setSelectedValue(gv, true);
	}

	/** Deletes the variable on show after asking. */
	void deleteVariable()
	{
		GlobalVariable gv = _shown;
		if (gv == null || JOptionPane.showConfirmDialog(this, "Delete the global variable " + gv.getName() + "?",
			"Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		// _shown is cleared before the entry is removed. The selection event from the removal then
		// matches _shown and stores nothing into the deleted variable.
		_shown = null;
		_network.deleteGlobalVariable(gv);
		_listModel.removeElement(gv);
		// Showing null hides the form and blanks the label and description.
		show(null);
	}
}
