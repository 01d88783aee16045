/*
 * Entry of a zone's or IF branch's rule list that points at a rule owned by a controller, so one
 * rule can operate in several zones. A disabled reference keeps its place but does not operate.
 */
package hec.rss.model;

import java.io.Serializable;

public class OpRuleRef implements Serializable {

	private OpRule _rule;
	private boolean _disabled = false;

	public OpRuleRef(OpRule rule) {
		_rule = rule;
	}

	public OpRule getRule() {
		return _rule;
	}

	public String getName() {
		return _rule == null ? "" : _rule.getName();
	}

	/** renames the rule referred to */
	public void setName(String name) {
		if (_rule != null) {
			_rule.setName(name);
		}
	}

	public boolean isDisabled() {
		return _disabled;
	}

	public void setDisabled(boolean disabled) {
		_disabled = disabled;
	}

	@Override
	public String toString() {
		return getName();
	}
}
