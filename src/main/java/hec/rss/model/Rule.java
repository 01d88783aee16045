/*
 * Common type of the release rules: the operating rules of the reservoirs (OpRule and its family)
 * and the rules RuleFactory builds. Yield analyses refer to their demand rules through it.
 */
package hec.rss.model;

public interface Rule {

	/**
	 * Index of the rule in its owner; yield analyses and satisfy maps key rules by it.
	 */
	int getIndex();
}
