/*
 * The common part of every rule editor of the operations editor: the rule's name and description,
 * its limit type, and the options a rule may take (day-of-week and hour-of-day multipliers,
 * seasonal variation of its table, period-average limit, rising/falling condition, flow
 * contingency), each a check box with an Edit button opening its dialog. A rule type's own editor
 * extends this panel: it fills and saves its own fields in fillRule and saveRule, puts them in
 * getRuleContentPanel, and may hand its seasonal table to setRuleTable, which shows it with its
 * plot. A rule without an editor of its own is shown with the common part alone.
 */
package hec.rss.client;

import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.gfx2d.G2dPanel;
import hec.gui.NameDescriptionPanel;
import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJComboBox;

public class RulePanel extends JPanel
{
	/** limit types shown and their ReleaseFuncOpRule values */
	static final String[] LIMIT_TYPES = {"Minimum", "Maximum", "Specified"};
	static final int[] LIMIT_TYPE_VALUES = {ReleaseFuncOpRule.LIMIT_MIN, ReleaseFuncOpRule.LIMIT_MAX,
		ReleaseFuncOpRule.LIMIT_SPEC};

	/** the operations editor showing the panel */
	Component _parent;
	OpRuleRef _currentRuleRef;
	/** the rule's name when the panel was filled, to find its tree node after a rename */
	String _oldRuleName;
	final NameDescriptionPanel _nameDescPanel = new NameDescriptionPanel();
	final RmaJComboBox<String> _limitTypeCombo = new RmaJComboBox<>(LIMIT_TYPES);
	final JLabel _limitTypeLabel = new JLabel("Limit Type:");
	final JCheckBox _dayOfWeekCB = new JCheckBox("Day of Week Multiplier");
	final JCheckBox _hourOfDayCB = new JCheckBox("Hour of Day Multiplier");
	final JCheckBox _seasonalVariationCB = new JCheckBox("Seasonal Variation");
	final JCheckBox _periodAverageCB = new JCheckBox("Period Average Limit");
	final JCheckBox _risingFallingCB = new JCheckBox("Rising/Falling Condition");
	final JCheckBox _flowContingencyCB = new JCheckBox("Flow Contingency");
	private final List<JCheckBox> _options = new ArrayList<>();
	private final List<JButton> _editButtons = new ArrayList<>();
	final JButton _dayOfWeekButton;
	final JButton _hourOfDayButton;
	final JButton _seasonalButton;
	final JButton _periodAverageButton;
	final JButton _risingFallingButton;
	final JButton _flowContingencyButton;
	/** the rule's seasonal table, when its editor has one */
	SelectGCPanel.SeasonalPairedValuesPanel _seasonalVariablePanel;
	/** the season the plot shows */
	final RmaJComboBox<String> _plotSeasonCombo = new RmaJComboBox<>();
	final G2dPanel _plotPanel = new G2dPanel();
	private final JPanel _ruleContentPanel = new JPanel(new BorderLayout());
	private boolean _modified;
	/** set while the panel is being filled, so the option listeners leave the rule alone */
	private boolean _filling;
	private boolean _plotting;

	public RulePanel(Component parent)
	{
		super(new BorderLayout(5, 5));
		_parent = parent;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.add(_nameDescPanel, BorderLayout.CENTER);
		JPanel limit = new JPanel();
		limit.add(_limitTypeLabel);
		limit.add(_limitTypeCombo);
		top.add(limit, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(_ruleContentPanel, BorderLayout.CENTER);

		JPanel options = new JPanel(new GridBagLayout());
		options.setBorder(BorderFactory.createTitledBorder("Options"));
		_dayOfWeekButton = addOption(options, _dayOfWeekCB);
		_hourOfDayButton = addOption(options, _hourOfDayCB);
		_seasonalButton = addOption(options, _seasonalVariationCB);
		_periodAverageButton = addOption(options, _periodAverageCB);
		_risingFallingButton = addOption(options, _risingFallingCB);
		_flowContingencyButton = addOption(options, _flowContingencyCB);
		add(options, BorderLayout.SOUTH);
		_nameDescPanel.getNameField().addFocusListener(new RulePanelNameFocusListener(this));
		registerListeners();
	}

	/** Registers the listeners of the options, the limit type and the plot's season. */
	protected void registerListeners()
	{
		_dayOfWeekCB.addItemListener(new RulePanelDayOfWeekItemListener(this));
		_dayOfWeekButton.addActionListener(new RulePanelDayOfWeekActionListener(this));
		_hourOfDayCB.addItemListener(new RulePanelHourOfDayItemListener(this));
		_hourOfDayButton.addActionListener(new RulePanelHourOfDayActionListener(this));
		_seasonalVariationCB.addItemListener(new RulePanelSeasonalItemListener(this));
		_seasonalButton.addActionListener(new RulePanelSeasonalActionListener(this));
		registerCommonListeners();
		_limitTypeCombo.addItemListener(new RulePanelLimitTypeListener(this));
		_plotSeasonCombo.addItemListener(new RulePanelPlotListener(this));
	}

	/** Registers the listeners of the period average, rising/falling and flow contingency options. */
	protected final void registerCommonListeners()
	{
		_periodAverageCB.addItemListener(new RulePanelPeriodAverageItemListener(this));
		_periodAverageButton.addActionListener(new RulePanelPeriodAverageActionListener(this));
		_risingFallingCB.addItemListener(new RulePanelRisingFallingItemListener(this));
		_risingFallingButton.addActionListener(new RulePanelRisingFallingActionListener(this));
		_flowContingencyCB.addItemListener(new RulePanelFlowContingencyItemListener(this));
		_flowContingencyButton.addActionListener(new RulePanelFlowContingencyActionListener(this));
	}

	/** Adds an option's check box and Edit button as a row of the options panel; returns the button. */
	private JButton addOption(JPanel options, JCheckBox box)
	{
		JButton edit = new JButton("Edit...");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = _options.size() / 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 0, 5);
		options.add(box, gbc);
		options.add(edit, gbc);
		_options.add(box);
		_editButtons.add(edit);
		box.addItemListener(e -> optionChanged());
		return edit;
	}

	/** The area a rule type's editor puts its own fields in. */
	protected JPanel getRuleContentPanel()
	{
		return _ruleContentPanel;
	}

	/** Shows the rule's seasonal table beside its plot in the content area. */
	protected void setRuleTable(SelectGCPanel.SeasonalPairedValuesPanel table)
	{
		_seasonalVariablePanel = table;
		table._editListener = e -> {
			if (!_filling && !_plotting)
			{
				setModified(true);
			}
		};
		table.setData(null);
		JPanel plot = new JPanel(new BorderLayout());
		plot.add(_plotSeasonCombo, BorderLayout.NORTH);
		plot.add(_plotPanel, BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, table, plot);
		// the table and the plot share the room the editor gets after its first layout
		split.setResizeWeight(0.5);
		_ruleContentPanel.add(split, BorderLayout.CENTER);
	}

	/** Shows the rule of the reference. */
	public void fillPanel(OpRuleRef ruleRef)
	{
		_filling = true;
		try
		{
			_currentRuleRef = ruleRef;
			OpRule rule = ruleRef.getRule();
			_oldRuleName = rule.getName();
			_nameDescPanel.setName(rule.getName());
			_nameDescPanel.setDescription(rule.getDescription());
			boolean function = rule instanceof ReleaseFuncOpRule;
			_limitTypeLabel.setVisible(function);
			_limitTypeCombo.setVisible(function);
			if (function)
			{
				int limitType = ((ReleaseFuncOpRule) rule).getLimitType();
				for (int i = 0; i < LIMIT_TYPE_VALUES.length; i++)
				{
					if (LIMIT_TYPE_VALUES[i] == limitType)
					{
						_limitTypeCombo.setSelectedIndex(i);
					}
				}
			}
			_dayOfWeekCB.setSelected(rule.usesDayOfWeekMultiplier());
			_hourOfDayCB.setSelected(rule.usesTimeOfDayMultiplier());
			_risingFallingCB.setSelected(rule.getEnableRiseFallCondition());
			_periodAverageCB.setSelected(function && ((ReleaseFuncOpRule) rule).getAvgPeriod() > 0);
			_flowContingencyCB.setSelected(rule instanceof DownstreamOpRule && ((DownstreamOpRule) rule).usesContingency());
			_periodAverageCB.setEnabled(function);
			_flowContingencyCB.setEnabled(rule instanceof DownstreamOpRule);
			_seasonalVariationCB.setEnabled(function || _seasonalVariablePanel != null);
			fillRule(rule);
			_seasonalVariationCB.setSelected(isSeasonal(rule));
			updateEditButtons();
			plotTable();
		}
		finally
		{
			_filling = false;
		}
		setModified(false);
	}

	/** Whether the rule's table varies by season (or, without a table, its function is scaled). */
	private boolean isSeasonal(OpRule rule)
	{
		if (_seasonalVariablePanel != null)
		{
			return _seasonalVariablePanel.getTimes().length > 1;
		}
		return rule instanceof ReleaseFuncOpRule
			&& ((ReleaseFuncOpRule) rule).getFunctionOption() == ReleaseFuncOpRule.FUNCTION_SEASONAL_ADJUSTED;
	}

	/** Fills the fields of a rule type's own editor; the common part has none. */
	protected void fillRule(OpRule rule)
	{
	}

	/** Saves the fields of a rule type's own editor into the rule; false when they do not validate. */
	protected boolean saveRule(OpRule rule)
	{
		return true;
	}

	/** Saves the panel into the rule; false when the rule type's fields do not validate. */
	public boolean savePanel()
	{
		if (_currentRuleRef == null)
		{
			return true;
		}
		OpRule rule = _currentRuleRef.getRule();
		rule.setDescription(_nameDescPanel.getDescription());
		if (!saveRule(rule))
		{
			return false;
		}
		optionChanged();
		setModified(false);
		return true;
	}

	/** The check boxes' states go into the rule as they change; an Edit button serves a checked option. */
	private void optionChanged()
	{
		updateEditButtons();
		if (_filling || _currentRuleRef == null)
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		rule.setUseDayOfWeekMultiplier(_dayOfWeekCB.isSelected());
		rule.setUseTimeOfDayMultiplier(_hourOfDayCB.isSelected());
		rule.setEnableRiseFallCondition(_risingFallingCB.isSelected());
		if (rule instanceof DownstreamOpRule)
		{
			((DownstreamOpRule) rule).setUsesContingency(_flowContingencyCB.isSelected());
		}
		if (rule instanceof ReleaseFuncOpRule && _seasonalVariablePanel == null)
		{
			((ReleaseFuncOpRule) rule).setFunctionOption(_seasonalVariationCB.isSelected()
				? ReleaseFuncOpRule.FUNCTION_SEASONAL_ADJUSTED : ReleaseFuncOpRule.FUNCTION_PLAIN);
		}
		setModified(true);
	}

	private void updateEditButtons()
	{
		for (int i = 0; i < _options.size(); i++)
		{
			_editButtons.get(i).setEnabled(_options.get(i).isEnabled() && _options.get(i).isSelected());
		}
	}

	private Window window()
	{
		return SwingUtilities.getWindowAncestor(this);
	}

	private OpRule rule()
	{
		return _currentRuleRef == null ? null : _currentRuleRef.getRule();
	}

	void editDayOfWeekMultiplier()
	{
		OpRule rule = rule();
		if (rule == null || _filling)
		{
			return;
		}
		DayOfWeekMultiplierJDialog dialog = new DayOfWeekMultiplierJDialog(window(), rule.getMultiplier());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			rule.setMultiplier(dialog.getMultiplier());
			setModified(true);
		}
		DayOfWeekMultiplier multiplier = rule.getMultiplier();
		_dayOfWeekCB.setSelected(_dayOfWeekCB.isSelected() && multiplier != null && !multiplier.isDefaults());
	}

	void editHourOfDayMultiplier()
	{
		OpRule rule = rule();
		if (rule == null || _filling)
		{
			return;
		}
		TimeOfDayMultiplierJDialog dialog = new TimeOfDayMultiplierJDialog(window(), rule.getTimeOfDayMultiplier());
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			rule.setTimeOfDayMultiplier(dialog.getMultiplier());
			setModified(true);
		}
		TimeOfDayMultiplier multiplier = rule.getTimeOfDayMultiplier();
		_hourOfDayCB.setSelected(_hourOfDayCB.isSelected() && multiplier != null && !multiplier.isDefaults());
	}

	/**
	 * Edits the seasons: the start dates of the rule table's seasons, or, for a rule without a
	 * table, the seasonal factors its function is scaled by.
	 */
	void editSeasonalVariation()
	{
		OpRule rule = rule();
		if (_seasonalVariablePanel != null)
		{
			EditTableHeadersJDialog dialog = new EditTableHeadersJDialog(window(), _seasonalVariablePanel.getTimes(), true);
			dialog.setVisible(true);
			if (!dialog.isCanceled())
			{
				_seasonalVariablePanel.setTimes(dialog.getTimes());
				setModified(true);
			}
			_seasonalVariationCB.setSelected(_seasonalVariablePanel.getTimes().length > 1);
			plotTable();
		}
		else if (rule instanceof ReleaseFuncOpRule)
		{
			ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
			SeasonalRecordJDialog dialog = new SeasonalRecordJDialog(window(), "Seasonal Variation", "Factor",
				function.getSeasonalRecord());
			dialog.setVisible(true);
			if (!dialog.isCanceled())
			{
				function.setSeasonalRecord(dialog.getSeasonalRecord());
				setModified(true);
			}
			boolean seasonal = function.getSeasonalRecord() != null && function.getSeasonalRecord().getTimeArray().length > 0;
			_seasonalVariationCB.setSelected(_seasonalVariationCB.isSelected() && seasonal);
		}
	}

	/** Turns the table's seasons on (editing their dates) or off (keeping the first season only). */
	void selectSeasonalVariation(boolean seasonal)
	{
		if (_seasonalVariablePanel == null || _filling)
		{
			return;
		}
		if (!seasonal && _seasonalVariablePanel.getTimes().length > 1)
		{
			_seasonalVariablePanel.setTimes(new int[] {_seasonalVariablePanel.getTimes()[0]});
			setModified(true);
			plotTable();
		}
		else if (seasonal && _seasonalVariablePanel.getTimes().length <= 1)
		{
			editSeasonalVariation();
		}
	}

	/** A checked option opens its dialog; unchecking it drops the period. */
	void editPeriodAverageLimit()
	{
		OpRule rule = rule();
		if (!(rule instanceof ReleaseFuncOpRule) || _filling)
		{
			return;
		}
		ReleaseFuncOpRule function = (ReleaseFuncOpRule) rule;
		if (_periodAverageCB.isSelected())
		{
			PeriodAverageLimitDialog dialog = new PeriodAverageLimitDialog(window(), function);
			dialog.setVisible(true);
		}
		else
		{
			function.setAvgPeriod(0.0);
		}
		_periodAverageCB.setSelected(function.getAvgPeriod() > 0);
		setModified(true);
	}

	void editRisingFallingCondition()
	{
		OpRule rule = rule();
		if (rule == null || _filling)
		{
			return;
		}
		RisingFallingCondDialog dialog = new RisingFallingCondDialog(window(), rule);
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setModified(true);
		}
		_risingFallingCB.setSelected(_risingFallingCB.isSelected() && (!dialog.isCanceled() || rule.getEnableRiseFallCondition()));
	}

	/** Edits the downstream rule's flow contingency; a box checked by filling the panel opens nothing. */
	void editFlowContingency()
	{
		OpRule rule = rule();
		if (_filling)
		{
			return;
		}
		if (!(rule instanceof DownstreamOpRule))
		{
			_flowContingencyCB.setSelected(false);
			return;
		}
		FlowContingencyDialog dialog = new FlowContingencyDialog(window(), (DownstreamOpRule) rule);
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setModified(true);
		}
		else if (!((DownstreamOpRule) rule).usesContingency())
		{
			_flowContingencyCB.setSelected(false);
		}
	}

	void limitTypeComboChanged()
	{
		OpRule rule = rule();
		int index = _limitTypeCombo.getSelectedIndex();
		if (_filling || !(rule instanceof ReleaseFuncOpRule) || index < 0)
		{
			return;
		}
		((ReleaseFuncOpRule) rule).setLimitType(LIMIT_TYPE_VALUES[index]);
		setModified(true);
		plotTable();
	}

	/** Plots the rule's table: the season chosen, or every season. */
	void plotTable()
	{
		if (_seasonalVariablePanel == null || _plotting)
		{
			return;
		}
		_plotting = true;
		Object table = _seasonalVariablePanel.saveTable();
		SeasonalPairedValues seasons = table instanceof SeasonalPairedValues ? (SeasonalPairedValues) table : null;
		int chosen = Math.min(_plotSeasonCombo.getSelectedIndex(), seasons == null ? 0 : seasons.size());
		boolean filling = _filling;
		_filling = true;
		_plotSeasonCombo.removeAllItems();
		_plotSeasonCombo.addItem("All Seasons");
		List<Object> data = new ArrayList<>();
		for (int s = 0; seasons != null && s < seasons.size(); s++)
		{
			_plotSeasonCombo.addItem(seasons.getSeasonDate(s));
			if (chosen <= 0 || chosen == s + 1)
			{
				data.add(curve(seasons.getPairedValues(s), seasons.getSeasonDate(s)));
			}
		}
		_plotSeasonCombo.setSelectedIndex(Math.max(0, Math.min(chosen, _plotSeasonCombo.getItemCount() - 1)));
		_filling = filling;
		_plotting = false;
		_plotPanel.buildComponents(data);
	}

	/** The paired values as a curve of the name to plot. */
	static PairedDataSet curve(PairedValues pv, String name)
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = pv.getXValues();
		pdc.yOrdinates = new double[][] {pv.getYValues()};
		pdc.numberOrdinates = pv.size();
		pdc.numberCurves = 1;
		pdc.fullName = name;
		return new PairedDataSet(pdc);
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** Marks the panel, and with it the operations editor, changed. */
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified && !_filling && _parent instanceof JOperationsPanel)
		{
			((JOperationsPanel) _parent).setModified(true);
		}
	}
}
