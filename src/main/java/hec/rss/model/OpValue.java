/*
 * One rule result for one step: the release value, how it limits the release (type 0 minimum,
 * 1 specified, 2 maximum) and the rule that produced it. A downstream rule that controls several
 * outlets of a reservoir also says which share of the value goes to each child controller.
 */
package hec.rss.model;

import java.util.Map;

public class OpValue {

	public static final int TYPE_MIN = 0;
	public static final int TYPE_SPEC = 1;
	public static final int TYPE_MAX = 2;

	/**
	 * The release, in flow units.
	 */
	public double value = Double.NEGATIVE_INFINITY;
	/**
	 * 0 minimum, 1 specified, 2 maximum.
	 */
	public int type = TYPE_SPEC;
	/**
	 * Index of the rule that set the value; the solver uses negative ids for its own limits.
	 */
	public int ruleid = -1;
	/**
	 * Fraction of value for each child controller, keyed by the child's index; null when the value
	 * is shared by the controller's own distribution method.
	 */
	public Map<Integer, Float> childFractionTable;

	public OpValue() {
	}

	@Override
	public String toString() {
		return "OpValue[" + value + ", type=" + type + ", rule=" + ruleid + "]";
	}
}
