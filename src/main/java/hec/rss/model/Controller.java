/*
 * Rule controller of an adjustable diversion, the older controller type the rule factory still
 * accepts. It keeps rules of its own in priority order and bounds the diversion flow by them and
 * then by the rules the diversion's operations (DiversionOp) have active at the step: each rule's
 * value at the step, times its day-of-week and hour-of-day multipliers, raises a lower bound
 * (minimum), lowers an upper bound (maximum) or fixes the flow (specified), each within what the
 * earlier rules left.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public class Controller implements Cloneable, Serializable {

	private transient AdjustableDiversion _diversion;
	private List<OpRule> _rules = new ArrayList<OpRule>();

	public Controller(AdjustableDiversion diversion) {
		_diversion = diversion;
	}

	public void setDiversionFunction(AdjustableDiversion diversion) {
		_diversion = diversion;
		for (OpRule rule : _rules) {
			bind(rule);
		}
	}

	/**
	 * Appends the rule at the lowest priority.
	 */
	public void addRule(OpRule rule) {
		if (rule != null && !_rules.contains(rule)) {
			_rules.add(rule);
			bind(rule);
		}
	}

	public List<OpRule> getRules() {
		return _rules;
	}

	private void bind(OpRule rule) {
		if (_diversion != null && _diversion.getElement() != null) {
			RssSystem sys = _diversion.getElement().getSystem();
			rule.network = sys;
			rule.rssSystem = sys;
		}
	}

	/**
	 * Adds the proxies of every rule for the mode to the vector (made when null).
	 */
	public Vector getActiveTSRecordProxies(Vector list, int mode) {
		if (list == null) {
			list = new Vector();
		}
		for (OpRule rule : _rules) {
			list = rule.getActiveTSRecordProxies(list, mode);
		}
		return list;
	}

	public void updateTSProxyList() {
		for (OpRule rule : _rules) {
			rule.updateTSProxyList();
		}
	}

	/**
	 * The flow bounded by the rules at the step, each rule evaluated for the flow. Example: rules
	 * minimum 10 then maximum 40 give 10 for a flow of 5, 25 for 25 and 40 for 60.
	 */
	public double getControlledValue(RunTimeStep step, double value) {
		double[] bounds = {-Double.MAX_VALUE, Double.MAX_VALUE, -1, -1};
		List<OpRule> rules = new ArrayList<OpRule>(_rules);
		Element diversion = _diversion == null || _diversion.getElement() == null ? null
				: _diversion.getElement().getParent();
		if (diversion instanceof DiversionElement && ((DiversionElement) diversion).getElementOp(false) != null) {
			((DiversionOp) ((DiversionElement) diversion).getElementOp(false)).getActiveRules(step, rules);
		}
		for (OpRule rule : rules) {
			OpValue op = rule.evaluateRule(step, value, 0, true);
			if (op != null && RMAConst.isValidValue(op.value)) {
				op.value = rule.applyMultipliers(step, op.value);
				ReservoirOp.applyLimit(bounds, op, rule.getIndex());
			}
		}
		return Math.max(bounds[0], Math.min(value, bounds[1]));
	}

	/**
	 * A copy with copies of the rules.
	 */
	@Override
	public Object clone() {
		try {
			Controller copy = (Controller) super.clone();
			copy._rules = new ArrayList<OpRule>();
			for (OpRule rule : _rules) {
				copy._rules.add((OpRule) rule.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
