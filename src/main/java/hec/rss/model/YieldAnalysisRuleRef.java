/*
 * Reference to a demand rule whose value a yield analysis scales: the operated element owning
 * the rule (by network index) and the rule's name, with the tolerance the analysis allows on the
 * demand. The rule itself is found again from those, in the element's active operation set
 * (initializeData) or in the set the alternative selects for a compute (initializeDataForCompute).
 */
package hec.rss.model;

import java.io.Serializable;

public class YieldAnalysisRuleRef implements Serializable, Cloneable {

	private int _ownerIndex = -1;
	private String _ownerName = "";
	private String _ruleName = "";
	private double _tolerance = 0.0;
	private transient Rule _rule;
	private transient Object _ruleOwner;

	public YieldAnalysisRuleRef(int ownerIndex, String ownerName, String ruleName) {
		_ownerIndex = ownerIndex;
		_ownerName = ownerName;
		_ruleName = ruleName;
	}

	/**
	 * A reference to the rule of its operated element.
	 */
	public YieldAnalysisRuleRef(OpRule rule) {
		OperationsElement owner = rule.getOperationsElement();
		if (owner != null) {
			_ownerIndex = owner.getIndex();
			_ownerName = owner.getName();
		}
		_ruleOwner = owner;
		_ruleName = rule.getName();
		_rule = rule;
	}

	public Rule getRule() {
		return _rule;
	}

	public Object getRuleOwner() {
		return _ruleOwner;
	}

	public String getRuleName() {
		return _ruleName;
	}

	/**
	 * Name of the element owning the rule.
	 */
	public String getLocationName() {
		if (_ruleOwner instanceof Element) {
			return ((Element) _ruleOwner).getName();
		}
		return _ownerName;
	}

	/**
	 * Kind of the rule as shown in the analysis editors.
	 */
	public String getRuleTypeString() {
		if (_rule instanceof SystemHydropowerOpRule) {
			return "System Hydropower";
		}
		if (_rule instanceof DownstreamCntrlOpRule) {
			return "Downstream Control";
		}
		if (_rule instanceof ReleaseFuncOpRule) {
			return "Release Function";
		}
		return _rule == null ? "" : "Rule";
	}

	public double getTolerance() {
		return _tolerance;
	}

	public void setTolerence(double tolerance) {
		_tolerance = tolerance;
	}

	public boolean isInitialized() {
		return _rule != null;
	}

	/**
	 * Finds the owner and the rule in the owner's active operation set.
	 */
	public void initializeData(RssSystem system) {
		OperationsElement owner = findOwner(system);
		_ruleOwner = owner;
		if (owner == null) {
			_rule = null;
			return;
		}
		ElementOp op = owner.getElementOp(false);
		_rule = op == null ? null : findRule(op.getActiveOpSet());
	}

	/**
	 * Finds the owner and the rule in the operation set the alternative selects for the owner.
	 */
	public void initializeDataForCompute(RssAlt alternative) {
		OperationsElement owner = findOwner(alternative.getSystem());
		_ruleOwner = owner;
		if (owner == null) {
			_rule = null;
			return;
		}
		ElementOp op = owner.getElementOp(false);
		_rule = op == null ? null : findRule(op.getOperationSet(alternative.getResOpSetSelection(owner.getIndex())));
	}

	private OperationsElement findOwner(RssSystem system) {
		if (system == null) {
			return null;
		}
		Element e = system.getElement(_ownerIndex);
		if (!(e instanceof OperationsElement)) {
			e = system.findReservoir(_ownerName);
		}
		return e instanceof OperationsElement ? (OperationsElement) e : null;
	}

	private OpRule findRule(OpSet opSet) {
		if (opSet == null) {
			return null;
		}
		for (OpRule rule : opSet.getRules(null)) {
			if (rule.getName().equals(_ruleName)) {
				return rule;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getLocationName() + " - " + _ruleName;
	}

	/**
	 * "ownerIndex:tolerance:ruleName", as read by parse (the name last, so it may hold ':').
	 */
	String toLine() {
		return _ownerIndex + ":" + _tolerance + ":" + _ruleName;
	}

	/**
	 * The reference a toLine line describes, or null for a line that is not one.
	 */
	static YieldAnalysisRuleRef parse(String line) {
		String[] parts = line.split(":", 3);
		if (parts.length < 3) {
			return null;
		}
		try {
			YieldAnalysisRuleRef ref = new YieldAnalysisRuleRef(Integer.parseInt(parts[0].trim()), "", parts[2]);
			ref._tolerance = Double.parseDouble(parts[1].trim());
			return ref;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
