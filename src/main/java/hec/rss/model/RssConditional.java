/*
 * One IF, ELSE IF or ELSE branch of an operations IF block, with the rules that operate while it
 * is the branch taken. A branch holds at a step when all of its conditions hold; an ELSE branch,
 * or one without conditions, always holds. A condition compares two values at the step: a
 * variable's, a constant, the step's date or day and time (see Condition).
 */
package hec.rss.model;

import hec.model.Conditional;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public class RssConditional extends Conditional implements Serializable {

	public static final int LESS = 0;
	public static final int LESS_EQUAL = 1;
	public static final int EQUAL = 2;
	public static final int GREATER_EQUAL = 3;
	public static final int GREATER = 4;

	/**
	 * The branch's rule references, highest priority first: the base class's list itself, so a
	 * priority move made through Conditional reaches the rules operating.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private final List<OpRuleRef> _ruleRefs = (List) _objects;
	private List<Condition> _conditions = new ArrayList<Condition>();

	public RssConditional(int conditionalType) {
		super(conditionalType);
	}

	/**
	 * Appends a reference to the rule and returns it; a rule already referenced keeps its
	 * reference.
	 */
	public OpRuleRef addRule(OpRule rule) {
		if (rule == null) {
			return null;
		}
		for (OpRuleRef ref : _ruleRefs) {
			if (ref.getRule() == rule) {
				return ref;
			}
		}
		OpRuleRef ref = new OpRuleRef(rule);
		_ruleRefs.add(ref);
		return ref;
	}

	public boolean removeRule(OpRule rule) {
		boolean removed = false;
		for (int i = _ruleRefs.size() - 1; i >= 0; i--) {
			if (_ruleRefs.get(i).getRule() == rule) {
				_ruleRefs.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	public boolean removeRule(OpRuleRef ref) {
		return _ruleRefs.remove(ref);
	}

	public List<OpRuleRef> getRuleRefs() {
		return _ruleRefs;
	}

	/**
	 * Adds the condition "variable operator value" (operators LESS ... GREATER).
	 */
	public void addCondition(IndependentVariable variable, int operator, double value) {
		Condition c = new Condition();
		c.kind1 = Condition.VARIABLE;
		c.variable1 = variable;
		c.operator = operator;
		c.constant2 = value;
		_conditions.add(c);
	}

	/** the branch's conditions, all of which must hold (the list itself) */
	public List<Condition> getConditions() {
		return _conditions;
	}

	/**
	 * Whether the branch is taken at the step: an ELSE branch always is; any other branch when
	 * every condition holds. A value that cannot be had at the step fails its condition.
	 */
	public boolean holds(RunTimeStep step) {
		if (getConditionalType() == ELSE) {
			return true;
		}
		for (Condition c : _conditions) {
			double x = Condition.value(step, c.kind1, c.variable1, c.constant1);
			double y = Condition.value(step, c.kind2, c.variable2, c.constant2);
			if (!RMAConst.isValidValue(x) || !RMAConst.isValidValue(y) || !compare(x, c.operator, y)) {
				return false;
			}
		}
		return true;
	}

	private static boolean compare(double x, int operator, double value) {
		switch (operator) {
			case LESS:
				return x < value;
			case LESS_EQUAL:
				return x <= value;
			case EQUAL:
				return x == value;
			case GREATER_EQUAL:
				return x >= value;
			default:
				return x > value;
		}
	}

	/**
	 * One condition "value 1 operator value 2". Value 1 is a variable's series at the step, a
	 * constant, the step's date (in minutes of the year, as SeasonalRecord counts them) or the
	 * step's day of the week and time (minutes from Sunday 0000; a step ending at midnight counts
	 * as 2400 of the day it ends); value 2 is a variable or a constant (for a date or a day and
	 * time, in the same minutes).
	 */
	public static class Condition implements Serializable {
		public static final int VARIABLE = 0;
		public static final int CONSTANT = 1;
		public static final int DATE = 2;
		public static final int DAY_OF_WEEK_TIME = 3;

		public int kind1 = VARIABLE;
		public IndependentVariable variable1;
		public double constant1;
		public int operator = LESS;
		public int kind2 = CONSTANT;
		public IndependentVariable variable2;
		public double constant2;

		/** The value of a side at the step; negative infinity when it has none. */
		static double value(RunTimeStep step, int kind, IndependentVariable variable, double constant) {
			switch (kind) {
				case VARIABLE:
					return variable == null ? Double.NEGATIVE_INFINITY : variable.evaluateTSFunction(step);
				case DATE:
					return SeasonalRecord.minuteOfYear(step.getHecTime());
				case DAY_OF_WEEK_TIME:
					// a step ending at midnight ends its day (getDayOfWeek): 2400, not 0000, of that day
					int minutes = step.getHecTime().secondsSinceMidnight() == 0 ? 1440
						: step.getHecTime().minutesSinceMidnight();
					return RunTimeStep.getDayOfWeek(step.getHecTime()) * 1440 + minutes;
				default:
					return constant;
			}
		}
	}

	/**
	 * Readies the condition variables for a run.
	 */
	boolean initializeCompute(RssSystem system, RssTSLocationObject owner) {
		boolean ok = true;
		for (Condition c : _conditions) {
			for (IndependentVariable v : new IndependentVariable[] {c.variable1, c.variable2}) {
				ok &= v == null || v.initializeCompute(system, owner);
			}
		}
		return ok;
	}

	/**
	 * Adds the branch's enabled rules, without repeats; a null list is made.
	 */
	List getRules(List list, boolean enabledOnly) {
		if (list == null) {
			list = new ArrayList();
		}
		for (OpRuleRef ref : _ruleRefs) {
			if (ref.getRule() == null || (enabledOnly && ref.isDisabled())) {
				continue;
			}
			if (!list.contains(ref.getRule())) {
				list.add(ref.getRule());
			}
		}
		return list;
	}
}
