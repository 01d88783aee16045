/*
 * The base of the demand panels of the reservoir yield analyses: above the rules table, a one-row
 * table of the reservoir analysed (reservoir, operation set, zone, ..., tolerance in the
 * subclass' column); its rules are those the analysis holds for the reservoir and the rules of
 * the operation set the alternative selects for it.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.StorageZone;
import hec.rss.model.YieldAnalysis;
import hec.rss.model.YieldAnalysisRuleRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJTable;

public abstract class ReservoirYieldDemandPanelBase extends YieldDemandPanelBase
{
	RmaJTable _resZoneTable;
	ReservoirElement _selectedReservoir;

	ReservoirYieldDemandPanelBase(AlternativeEditor editor)
	{
		super(editor);
	}

	/** The column of the reservoir table holding the tolerance (the fourth unless the subclass says). */
	int getResToleranceColumn()
	{
		return 3;
	}

	private Object resValue(int column)
	{
		return _resZoneTable == null || _resZoneTable.getRowCount() == 0 ? null : _resZoneTable.getValueAt(0, column);
	}

	ReservoirElement getSelectedReservoir()
	{
		Object value = resValue(0);
		return value instanceof ReservoirElement ? (ReservoirElement) value : null;
	}

	StorageZone getSelectedZone()
	{
		Object value = resValue(2);
		return value instanceof StorageZone ? (StorageZone) value : null;
	}

	ParamDouble getTolerance()
	{
		Object value = resValue(getResToleranceColumn());
		return value instanceof ParamDouble ? (ParamDouble) value : null;
	}

	/**
	 * The rules of the selected reservoir: those the analysis holds for it, then the other rules of
	 * the operation set the alternative selects for it.
	 */
	List<YieldAnalysisRuleRef> getAllReservoirRules(YieldAnalysis analysis)
	{
		List<YieldAnalysisRuleRef> rules = new ArrayList<>();
		if (_selectedReservoir == null)
		{
			return rules;
		}
		if (analysis != null)
		{
			for (YieldAnalysisRuleRef ref : analysis.getYieldAnalysisRuleRefs())
			{
				if (ref.getLocationName().equals(_selectedReservoir.getName()))
				{
					rules.add(ref);
				}
			}
		}
		OpSet set = _selectedReservoir.getReservoirOp().getOperationSet(_alternative.getResOpSetSelection(_selectedReservoir.getIndex()));
		for (OpRule rule : set == null ? new ArrayList<OpRule>() : set.getRules(null))
		{
			YieldAnalysisRuleRef ref = new YieldAnalysisRuleRef(rule);
			if (!doesRuleAlreadyExist(_alternative, rules, ref))
			{
				rules.add(ref);
			}
		}
		return rules;
	}

	/** The rows of the rules table, as edited. */
	Vector<?> getZoneData()
	{
		_selectedRulesTable.commitEdit(true);
		return ((DefaultTableModel) _selectedRulesTable.getModel()).getDataVector();
	}

	/** The references of the rows, each given its row's tolerance. */
	List<YieldAnalysisRuleRef> getRuleRefList(Vector<?> rows)
	{
		List<YieldAnalysisRuleRef> refs = new ArrayList<>();
		for (int row = 0; row < rows.size() && row < _ruleRefList.size(); row++)
		{
			Object tolerance = ((Vector<?>) rows.get(row)).get(TOLERANCE_COL);
			if (tolerance instanceof ParamDouble)
			{
				_ruleRefList.get(row).setTolerence(((ParamDouble) tolerance).getValue());
			}
			refs.add(_ruleRefList.get(row));
		}
		return refs;
	}
}
