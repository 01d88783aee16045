/*
 * Builds system operation rules by name; only the flow limit rule is known.
 */
package hec.rss.model;

public final class OpRuleFactory {
	public static final String FLOW_LIMIT_NAME = "Flow Limit";
	public static final String[] FLOW_LIMIT_TYPES = { "Flow Limit" };

	public static final SystemOpRule createOpRule(String ruleName, String ruleType) {
		SystemOpRule newRule = null;
		if ((ruleName == null) || (ruleType == null)) {
			return null;
		}
		// Any other name gives null, as do null arguments; the type string is passed to the rule's
		// constructor.
		if (ruleName.equals(FLOW_LIMIT_NAME)) {
			newRule = new SystemFlowLimitOpRule(ruleType);
			((SystemFlowLimitOpRule) newRule).setLimitType(-1);
		}
		return newRule;
	}

}
