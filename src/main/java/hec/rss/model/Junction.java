/*
 * The flow balance of a junction (also of a dam's tailwater and an outlet group): its outgoing
 * node carries the sum of its incoming nodes' flows, each with its factor; a local inflow node
 * (one with a local inflow series) gives that series times its factor and the alternative's
 * inflow factor for that location, and its flow keeps the result. A diversion taking water from
 * the junction comes in as a negative flow. With a rating (flow to stage) it also computes the
 * stage (series 65), and it may have a tailwater elevation and a vertical datum.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class Junction extends Function implements TailElevContainer, RssModelVariableConstants {

	/** flow (x) to stage (y) */
	protected PairedValues _ratingValues = new PairedValues();
	protected boolean _hasTailElev = false;
	protected TailwaterElevation _tailwaterElevation;
	protected VerticalDatumSettings _verticalDatumSettings = new VerticalDatumSettings();

	/** the flow at the junction not yet taken by diversions, for the step being computed */
	private transient double _availableFlow = 0.0;

	public Junction() {
		super();
	}

	public Junction(Element element) {
		super(element);
	}

	// ---------------------------------------------------------------- rating, tailwater, datum

	public PairedValues getRatingValues() {
		return _ratingValues;
	}

	public void setRatingValues(double[] flows, double[] stages) {
		_ratingValues = new PairedValues();
		_ratingValues.setValues(flows, stages);
	}

	public boolean hasRatingCurve() {
		return _ratingValues != null && _ratingValues.size() > 1;
	}

	/** the stage of a flow through the rating (NaN without one) */
	public double getStageFromFlow(double flow) {
		return hasRatingCurve() ? _ratingValues.interpolate(flow) : Double.NaN;
	}

	/** the flow of a stage through the rating, interpolated backwards (the stage without a rating) */
	public double getFlowFromStage(RunTimeStep step, double stage) {
		if (!hasRatingCurve()) {
			return stage;
		}
		double[] q = _ratingValues.getXValues();
		double[] s = _ratingValues.getYValues();
		int n = Math.min(q.length, s.length);
		if (stage <= s[0]) {
			return q[0];
		}
		for (int i = 1; i < n; i++) {
			if (stage <= s[i]) {
				return q[i - 1] + (stage - s[i - 1]) / (s[i] - s[i - 1]) * (q[i] - q[i - 1]);
			}
		}
		return q[n - 1];
	}

	@Override
	public boolean hasTailElev() {
		return _hasTailElev;
	}

	@Override
	public void setHasTailElev(boolean flag) {
		_hasTailElev = flag;
		if (flag && _tailwaterElevation == null) {
			_tailwaterElevation = new TailwaterElevation();
		}
	}

	@Override
	public TailwaterElevation getTailwaterElevation() {
		if (_tailwaterElevation != null) {
			_tailwaterElevation.setElement(element);
		}
		return _tailwaterElevation;
	}

	public VerticalDatumSettings getVerticalDatumSettings() {
		return _verticalDatumSettings;
	}

	public void setVerticalDatumSettings(VerticalDatumSettings settings) {
		_verticalDatumSettings = settings;
		if (element != null && element.getSystem() != null) {
			element.getSystem().setModified(true);
		}
	}

	// ---------------------------------------------------------------- flows

	public double getAvailableFlow() {
		return _availableFlow;
	}

	public void setAvailableFlow(double flow) {
		_availableFlow = flow;
	}

	/** the alternative's inflow factor of the junction's local inflow of the name (1 without one) */
	private double locationFactor(String localName) {
		RssSystem sys = getSystem();
		if (sys == null || !(element instanceof JunctionElement) || sys.getAlternative() == null) {
			return 1.0;
		}
		return sys.getAlternative().getLocationInflowFactor((JunctionElement) element, localName);
	}

	private static String localName(RssNode node) {
		String name = node.getName();
		int i = name == null ? -1 : name.lastIndexOf('~');
		return i >= 0 ? name.substring(i + 1) : name;
	}

	/** the factor of the connection (incoming node) index: its local inflow factor */
	public double getBCAdjFac(int connection) {
		RssNode node = element == null ? null : element.getNode(connection);
		if (node == null) {
			return 1.0;
		}
		return node.getTSFactor(FLOW_LOCAL) * locationFactor(localName(node));
	}

	/** the whole factor of the local inflow of the name: the node's and the alternative's */
	public double getTotalLocalFlowFactor(String localName) {
		if (element instanceof JunctionElement) {
			RssNode node = ((JunctionElement) element).getLocalFlowNode(localName);
			if (node != null) {
				return node.getTSFactor(FLOW_LOCAL) * locationFactor(localName);
			}
		}
		return locationFactor(localName);
	}

	/**
	 * the flow an incoming node brings at the step: of a local inflow node its local inflow with
	 * its factors (which its flow then holds), else its flow
	 */
	private double incoming(RssNode node, int step) {
		double[] q = node.getTSArray(FLOW);
		double[] local = node.getTSArray(FLOW_LOCAL);
		if (local != null) {
			double v = step < local.length && RMAConst.isValidValue(local[step])
				? local[step] * node.getTSFactor(FLOW_LOCAL) * locationFactor(localName(node)) : 0.0;
			if (q != null && step < q.length) {
				q[step] = v;
			}
			return v;
		}
		if (q != null) {
			double v = step < q.length ? q[step] : Double.NaN;
			return RMAConst.isValidValue(v) ? v * node.getTSFactor(FLOW) : 0.0;
		}
		return 0.0;
	}

	private boolean fromDiversion(RssNode node) {
		Element up = node.getUpstreamElement();
		return up != null && (up.getFunction() instanceof AdjustableDiversion
			|| up.getTopParent() instanceof DiversionElement);
	}

	private boolean isLocal(RssNode node) {
		return node.getTSRecordProxy(FLOW_LOCAL) != null;
	}

	/** the volume of the local inflows over the step */
	public double getLocalInflowVolume(RunTimeStep step) {
		double q = 0.0;
		for (RssNode node : element.getUpstreamNodes(null)) {
			if (isLocal(node)) {
				q += incoming(node, step.step);
			}
		}
		return q * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/** the volume the diversions take from the junction over the step (positive) */
	public double getDiversionVolume(RunTimeStep step) {
		double q = 0.0;
		for (RssNode node : element.getUpstreamNodes(null)) {
			if (fromDiversion(node)) {
				q -= incoming(node, step.step);
			}
		}
		return q * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	@Override
	public void updateTSProxyList() {
		if (element == null) {
			return;
		}
		for (RssNode node : element.getDownstreamNodes(null)) {
			if (node.getTSRecordProxy(FLOW) == null) {
				node.addTSRecordProxy(FLOW);
			}
		}
		if (hasRatingCurve() && getTSRecordProxy(STAGE_JUNCTION) == null) {
			addTSRecordProxy(STAGE_JUNCTION);
		}
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		updateTSProxyList();
		if (element.getDownstreamNode() == null) {
			printErrorMessage("initialize", "the junction has no outgoing node");
			return false;
		}
		// a local inflow node's flow holds its local inflow before a diversion from here reads it
		for (RssNode node : element.getUpstreamNodes(null)) {
			double[] q = isLocal(node) ? node.getTSArray(FLOW) : null;
			for (int i = 0; q != null && i < q.length; i++) {
				incoming(node, i);
			}
		}
		return true;
	}

	/** the sum of the incoming flows into the outgoing node (the others get none) */
	@Override
	public int computeForecastStep(RunTimeStep step) {
		int i = step.step;
		double total = 0.0;
		double available = 0.0;
		for (RssNode node : element.getUpstreamNodes(null)) {
			double q = incoming(node, i);
			total += q;
			if (!fromDiversion(node)) {
				available += q;
			}
		}
		_availableFlow = available;
		boolean first = true;
		for (RssNode node : element.getDownstreamNodes(null)) {
			doubleArrayContainer c = node.getTSContainer(FLOW);
			if (c != null && c.array != null && i < c.array.length) {
				c.array[i] = first ? total : 0.0;
			}
			first = false;
		}
		if (hasRatingCurve()) {
			doubleArrayContainer stage = getTSContainer(STAGE_JUNCTION);
			if (stage != null && stage.array != null && i < stage.array.length) {
				stage.array[i] = getStageFromFlow(total);
			}
		}
		if (_hasTailElev && _tailwaterElevation != null) {
			getTailwaterElevation().computeElevation(step);
		}
		return 0;
	}

	@Override
	public int computeHindcastStep(RunTimeStep step) {
		return computeForecastStep(step);
	}

	@Override
	public synchronized Object clone() {
		Junction copy = (Junction) super.clone();
		copy._ratingValues = _ratingValues == null ? null : _ratingValues.clone();
		copy._verticalDatumSettings = _verticalDatumSettings == null ? null : _verticalDatumSettings.copy();
		copy._tailwaterElevation = _tailwaterElevation == null ? null : _tailwaterElevation.copy();
		return copy;
	}
}
