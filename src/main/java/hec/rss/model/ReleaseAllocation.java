/*
 * How one controller's release is split among its child controllers (its outlets or outlet
 * groups) under a release allocation set: balanced (the release spread evenly within each child's
 * limits, the default) or sequential (each child in turn, in the order kept here, takes what it can
 * before the next gets any). The order names the children by their controllers' names; children
 * not named follow in their own order.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleaseAllocation implements Serializable {

	public static final int BALANCED = 0;
	public static final int SEQUENTIAL = 1;
	/** the names of the types, by type */
	public static final String[] TYPE_NAMES = {"Balanced", "Sequential"};

	private int _type = BALANCED;
	private List<String> _order = new ArrayList<String>();

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

	/** Orders the children as the controllers are listed. */
	public void setOrder(List<OpController> children) {
		_order.clear();
		for (OpController child : children) {
			_order.add(child.getName());
		}
	}

	/** The children in the allocation's order: those it names, in its order, then the others. */
	public List<OpController> order(List<OpController> children) {
		List<OpController> ordered = new ArrayList<OpController>();
		for (String name : _order) {
			for (OpController child : children) {
				if (child.getName().equals(name) && !ordered.contains(child)) {
					ordered.add(child);
				}
			}
		}
		for (OpController child : children) {
			if (!ordered.contains(child)) {
				ordered.add(child);
			}
		}
		return ordered;
	}

	/**
	 * Splits the value among the children sequentially into out: in the allocation's order each
	 * child first takes its minimum, then in the same order each takes up to its maximum from what
	 * is left. Example: 150 over children limited 0-100 and 0-100 gives 100 and 50; below the
	 * minimums' sum the first children's minimums are met first.
	 */
	public void distributeSequentially(List<OpController> children, double value, double[] min, double[] max,
			double[] out) {
		List<OpController> ordered = order(children);
		double rest = value;
		for (OpController child : ordered) {
			int i = children.indexOf(child);
			out[i] = Math.max(0.0, Math.min(rest, min[i]));
			rest -= out[i];
		}
		for (OpController child : ordered) {
			int i = children.indexOf(child);
			double more = Math.max(0.0, Math.min(rest, max[i] - out[i]));
			out[i] += more;
			rest -= more;
		}
	}

	public ReleaseAllocation copy() {
		ReleaseAllocation copy = new ReleaseAllocation();
		copy._type = _type;
		copy._order.addAll(_order);
		return copy;
	}
}
