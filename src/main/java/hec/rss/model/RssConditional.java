/*
 * One IF, ELSE IF or ELSE branch of an operations IF block, with the rules that operate while it
 * is the branch taken. A branch holds at a step when all of its conditions hold; an ELSE branch,
 * or one without conditions, always holds. A condition compares the value of an independent
 * variable at the step with a constant.
 */
package hec.rss.model;

import hec.model.Conditional;
import hec.model.RunTimeStep;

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

	private List<OpRuleRef> _ruleRefs = new ArrayList<OpRuleRef>();
	private List<IndependentVariable> _variables = new ArrayList<IndependentVariable>();
	private List<Integer> _operators = new ArrayList<Integer>();
	private List<Double> _values = new ArrayList<Double>();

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
		_variables.add(variable);
		_operators.add(operator);
		_values.add(value);
	}

	/**
	 * Whether the branch is taken at the step: an ELSE branch always is; any other branch when
	 * every condition holds. A variable without a value at the step fails its condition.
	 */
	public boolean holds(RunTimeStep step) {
		if (getConditionalType() == ELSE) {
			return true;
		}
		for (int i = 0; i < _variables.size(); i++) {
			double x = _variables.get(i).evaluateTSFunction(step);
			if (!RMAConst.isValidValue(x) || !compare(x, _operators.get(i), _values.get(i))) {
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
	 * Readies the condition variables for a run.
	 */
	boolean initializeCompute(RssSystem system, RssTSLocationObject owner) {
		boolean ok = true;
		for (IndependentVariable v : _variables) {
			ok &= v.initializeCompute(system, owner);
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
