/*
 * A connection of an imported element's operation to another part of the network, which the
 * import must point at the matching part of the network imported into. The type says what the
 * target is and what it may be resolved to: 0 a node downstream of the element, 1 any node, 2 the
 * series of an independent variable, 3 a junction's node, 4 a reservoir, 5 nothing to resolve.
 * The rule is the operation rule (or storage zone) holding the connection.
 */
package hec.rss.model;

public class ConnectivityRule implements RecordOwner {

	public static final int DOWNSTREAM_NODE = 0;
	public static final int NODE = 1;
	public static final int MODEL_VARIABLE = 2;
	public static final int JUNCTION_NODE = 3;
	public static final int RESERVOIR = 4;
	public static final int NONE = 5;

	private final int _type;
	private final Object _rule;
	private final Object _target;

	public ConnectivityRule(int type, Object rule, Object target) {
		_type = type;
		_rule = rule;
		_target = target;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public Object getRule() {
		return _rule;
	}

	/** what the connection points at in the network imported from */
	public Object getTarget() {
		return _target;
	}

	@Override
	public String toString() {
		return String.valueOf(_rule);
	}
}
