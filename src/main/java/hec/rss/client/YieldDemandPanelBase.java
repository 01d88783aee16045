/*
 * The base of the demand panels of the yield analyses: the table of the rules the analysis varies
 * (rule, tolerance, its units, and whether the yield must satisfy it), their references
 * (_ruleRefList, a row each) and the satisfy flags kept by rule index (_satisfyMap). The subclass
 * builds its controls and listeners (buildControls, addListeners) and clears itself.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.RssAlt;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.RmaJTable;

public abstract class YieldDemandPanelBase extends JPanel
{
	static final int TOLERANCE_COL = 1;
	static final int SATISFY_COL = 3;
	final AlternativeEditor _editor;
	RssAlt _alternative;
	final int _paramFlow = Parameter.PARAMID_FLOW;
	final int _paramPower = Parameter.PARAMID_POWER;
	List<YieldAnalysisRuleRef> _ruleRefList = new ArrayList<>();
	Map<Integer, Boolean> _satisfyMap = new HashMap<>();
	final RmaJTable _selectedRulesTable = new RmaJTable(this, new String[] {"Rule", "Tolerance", "Units", "Must Satisfy"})
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == TOLERANCE_COL || column == SATISFY_COL;
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == SATISFY_COL ? Boolean.class : Object.class;
		}
	};

	YieldDemandPanelBase(AlternativeEditor editor)
	{
		super(new GridBagLayout());
		_editor = editor;
		_selectedRulesTable.setAddRemoveEnabled(false);
		_selectedRulesTable.setDoubleCellEditor(TOLERANCE_COL, true);
	}

	public abstract void buildControls();

	protected abstract void addListeners();

	public abstract void clearPanel();

	/** Whether the list holds a reference to the same rule (its location and name) as the reference. */
	boolean doesRuleAlreadyExist(RssAlt alternative, List<YieldAnalysisRuleRef> rules, YieldAnalysisRuleRef rule)
	{
		for (YieldAnalysisRuleRef other : rules)
		{
			if (other.getLocationName().equals(rule.getLocationName()) && other.getRuleName().equals(rule.getRuleName()))
			{
				return true;
			}
		}
		return false;
	}

	/** Adds the rule's row: its name, tolerance (power for hydropower rules, else flow) and satisfy flag. */
	void addRuleToSelectedRulesTable(YieldAnalysisRuleRef ref, boolean satisfied)
	{
		_ruleRefList.add(ref);
		int unitSystem = _alternative == null ? rma.swing.RmaJDialog.getUnitSystem() : _alternative.getUnitSystem();
		ParamDouble tolerance = new ParamDouble(ref.getTolerance(),
			"Local Hydropower".equals(ref.getRuleTypeString()) ? _paramPower : _paramFlow, unitSystem);
		Vector<Object> row = new Vector<>();
		row.add(ref.getLocationName() + " - " + ref.getRuleName());
		row.add(tolerance);
		row.add(Parameter.getUnitsStringForSystem(tolerance.getParameterId(), unitSystem));
		row.add(satisfied);
		_selectedRulesTable.appendRow(row);
	}

	/** The satisfy flag of each rule of the table, by the rule's index. */
	Map<Integer, Boolean> getSatisfyMap()
	{
		_selectedRulesTable.commitEdit(true);
		Map<Integer, Boolean> map = new HashMap<>();
		for (int row = 0; row < _selectedRulesTable.getRowCount() && row < _ruleRefList.size(); row++)
		{
			if (_ruleRefList.get(row).getRule() != null)
			{
				map.put(_ruleRefList.get(row).getRule().getIndex(), Boolean.TRUE.equals(_selectedRulesTable.getValueAt(row, SATISFY_COL)));
			}
		}
		return map;
	}
}
