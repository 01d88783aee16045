/*
 * The demand rules of a reservoir yield analysis. Above, the rules of the reservoirs' operation
 * sets (as the alternative selects them), filtered by location, by rule type (all types, or the
 * one chosen) and by a part of the rule's name; Select moves the chosen ones into the table of the
 * analysis' rules below, each with its tolerance, and Deselect takes rules out again.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirYieldAnalysis2;
import hec.rss.model.RssAlt;
import hec.rss.model.YieldAnalysis;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

/**
 * Offers the rules of the operation set the alternative selects for each reservoir, shows those
 * the filters keep in the upper table, and copies the chosen ones into the base class's table of
 * the analysis' rules. _availableRules holds every offered reference; _shownRules lists the
 * references of the upper table's rows in row order, so a selected row index maps straight to its
 * reference, just as _ruleRefList maps the lower table's rows. fillPanel clears and refills both
 * tables, the listeners added in addListeners call the Action methods, and getSelectedRules writes
 * the edited tolerances back into the references before savePanel hands them to the analysis.
 */
public class YieldDemandRulePanel extends YieldDemandPanelBase
{
	/**
	 * The first entry of the location combo after fillPanel; choosing it lets every location
	 * through filterTable.
	 */
	static final String ALL_LOCATIONS = "All Locations";
	/**
	 * Compared with each reference's rule type string when the Rule Type radio is on. A reference
	 * whose type string is none of these shows only under All Rule Types.
	 */
	static final String[] RULE_TYPES = {"Release Function", "Downstream Control", "System Hydropower", "Rule"};
	final JRadioButton _allTypesRadio = new JRadioButton("All Rule Types", true);
	final JRadioButton _ruleTypeRadio = new JRadioButton("Rule Type:");
	final JComboBox<String> _ruleTypeCombo = new JComboBox<>(RULE_TYPES);
	final JComboBox<String> _locationCombo = new JComboBox<>();
	final JTextField _nameFilterField = new JTextField(12);
	final JButton _selectButton = new JButton("Select");
	final JButton _deselectButton = new JButton("Deselect");
	/**
	 * Read-only; its rows are rebuilt only by filterTable and clearPanel, always together with
	 * _shownRules.
	 */
	final RmaJTable _availableTable = new RmaJTable(this, new String[] {"Location", "Rule", "Type"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	/** The rules offered, all of them; the table shows those the filters keep. */
	private final List<YieldAnalysisRuleRef> _availableRules = new ArrayList<>();
	/**
	 * Row i of the upper table is _shownRules.get(i). Clearing or filling one without the other
	 * would make Select pick the wrong rule.
	 */
	private final List<YieldAnalysisRuleRef> _shownRules = new ArrayList<>();

	/**
	 * buildControls runs before addListeners, so the state methods it calls set the starting
	 * enabled states without firing any listener.
	 */
	YieldDemandRulePanel(AlternativeEditor editor)
	{
		super(editor);
		setBorder(new TitledBorder("Demand Rules"));
		buildControls();
		addListeners();
	}

	@Override
	public void buildControls()
	{
		_availableTable.setAddRemoveEnabled(false);
		// The group makes the two type radios exclusive, so exactly one of them decides the type
		// filter.
		ButtonGroup types = new ButtonGroup();
		types.add(_allTypesRadio);
		types.add(_ruleTypeRadio);
		JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filters.add(new JLabel("Location:"));
		filters.add(_locationCombo);
		filters.add(_allTypesRadio);
		filters.add(_ruleTypeRadio);
		filters.add(_ruleTypeCombo);
		filters.add(new JLabel("Name:"));
		filters.add(_nameFilterField);
		JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 0));
		buttons.add(_selectButton);
		buttons.add(_deselectButton);
		JPanel middle = new JPanel(new FlowLayout(FlowLayout.CENTER));
		middle.add(buttons);
		JPanel available = new JPanel(new BorderLayout());
		available.add(filters, BorderLayout.NORTH);
		available.add(_availableTable.getScrollPane(), BorderLayout.CENTER);
		available.add(middle, BorderLayout.SOUTH);
		// gridy RELATIVE puts each added part below the one before it in column 0, and the weights
		// of 1 let the offered rules and the analysis' rules share the extra space.
		GridBagConstraints gbc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 5, 5), 0, 0);
		add(available, gbc);
		add(_selectedRulesTable.getScrollPane(), gbc);
		// All Rule Types starts selected, so this disables the type combo. On the still-empty list
		// the filter shows no rows.
		ruleTypeRadioAction();
		updateSelectButtonStateAction();
		updateDeselectButtonStateAction();
	}

	@Override
	protected void addListeners()
	{
		_allTypesRadio.addItemListener(new YieldDemandRulePanelRadioListener(this));
		_ruleTypeRadio.addItemListener(new YieldDemandRulePanelRuleTypeListener(this));
		_ruleTypeCombo.addItemListener(new YieldDemandRulePanelItemListener(this));
		_locationCombo.addActionListener(new YieldDemandRulePanelComboListener(this));
		_nameFilterField.addKeyListener(new YieldDemandRulePanelKeyListener(this));
		_nameFilterField.addFocusListener(new YieldDemandRulePanelFocusListener(this));
		_availableTable.getSelectionModel().addListSelectionListener(new YieldDemandRulePanelSelectButtonListener(this));
		_selectedRulesTable.getSelectionModel().addListSelectionListener(new YieldDemandRulePanelDeselectButtonListener(this));
		_selectButton.addActionListener(new YieldDemandRulePanelSelectLocationListener(this));
		_deselectButton.addActionListener(new YieldDemandRulePanelDeselectLocationListener(this));
	}

	/** The rule type combo counts only with its radio button. */
	void ruleTypeRadioAction()
	{
		_ruleTypeCombo.setEnabled(_ruleTypeRadio.isSelected());
		// The argument is not read by filterTable; any source gives the same result.
		filterTable(_ruleTypeRadio);
	}

	/** Shows the offered rules the location, rule type and name filters keep. */
	void filterTable(Object source)
	{
		// This is null once clearPanel has emptied the combo, and then the location test lets
		// every rule through.
		String location = (String) _locationCombo.getSelectedItem();
		// The name filter is case-insensitive, and an empty field matches every name because
		// contains("") is true. For example, typing " Min" keeps "Minimum Flow".
		String name = _nameFilterField.getText().trim().toLowerCase();
		_shownRules.clear();
		DefaultTableModel model = (DefaultTableModel) _availableTable.getModel();
		model.setRowCount(0);
		for (YieldAnalysisRuleRef ref : _availableRules)
		{
			// A rule is shown only if it passes all three tests: location, then type (skipped
			// under All Rule Types), then name.
			if ((location == null || ALL_LOCATIONS.equals(location) || location.equals(ref.getLocationName()))
				&& (_allTypesRadio.isSelected() || ref.getRuleTypeString().equals(_ruleTypeCombo.getSelectedItem()))
				&& ref.getRuleName().toLowerCase().contains(name))
			{
				_shownRules.add(ref);
				model.addRow(new Object[] {ref.getLocationName(), ref.getRuleName(), ref.getRuleTypeString()});
			}
		}
		// Rebuilding the rows drops the table selection, so the Select button state is recomputed.
		updateSelectButtonStateAction();
	}

	void updateSelectButtonStateAction()
	{
		_selectButton.setEnabled(_availableTable.getSelectedRowCount() > 0);
	}

	void updateDeselectButtonStateAction()
	{
		_deselectButton.setEnabled(_selectedRulesTable.getSelectedRowCount() > 0);
	}

	/** Moves the chosen offered rules that the analysis does not hold yet into its table. */
	void selectLocationAction()
	{
		// The selected view rows index _shownRules directly.
		for (int row : _availableTable.getSelectedRows())
		{
			YieldAnalysisRuleRef ref = _shownRules.get(row);
			// A rule already in the analysis (same location and rule name) is skipped, so
			// selecting it twice still gives one row.
			if (!doesRuleAlreadyExist(_alternative, _ruleRefList, ref))
			{
				// Each added rule gets a clone of the offered reference and starts with its Must
				// Satisfy flag on.
				addRuleToSelectedRulesTable((YieldAnalysisRuleRef) ref.clone(), true);
			}
		}
		rma.util.RMAUtil.setParentModified(this);
	}

	/** Takes the chosen rules out of the analysis' table. */
	void deselectLocationAction()
	{
		int[] rows = _selectedRulesTable.getSelectedRows();
		// Deletes from the highest selected row down, so each deletion leaves the lower indexes
		// still to delete in place. For example, rows {1, 3} delete row 3 and then row 1, and
		// _ruleRefList stays aligned with the rows.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_selectedRulesTable.deleteRow(rows[i]);
			_ruleRefList.remove(rows[i]);
		}
		updateDeselectButtonStateAction();
		rma.util.RMAUtil.setParentModified(this);
	}

	/** Offers the rules of the alternative's reservoirs and shows the analysis' rules. */
	void fillPanel(YieldAnalysis analysis, RssAlt alt)
	{
		// Clearing first keeps a refill from appending to the previous rules. Without an
		// alternative or system, the panel stays empty.
		clearPanel();
		if (alt == null || alt.getSystem() == null)
		{
			return;
		}
		_alternative = alt;
		_locationCombo.addItem(ALL_LOCATIONS);
		for (Object o : alt.getSystem().getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) o;
			// The operation set the alternative selects for this reservoir. A reservoir without
			// one adds no location entry and no rules.
			OpSet set = res.getReservoirOp().getOperationSet(alt.getResOpSetSelection(res.getIndex()));
			if (set != null)
			{
				_locationCombo.addItem(res.getName());
				for (OpRule rule : set.getRules(null))
				{
					_availableRules.add(new YieldAnalysisRuleRef(rule));
				}
			}
		}
		if (analysis != null)
		{
			for (YieldAnalysisRuleRef ref : analysis.getYieldAnalysisRuleRefs())
			{
				// A stored reference not yet initialized is set up against the alternative's
				// system before its row is built.
				if (!ref.isInitialized())
				{
					ref.initializeData(alt.getSystem());
				}
				// Every stored rule is shown with Must Satisfy on, whatever flag it was saved
				// with.
				addRuleToSelectedRulesTable(ref, true);
			}
		}
		filterTable(null);
		// Queued on the event thread, the task runs after the events still pending, once the panel
		// is filled.
		EventQueue.invokeLater(analysisSelectedTask());
	}

	/** The task asking the editor, once the panel is filled, whether a yield tab shows. */
	Runnable analysisSelectedTask()
	{
		// Subclasses return their own task here.
		return new YieldDemandRulePanelAnalysisRunnable(this);
	}

	/** The analysis' rules, each with its tolerance. */
	List<YieldAnalysisRuleRef> getSelectedRules()
	{
		// Commits a tolerance still being typed so that getValueAt reads it.
		_selectedRulesTable.commitEdit(true);
		List<YieldAnalysisRuleRef> rules = new ArrayList<>();
		// Assumes the table rows and _ruleRefList match one to one, as addRuleToSelectedRulesTable
		// and deselectLocationAction keep them.
		for (int row = 0; row < _ruleRefList.size(); row++)
		{
			Object tolerance = _selectedRulesTable.getValueAt(row, TOLERANCE_COL);
			// A cell holding anything but a ParamDouble leaves the reference's tolerance as it
			// was.
			if (tolerance instanceof hec.data.ParamDouble)
			{
				// The tolerance is written into the reference held in _ruleRefList, and that same
				// object goes into the returned list.
				_ruleRefList.get(row).setTolerence(((hec.data.ParamDouble) tolerance).getValue());
			}
			rules.add(_ruleRefList.get(row));
		}
		return rules;
	}

	void savePanel(ReservoirYieldAnalysis2 analysis)
	{
		// Replaces the analysis' rule references with those of the table.
		analysis.setRuleRefs(getSelectedRules());
	}

	@Override
	public void clearPanel()
	{
		_availableRules.clear();
		_shownRules.clear();
		// A new list is made rather than the old one cleared.
		_ruleRefList = new ArrayList<>();
		((DefaultTableModel) _availableTable.getModel()).setRowCount(0);
		_selectedRulesTable.deleteCells();
		// Emptying the combo makes its selected item null, which filterTable treats as All
		// Locations.
		_locationCombo.removeAllItems();
		_nameFilterField.setText("");
	}
}
