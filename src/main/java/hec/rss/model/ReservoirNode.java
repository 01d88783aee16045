/*
 * A reservoir in the inflow graph of a storage model. buildLinks walks upstream from the
 * reservoir through the network: a node with nothing upstream is an inflow boundary, linked with
 * no source; a node fed by an outlet of another modeled reservoir (one of the balanced set) is
 * linked from a new node for that reservoir, whose outlet becomes a source element of the model;
 * any other element (reach, junction, reservoir outside the set) is walked through.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.List;

public class ReservoirNode {

	/**
	 * A link into the model's reservoir: from an upstream modeled reservoir (source) or from an
	 * inflow boundary (no source), through the network node target.
	 */
	public static final class Link {
		public final ReservoirNode source;
		public final RssNode target;

		Link(ReservoirNode source, RssNode target) {
			this.source = source;
			this.target = target;
		}
	}

	private final ReservoirStorageModel _model;
	private final ReservoirNode _parent;
	private final ReservoirElement _reservoir;

	public ReservoirNode(ReservoirStorageModel model, ReservoirNode parent, ReservoirElement reservoir) {
		_model = model;
		_parent = parent;
		_reservoir = reservoir;
	}

	public ReservoirElement getReservoir() {
		return _reservoir;
	}

	public ReservoirNode getParent() {
		return _parent;
	}

	/**
	 * Adds the links into this node's reservoir to the model. throughModeled walks on past the
	 * modeled reservoirs met as well, linking them all; false stops at them.
	 */
	public void buildLinks(ReservoirElement[] modeled, boolean throughModeled) {
		List<Element> visited = new ArrayList<Element>();
		visited.add(_reservoir);
		walk(_reservoir, modeled, throughModeled, visited);
	}

	private void walk(Element element, ReservoirElement[] modeled, boolean throughModeled, List<Element> visited) {
		List<RssNode> upNodes = element.getUpstreamNodes(null);
		if (upNodes == null) {
			return;
		}
		for (RssNode node : upNodes) {
			Element up = node.getUpstreamElement();
			if (up == null) {
				_model.nodeLinks.add(new Link(null, node));
				continue;
			}
			Element top = up.getTopParent();
			if (visited.contains(top)) {
				continue;
			}
			visited.add(top);
			if (isModeled(top, modeled)) {
				_model.sourceElements.add(up);
				ReservoirNode child = new ReservoirNode(_model, this, (ReservoirElement) top);
				_model.nodes.add(child);
				_model.nodeLinks.add(new Link(child, node));
				if (throughModeled) {
					child.walk(top, modeled, true, visited);
				}
			} else {
				walk(top, modeled, throughModeled, visited);
			}
		}
	}

	private static boolean isModeled(Element element, ReservoirElement[] modeled) {
		if (modeled == null) {
			return false;
		}
		for (ReservoirElement r : modeled) {
			if (r == element) {
				return true;
			}
		}
		return false;
	}
}
