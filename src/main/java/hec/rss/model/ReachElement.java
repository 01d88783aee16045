/*
 * A river reach between two nodes: node 0 its upstream node (incoming), node 1 its downstream node
 * (outgoing). Its Function is a Routing, which moves the upstream flow to the downstream node; its
 * losses (Element) are taken from the routed flow. calcLag gives the travel time in steps used by
 * tandem and downstream operations, and the map line draws it. A reach may route runs of a time
 * step with a routing of that step's own (the reach editor's routing time steps); the routing of
 * TIME_STEP_ALL, else the function, routes the runs of the other steps. A run sets the routing of
 * its step as the function (useRoutingOf).
 */
package hec.rss.model;

import hec.map.WorldLine;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

public class ReachElement extends Element {

	protected WorldLine _line = new WorldLine();
	/** the routings by run time step (TIME_STEP_ALL: of every step without one of its own) */
	protected TreeMap<TimeStepUtil, Routing> _timeStepRoutings = new TreeMap<TimeStepUtil, Routing>();
	/** the function of the reach before a run set the routing of its step, and the routing so set */
	private transient Function _ownFunction;
	private transient Function _runRouting;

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

	/** the routings by run time step; empty when the function routes every run */
	public Map<TimeStepUtil, Routing> getTimeStepRoutings() {
		return _timeStepRoutings;
	}

	/** Sets the routings by time step; that of TIME_STEP_ALL becomes the function. */
	public void setTimeStepRoutings(Map<TimeStepUtil, Routing> routings) {
		_timeStepRoutings.clear();
		_timeStepRoutings.putAll(routings);
		for (Routing r : routings.values()) {
			r.setElement(this);
		}
		if (routings.get(TimeStepUtil.TIME_STEP_ALL) != null) {
			setFunction(routings.get(TimeStepUtil.TIME_STEP_ALL));
		}
	}

	/** the routing of runs of the step: its own, else that of every step, else the function */
	public Function getRouting(TimeStepUtil step) {
		Routing r = _timeStepRoutings.get(step);
		if (r == null) {
			r = _timeStepRoutings.get(TimeStepUtil.TIME_STEP_ALL);
		}
		return r != null ? r : getFunction();
	}

	/** a run of the step (minutes) computes the reach with the routing of its step */
	public void useRoutingOf(int stepMinutes) {
		if (_runRouting != null && getFunction() == _runRouting) {
			setFunction(_ownFunction);
		}
		_ownFunction = getFunction();
		_runRouting = getRouting(TimeStepUtil.fromDuration(Duration.ofMinutes(stepMinutes)));
		setFunction(_runRouting);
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

	/** takes the routings (by time step too) and losses of the reach imported from (the record's source) */
	public boolean importFrom(StateRecord rec) {
		if (rec == null || !(rec.source instanceof ReachElement)) {
			return false;
		}
		_description = rec.source.getDescription();
		_timeStepRoutings.clear();
		((ReachElement) rec.source)._timeStepRoutings.forEach((step, r) -> _timeStepRoutings.put(step, (Routing) r.clone()));
		_timeStepRoutings.values().forEach(r -> r.setElement(this));
		return ReservoirElement.importParts(this, rec.source, null);
	}
}
