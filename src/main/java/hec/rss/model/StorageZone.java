/*
 * A storage zone of an operation set. Its top elevation varies with the date through a seasonal
 * record, or with an independent variable through an elevation function. It keeps, in priority
 * order (index 0 first), the objects that operate while the pool is in the zone: references to
 * rules (OpRuleRef) and to IF blocks (ConditionalBlockRef). The active rules of a step are the
 * referenced rules in that order, with each enabled IF block contributing the rules of the branch
 * whose condition holds.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public class StorageZone implements Serializable {

	private String _name = "";
	private String _description = "";
	private int _index = -1;
	/**
	 * Top elevation of the zone by date.
	 */
	private SeasonalRecord _seasonalRecord = new SeasonalRecord();
	/**
	 * When set (and not a date), the top elevation is _elevationFunction of this variable.
	 */
	private IndependentVariable _independentVariable;
	private PairedValues _elevationFunction;
	/**
	 * Rule curves of a zone whose top is a function of two variables (a TWO_VARIABLE_TYPE
	 * _independentVariable): one per column value of the variable, each the top elevation (y) by
	 * the row variable's value (x).
	 */
	private List<PairedValues> _elevationFunctions;
	/**
	 * OpRuleRef and ConditionalBlockRef entries, highest priority first.
	 */
	private Vector<Object> _zoneObjects = new Vector<Object>();
	private transient OpSet _opSet;

	public StorageZone() {
	}

	public StorageZone(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public int getIndex() {
		return _index;
	}

	void setIndex(int index) {
		_index = index;
	}

	public String getDisplayName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * The operation set holding the zone.
	 */
	public RssTSLocationObject getOpSet() {
		return _opSet;
	}

	void setOpSet(OpSet opSet) {
		_opSet = opSet;
	}

	public RssSystem getSystem() {
		return _opSet == null ? null : _opSet.getSystem();
	}

	public SeasonalRecord getSeasonalRecord() {
		return _seasonalRecord;
	}

	public void setSeasonalRecord(SeasonalRecord record) {
		_seasonalRecord = record;
	}

	/**
	 * Makes the top elevation a function of the variable; a null variable returns the zone to its
	 * seasonal record.
	 */
	public void setIndependentVariable(IndependentVariable variable, PairedValues elevationFunction) {
		_independentVariable = variable;
		_elevationFunction = elevationFunction;
	}

	/** Makes the top elevation a function of the two variables through the curves, one per column value. */
	public void setTwoVariableFunction(IndependentVariable twoVariable, List<PairedValues> curves) {
		_independentVariable = twoVariable;
		_elevationFunction = null;
		_elevationFunctions = curves;
	}

	public List<PairedValues> getElevationFunctions() {
		return _elevationFunctions;
	}

	private boolean isTwoVariable() {
		return _independentVariable != null && _independentVariable.getType() == IndependentVariable.TWO_VARIABLE_TYPE
				&& _elevationFunctions != null && !_elevationFunctions.isEmpty();
	}

	/**
	 * The value of a two-variable table at the step (a zone's top, a release function's limit):
	 * each column value's curve read at the row variable's value, then read linearly between the
	 * two column values around the column variable's value (the nearest column beyond the ends),
	 * or, with the column interpolation "Step", on the column at or below it. Example: curves 100
	 * at column 0 and 120 at column 10 give 110 for a column value of 5.
	 */
	static double twoVariableValue(IndependentVariable two, List<PairedValues> curves, RunTimeStep step) {
		double row = two.getRowVariable().evaluateTSFunction(step);
		double col = two.getColVariable().evaluateTSFunction(step);
		String[] columns = two.getTwoVariableColumnValues();
		int n = Math.min(curves.size(), columns == null ? 0 : columns.length);
		if (n == 0 || !RMAConst.isValidValue(row) || !RMAConst.isValidValue(col)) {
			return Double.NEGATIVE_INFINITY;
		}
		int upper = 0;
		while (upper < n - 1 && Double.parseDouble(columns[upper]) < col) {
			upper++;
		}
		int lower = Math.max(0, upper - 1);
		double c0 = Double.parseDouble(columns[lower]);
		double c1 = Double.parseDouble(columns[upper]);
		double e0 = curves.get(lower).interpolate(row);
		double e1 = curves.get(upper).interpolate(row);
		if (upper == lower || col >= c1) {
			return e1;
		}
		if (col <= c0 || "Step".equals(two.getColVariableInterpType())) {
			return e0;
		}
		return e0 + (e1 - e0) * (col - c0) / (c1 - c0);
	}

	public IndependentVariable getIndependentVariable() {
		return _independentVariable;
	}

	/**
	 * The first elevation of the seasonal record (its value at the start of the year), used to
	 * rank zones.
	 */
	public double getFirstElevation() {
		if (_seasonalRecord == null || _seasonalRecord.getDataArray() == null
				|| _seasonalRecord.getDataArray().length == 0) {
			return Double.NEGATIVE_INFINITY;
		}
		return _seasonalRecord.getDataArray()[0];
	}

	/**
	 * Top elevation of the zone at the step; the guide-curve zone of a set whose guide curve
	 * follows a credit pool takes it from the credit pool (OpSet.getCreditGuideCurveElevation).
	 */
	public double getElevation(RunTimeStep step) {
		if (_opSet != null && _opSet.getGuideCurveFunction() != null && _opSet.getGuideCurveZone() == this) {
			double elevation = _opSet.getCreditGuideCurveElevation(step);
			if (RMAConst.isValidValue(elevation)) {
				return elevation;
			}
		}
		return getIndpVarValue(step, true);
	}

	/**
	 * Top elevation of the zone at the step: from the elevation function of the independent
	 * variable when the zone has one, otherwise from the seasonal record at the step's date. When
	 * the variable has no value yet, fallBack decides between the seasonal record and negative
	 * infinity.
	 */
	public double getIndpVarValue(RunTimeStep step, boolean fallBack) {
		if (isTwoVariable()) {
			double elev = twoVariableValue(_independentVariable, _elevationFunctions, step);
			if (RMAConst.isValidValue(elev)) {
				return elev;
			}
			if (!fallBack) {
				return Double.NEGATIVE_INFINITY;
			}
		} else if (isFunctionOfVariable()) {
			double x = _independentVariable.evaluateTSFunction(step);
			if (RMAConst.isValidValue(x)) {
				double elev = _elevationFunction.interpolate(x);
				if (RMAConst.isValidValue(elev)) {
					return elev;
				}
			}
			if (!fallBack) {
				return Double.NEGATIVE_INFINITY;
			}
		}
		return getSeasonalElevation(step.getHecTime());
	}

	private boolean isFunctionOfVariable() {
		if (_independentVariable == null || _elevationFunction == null) {
			return false;
		}
		int type = _independentVariable.getType();
		return type != IndependentVariable.DATE_TYPE && type != IndependentVariable.DATE_TIME_TYPE;
	}

	private double getSeasonalElevation(HecTime time) {
		if (_seasonalRecord == null || _seasonalRecord.getDataArray() == null
				|| _seasonalRecord.getDataArray().length == 0) {
			return Double.NEGATIVE_INFINITY;
		}
		return _seasonalRecord.interpolate(time);
	}

	/**
	 * Readies the zone's variable for a run.
	 */
	boolean initializeCompute(RssSystem system) {
		if ((isFunctionOfVariable() || isTwoVariable()) && _opSet != null) {
			return _independentVariable.initializeCompute(system, _opSet);
		}
		return true;
	}

	/**
	 * Appends a reference to the rule at the lowest priority and returns it; a rule already
	 * referenced is not added again and its present reference is returned.
	 */
	public OpRuleRef addRule(OpRule rule) {
		if (rule == null) {
			return null;
		}
		for (Object o : _zoneObjects) {
			if (o instanceof OpRuleRef && ((OpRuleRef) o).getRule() == rule) {
				return (OpRuleRef) o;
			}
		}
		OpRuleRef ref = new OpRuleRef(rule);
		_zoneObjects.add(ref);
		return ref;
	}

	/**
	 * Appends a reference to an IF block at the lowest priority.
	 */
	public ConditionalBlockRef addConditionalBlock(ConditionalBlockRef ref) {
		if (ref != null && !_zoneObjects.contains(ref)) {
			_zoneObjects.add(ref);
		}
		return ref;
	}

	/**
	 * Removes every reference to the rule; true when one was there.
	 */
	public boolean removeRule(OpRule rule) {
		boolean removed = false;
		for (int i = _zoneObjects.size() - 1; i >= 0; i--) {
			Object o = _zoneObjects.get(i);
			if (o instanceof OpRuleRef && ((OpRuleRef) o).getRule() == rule) {
				_zoneObjects.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	public boolean removeRule(OpRuleRef ref) {
		return _zoneObjects.remove(ref);
	}

	/**
	 * The zone's objects in priority order; the list is the zone's own.
	 */
	public List<Object> getZoneObjects() {
		return _zoneObjects;
	}

	public void moveZoneObjectToTopPriority(Object obj) {
		if (_zoneObjects.remove(obj)) {
			_zoneObjects.add(0, obj);
		}
	}

	public void moveZoneObjectToBottomPriority(Object obj) {
		if (_zoneObjects.remove(obj)) {
			_zoneObjects.add(obj);
		}
	}

	/**
	 * Moves the object one place up (towards index 0); the first stays first.
	 */
	public void increaseZoneObjectPriority(Object obj) {
		int i = _zoneObjects.indexOf(obj);
		if (i > 0) {
			_zoneObjects.remove(i);
			_zoneObjects.add(i - 1, obj);
		}
	}

	/**
	 * Moves the object one place down; the last stays last.
	 */
	public void decreaseZoneObjectPriority(Object obj) {
		int i = _zoneObjects.indexOf(obj);
		if (i >= 0 && i < _zoneObjects.size() - 1) {
			_zoneObjects.remove(i);
			_zoneObjects.add(i + 1, obj);
		}
	}

	/**
	 * Adds every rule the zone refers to, directly or in any branch of an IF block, in priority
	 * order and without repeats; a null list is made.
	 */
	public List<OpRule> getRules(List<OpRule> list) {
		if (list == null) {
			list = new ArrayList<OpRule>();
		}
		for (Object o : _zoneObjects) {
			if (o instanceof OpRuleRef) {
				OpRule rule = ((OpRuleRef) o).getRule();
				if (rule != null && !list.contains(rule)) {
					list.add(rule);
				}
			} else if (o instanceof ConditionalBlockRef) {
				((ConditionalBlockRef) o).getRules(list);
			}
		}
		return list;
	}

	/**
	 * Adds the rules operating at the step in priority order: the enabled rule references, and for
	 * each enabled IF block the rules of its branch that holds at the step. A null list is made.
	 */
	public List getActiveRules(RunTimeStep step, List list) {
		if (list == null) {
			list = new ArrayList();
		}
		for (Object o : _zoneObjects) {
			if (o instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) o;
				if (!ref.isDisabled() && ref.getRule() != null && !list.contains(ref.getRule())) {
					list.add(ref.getRule());
				}
			} else if (o instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) o;
				if (!ref.isDisabled()) {
					ref.getActiveRules(step, list);
				}
			}
		}
		return list;
	}
}
