/*
 * Shows the rules and adjustment options for a reverse water account yield analysis: two read-only
 * fields summarize the adjustment options, a button opens a dialog to change them, and a table
 * lists the rules with a tolerance and a satisfied flag each. fillPanel takes the alternative,
 * satisfy map and options from a saved analysis, and fillTable then builds rows from the saved
 * analysis's rules plus those of the chosen account. _ruleRefList runs in step with the table
 * rows, so row n always belongs to _ruleRefList entry n; savePanel relies on that to write the
 * edited tolerances back into the rule references.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.ReverseWaterAccountYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.WaterAccount;
import hec.rss.model.YieldAnalysis;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.util.RMAUtil;

public class ReverseYieldDemandWAccountPanel extends YieldDemandPanelBase
{
	// this is stored so we can compare the rules associated with the selected account to the rules
	// already included in the yield WhatIf... so we know when to add the account rules to the selected rules table
	private WaterAccount _currentAccount = null;

	private RmaJButton _adjustmentOptionsButton;
	private AdjustmentOptions2 _selectedAdjustmentOptions;
	private UneditableTextField _maxTypeField;
	private UneditableTextField _adjacentZoneField;

	/**
	 * buildControls must run before addListeners, since the adjustment options button only exists
	 * after it.
	 */
	ReverseYieldDemandWAccountPanel(AlternativeEditor aEditor)
	{
		super(aEditor);
		buildControls();
		addListeners();
	}


	/**
	 * Builds one row holding the limit type and the adjacent zone strategy fields, both read-only
	 * and written only by fillSummaryOptions.
	 */
	private RmaJPanel createSummaryPanel()
	{
		RmaJPanel tempPanel = new RmaJPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		RmaJLabel maxLabel = new RmaJLabel("Max Adjustment Limit:");
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(maxLabel, gbc);

		_maxTypeField = new UneditableTextField();
		_maxTypeField.setEditable(false);
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(_maxTypeField, gbc);

		RmaJLabel adjustLabel = new RmaJLabel("Adjacent Zone Strategy:");
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(adjustLabel, gbc);

		_adjacentZoneField = new UneditableTextField();
		_adjacentZoneField.setEditable(false);
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		tempPanel.add(_adjacentZoneField, gbc);

		return tempPanel;
	}

	@Override
	public void buildControls()
	{

		GridBagConstraints gbc = new GridBagConstraints();

		// create the summary panel at the top, with a button to modify the adjustment options
		RmaJPanel summaryPanel = createSummaryPanel();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(summaryPanel, gbc);

		_adjustmentOptionsButton = new RmaJButton("Edit Adjustment Options...");
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(_adjustmentOptionsButton, gbc);

		EnabledJPanel innerPanel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = -1;
		gbc.gridy = -1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(innerPanel, gbc);


		// *****************************************************************************************************
		// selected rules table
		gbc.gridx = 0;
		// The table's scroll pane is placed at a fixed cell in the inner panel with a weighty of
		// 0.75, so it takes most of the spare height there.
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		gbc.weighty = .75;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		innerPanel.add(_selectedRulesTable.getScrollPane(), gbc);
		// The table starts empty; its rows come only from fillTable.
		_selectedRulesTable.deleteCells();
	}

	@Override
	protected void addListeners()
	{
		_adjustmentOptionsButton.addActionListener(e -> launchAdjustmentOptions());
	}

	/**
	 * The dialog is read right after setVisible returns; only a confirmed dialog marks the parent
	 * modified and replaces the stored options and their summary, while a cancel keeps the earlier
	 * options.
	 */
	private void launchAdjustmentOptions()
	{
		ReverseWaterAccountAdjustmentOptionsDialog aTestDialog = new ReverseWaterAccountAdjustmentOptionsDialog(_editor);
		aTestDialog.fillPanel(_selectedAdjustmentOptions);
		aTestDialog.setVisible(true);
		if (!aTestDialog.wasCanceled())
		{
			RMAUtil.setParentModified(this);
			_selectedAdjustmentOptions = aTestDialog.getAdjustmentOptions();
			fillSummaryOptions(_selectedAdjustmentOptions);
		}
	}

	/**
	 * Call this to fill the panel with the yield detail. Pass in the Alternative, because we need to initialize yield detail here. pass in a null analysis to set defaults and clear the
	 * panel
	 * @param aReverseWaterAccountYieldAnalysis
	 */
	public void fillPanel(ReverseWaterAccountYieldAnalysis aReverseWaterAccountYieldAnalysis, RssAlt aAlternative)
	{
		// A null alternative returns with no change, leaving the previous table and options in
		// place.
		if (aAlternative == null)
		{
			return;
		}
		_alternative = aAlternative;
		// rules
		_selectedRulesTable.deleteCells();
		if (aReverseWaterAccountYieldAnalysis == null)
		{
			_selectedAdjustmentOptions = AdjustmentOptions2.createDefault();
		}
		else
		{
			for (YieldAnalysisRuleRef aYieldAnalysisRuleRef : aReverseWaterAccountYieldAnalysis.getYieldAnalysisRuleRefs())
			{
				// Rule references not yet initialized are set up against the alternative's system
				// before the table can read their names and tolerances.
				if (!aYieldAnalysisRuleRef.isInitialized())
				{
					aYieldAnalysisRuleRef.initializeData(aAlternative.getSystem());
				}
			}
			// The satisfy map is replaced only when an analysis is given; with a null analysis the
			// earlier map stays and only the options are reset.
			_satisfyMap = aReverseWaterAccountYieldAnalysis.getSatisfyMap();

			_selectedAdjustmentOptions = aReverseWaterAccountYieldAnalysis.getAdjustments();
			if (_selectedAdjustmentOptions == null)
			{
				_selectedAdjustmentOptions = AdjustmentOptions2.createDefault();
			}
		}

		fillSummaryOptions(_selectedAdjustmentOptions);


		// The editor check is queued on the event thread, so it runs after the current event
		// handling has finished.
		EventQueue.invokeLater(() -> _editor.isYieldAnalysisSelected());
	}

	private void fillSummaryOptions(AdjustmentOptions2 aOptions)
	{
		// fillPanel always provides non-null options, and a missing limit type or zone strategy
		// shows as empty text.
		if (aOptions.getLimitType() != null)
		{
			_maxTypeField.setText(aOptions.getLimitType().toString());
		}
		else
		{
			_maxTypeField.setText("");
		}
		if (aOptions.getZoneAdjustments() != null)
		{
			_adjacentZoneField.setText(aOptions.getZoneAdjustments().toString());
		}
		else
		{
			_adjacentZoneField.setText("");
		}
	}

	/**
	 * Returns an empty list when the account is null, the editor has no selected alternative or
	 * the account's rules fail to initialize; the editor's selected alternative, not this panel's,
	 * supplies the system.
	 */
	private List<YieldAnalysisRuleRef> getRulesFromWaterAccount(WaterAccount aAccount)
	{
		List<YieldAnalysisRuleRef> rules = new ArrayList<>();
		if (aAccount != null)
		{
			// ensure rules are initialized and if not initialize them
			if (_editor._selectedAlt != null && aAccount.initializeRules(_editor._selectedAlt.getSystem()))
			{
				rules = aAccount.getRuleRefs();
			}
		}
		return rules;
	}

	private void addRuleToTable(YieldAnalysisRuleRef aRule, boolean aSatisfied)
	{
		_ruleRefList.add(aRule);
		// add to table
		Vector<Object> rowData = new Vector<>();
		// The name column joins location and rule with a dash, so rule B at location A shows as "A
		// - B".
		rowData.add(aRule.getLocationName() + " - " + aRule.getRuleName());
		ParamDouble paramDouble;
		// A rule of type Local Hydropower gets its tolerance as a power value and every other rule
		// as a flow value, both in the alternative's unit system.
		if ("Local Hydropower".equals(aRule.getRuleTypeString()))
		{
			paramDouble = new ParamDouble(aRule.getTolerance(), _paramPower, _alternative.getUnitSystem());
		}
		else
		{
			paramDouble = new ParamDouble(aRule.getTolerance(), _paramFlow, _alternative.getUnitSystem());
		}
		rowData.add(paramDouble);
		rowData.add(Parameter.getUnitsStringForSystem(paramDouble.getParameterId(), paramDouble.getUnitSystem()));
		rowData.add(aSatisfied);
		_selectedRulesTable.appendRow(rowData);
	}

	private List<YieldAnalysisRuleRef> getAllRules()
	{
		List<YieldAnalysisRuleRef> allRules = new ArrayList<>();
		// first add in rules that are already in the yield what if (if this is first opening then this will be empty)
		if (_alternative != null)
		{
			// Saved rules come from the alternative's stored analysis, not from the table, so
			// unsaved table edits are not carried over when another account is chosen.
			YieldAnalysis analysis = _alternative.getReverseWaterAccountYieldAnalysis();
			if (analysis != null)
			{
				allRules.addAll(analysis.getYieldAnalysisRuleRefs());
			}
		}

		// now add in rules from the current account
		if (_currentAccount != null)
		{
			// Account rules are added only when doesRuleAlreadyExist finds no match among the
			// rules gathered so far, so a rule already in the saved analysis shows once.
			List<YieldAnalysisRuleRef> accountRules = getRulesFromWaterAccount(_currentAccount);
			for (YieldAnalysisRuleRef accountRule : accountRules)
			{
				if (!doesRuleAlreadyExist(_alternative, allRules, accountRule))
				{
					allRules.add(accountRule);
				}
			}
		}
		return allRules;
	}

	/**
	 * Rows are only appended, so the caller clears the panel first; each rule's satisfied flag
	 * comes from the satisfy map by rule index and defaults to true when the map has no entry.
	 */
	public void fillTable(WaterAccount aAccount)
	{
		_currentAccount = aAccount;
		List<YieldAnalysisRuleRef> allRules = getAllRules();
		// fill the table
		for (YieldAnalysisRuleRef allRule : allRules)
		{
			int aIndex = allRule.getRule().getIndex();
			if (_satisfyMap.containsKey(aIndex))
			{
				addRuleToTable(allRule, _satisfyMap.get(aIndex));
			}
			else
			{
				addRuleToTable(allRule, true);
			}
		}
	}

	/**
	 * Stores the rules, satisfy map and adjustment options from the panel into the given analysis.
	 */
	public YieldAnalysis savePanel(ReverseWaterAccountYieldAnalysis aReverseWaterAccountYieldAnalysis)
	{
		List<YieldAnalysisRuleRef> rules = new ArrayList<>();

		// Pending cell edits are committed first so a tolerance still being typed is written to
		// the model before it is read.
		_selectedRulesTable.commitEdit(true);
		for (int row = 0; row < _selectedRulesTable.getRowCount(); row++)
		{
			YieldAnalysisRuleRef rule = _ruleRefList.get(row);
			// Column 1 holds the tolerance ParamDouble set by addRuleToTable; its value is written
			// straight into the shared rule reference.
			double tol = ((ParamDouble)_selectedRulesTable.getValueAt(row, 1)).getValue();
			rule.setTolerence(tol);

			// A rule reference appearing in several rows is stored once, in the order of its first
			// row.
			if (!rules.contains(rule))
			{
				rules.add(rule);
			}
		}
		aReverseWaterAccountYieldAnalysis.setRuleRefs(rules);
		aReverseWaterAccountYieldAnalysis.setSatisfyMap(getSatisfyMap());
		aReverseWaterAccountYieldAnalysis.setAdjustments(_selectedAdjustmentOptions);

		return aReverseWaterAccountYieldAnalysis;
	}

	/**
	 * Clear the panel of all values
	 */
	@Override
	public void clearPanel()
	{
		// Table rows and _ruleRefList are reset together so that the row index keeps matching the
		// rule list.
		_selectedRulesTable.deleteCells();
		_ruleRefList = new ArrayList<>();
	}

}
