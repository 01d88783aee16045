/*
 * A river reach between two nodes: node 0 its upstream node (incoming), node 1 its downstream node
 * (outgoing). Its Function is a Routing, which moves the upstream flow to the downstream node; its
 * losses (Element) are taken from the routed flow. calcLag gives the travel time in steps used by
 * tandem and downstream operations, and the map line draws it.
 */
package hec.rss.model;

import hec.map.WorldLine;

public class ReachElement extends Element {

	protected WorldLine _line = new WorldLine();

	public ReachElement() {
		super();
	}

	public ReachElement(RssSystem system, int index) {
		super(system, index);
	}

	@Override
	public String getElementType() {
		return "Reach";
	}

	@Override
	public int getElementTypeId() {
		return TYPE_REACH;
	}

	/** connects the reach from an upstream node to a downstream node (nodes 0 and 1) */
	public void connect(RssNode upstream, RssNode downstream) {
		addNode(upstream, 1);
		addNode(downstream, 0);
	}

	/** the upstream node (node 0) */
	@Override
	public RssNode getUpstreamNode() {
		return getNode(0);
	}

	/** the downstream node (node 1) */
	@Override
	public RssNode getDownstreamNode() {
		return getNode(1);
	}

	public WorldLine getLine() {
		return _line;
	}

	public void setLine(WorldLine line) {
		_line = line;
	}

	/**
	 * The travel time of the reach in steps of the run: the step at which its routing gives the
	 * largest share of an inflow change (0 without a routing or a run).
	 */
	public int calcLag() {
		Function f = getFunction();
		if (!(f instanceof Routing) || getSystem() == null || getSystem().getRssRun() == null
			|| getSystem().getRssRun().getRunTimeWindow() == null) {
			return 0;
		}
		double[] coef = ((Routing) f).getDefaultCoefArray();
		int lag = 0;
		for (int i = 1; i < coef.length; i++) {
			if (coef[i] > coef[lag]) {
				lag = i;
			}
		}
		return lag;
	}

	/** takes the routing and losses of the reach imported from (the record's source) */
	public boolean importFrom(StateRecord rec) {
		if (rec == null || !(rec.source instanceof ReachElement)) {
			return false;
		}
		_description = rec.source.getDescription();
		return ReservoirElement.importParts(this, rec.source, null);
	}
}
