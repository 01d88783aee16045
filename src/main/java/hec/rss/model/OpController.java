/*
 * Release controller of an operated element. The controllers of a reservoir form a tree: the root
 * releases through the reservoir as a whole, each child through one of its outlet elements, and a
 * leaf controls a release element (an OpControllableElement) directly. Each controller owns the
 * rules created for it and keeps, per step of the run, the release decided for it, the rule that
 * decided it and the bounds the rule solver found. Physical limits come from the outlet capacities
 * at the pool elevations the storage integration samples. A release handed to a controller
 * (distributeRelease) is split among its children by the fractions it carries, otherwise as the
 * release allocation set of the step allocates it (sequentially) or by balancing the children
 * within their current bounds. The current minimum, maximum and operating
 * values of a step are those of the latest operation test or distribution of that step.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.lang.RmaMath;
import rma.util.RMAConst;

public class OpController implements OpControllable, Serializable {

	/** distribution methods among child controllers */
	public static final int DISTRIBUTE_BALANCED = 0;

	/**
	 * Rule types newRule makes, by code; RULE_TYPE_NAMES[code] is the name shown for it.
	 */
	public static final int RULE_POOL_ELEVATION = 0;
	public static final int RULE_FLOW_FUNCTION = 1;
	public static final int RULE_DOWNSTREAM_CONTROL = 2;
	public static final int RULE_INPUT_TIME_SERIES = 3;
	public static final int RULE_SCRIPTED = 4;
	public static final int RULE_WATER_QUALITY = 5;
	public static final int RULE_TANDEM = 6;
	public static final int RULE_PUMP = 7;
	public static final int RULE_SYSTEM_HYDROPOWER = 8;
	public static final int RULE_CONSTANT = 9;
	public static final int RULE_SPECIFIED = 10;
	public static final int RULE_MONTHLY = 11;
	public static final int RULE_TIME_SERIES = 12;
	public static final int RULE_MIN_MAX = 13;
	public static final int RULE_GUIDE_CURVE = 14;
	public static final int RULE_DIVERSION = 15;
	public static final int RULE_ZONE_BASED = 16;
	public static final int RULE_INDUCED_SURCHARGE = 17;
	public static final String[] RULE_TYPE_NAMES = {"Function of Pool Elevation", "Function of Flow",
		"Downstream Control", "Input Time Series", "Scripted", "Water Quality", "Tandem Operation",
		"Pump", "System Hydropower", "Constant", "Seasonal", "Monthly Varying", "Time-Series",
		"MinMax", "Guide Curve", "Flexible Diversion Rule", "Zone Based", "Induced Surcharge"};

	/**
	 * Child controllers, or at a leaf the one release element controlled.
	 */
	public Vector<OpControllable> _controllableVec = new Vector<OpControllable>();
	public int _distributionMethod = DISTRIBUTE_BALANCED;

	/**
	 * Per step: the release decided, the index of the rule group that decided it, and the lower
	 * and upper bounds. releaseValues is the array of the release series.
	 */
	public transient double[] releaseValues;
	public transient int[] controllingRules;
	public transient doubleArrayContainer lowerLimitSeries;
	public transient doubleArrayContainer upperLimitSeries;
	/**
	 * The reservoir this controller operates, when it belongs to a reservoir.
	 */
	public transient ReservoirElement currentReservoir;

	private String _name = "";
	private List<OpRule> _rules = new ArrayList<OpRule>();
	private transient ElementOp _elementOp;
	private transient OpController _parent;
	private transient Element _releaseElement;
	private transient doubleArrayContainer _releaseSeries;
	private transient double[] _physMax;
	private transient double[] _physMin;
	private transient int _curStep = -1;
	private transient OpValue _curMin;
	private transient OpValue _curMax;
	private transient OpValue _curOp;

	public OpController() {
	}

	/**
	 * A controller of the element operations that releases through the given element.
	 */
	public OpController(ElementOp elementOp, Element releaseElement) {
		_elementOp = elementOp;
		_releaseElement = releaseElement;
		if (releaseElement != null) {
			_name = releaseElement.getName();
		}
		if (elementOp instanceof ReservoirOp) {
			currentReservoir = ((ReservoirOp) elementOp).getReservoirElement();
		}
	}

	@Override
	public String toString() {
		return _name;
	}

	public String getName() {
		return _name;
	}

	public ElementOp getElementOp() {
		return _elementOp;
	}

	public ReservoirOp getReservoirOp() {
		return _elementOp instanceof ReservoirOp ? (ReservoirOp) _elementOp : null;
	}

	public Element getReleaseElement() {
		return _releaseElement;
	}

	public OpController getParent() {
		return _parent;
	}

	RssSystem getSystem() {
		if (_elementOp == null || _elementOp.getOperationsElement() == null) {
			return null;
		}
		return _elementOp.getOperationsElement().getSystem();
	}

	/**
	 * Adds a child controller.
	 */
	public void addController(OpController child) {
		child._parent = this;
		_controllableVec.add(child);
	}

	/**
	 * Makes the controller a leaf controlling the release element.
	 */
	public void addControllable(OpControllableElement element) {
		_controllableVec.add(element);
	}

	final boolean isLeaf() {
		return !_controllableVec.isEmpty() && _controllableVec.get(0) instanceof OpControllableElement;
	}

	public final List<OpController> getChildControllers() {
		List<OpController> list = new ArrayList<OpController>();
		for (OpControllable c : _controllableVec) {
			if (c instanceof OpController) {
				list.add((OpController) c);
			}
		}
		return list;
	}

	/**
	 * This controller or the one in its subtree that releases through the element, or null.
	 */
	final OpController findController(Element element) {
		if (_releaseElement == element) {
			return this;
		}
		for (OpController child : getChildControllers()) {
			OpController found = child.findController(element);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The controller's rule of the name, or null.
	 */
	public OpRule getRule(String name) {
		for (OpRule rule : _rules) {
			if (rule.getName().equals(name)) {
				return rule;
			}
		}
		return null;
	}

	public List<OpRule> getRules() {
		return _rules;
	}

	/**
	 * Makes a rule of the type code for this controller and keeps it; downstreamIndex is the
	 * network node a downstream control or water-quality rule controls at. Null for an unknown
	 * type or a name already used.
	 */
	public OpRule newRule(int ruleType, String name, int downstreamIndex) {
		if (name == null || getRule(name) != null) {
			return null;
		}
		OpRule rule;
		switch (ruleType) {
			case RULE_POOL_ELEVATION:
				rule = new PoolElevation(this);
				break;
			case RULE_FLOW_FUNCTION:
				rule = new FlowFunction(this);
				break;
			case RULE_DOWNSTREAM_CONTROL:
				DownstreamCntrlOpRule dsRule = new DownstreamCntrlOpRule(name);
				dsRule.setDownstreamControlLocationID(downstreamIndex);
				rule = dsRule;
				break;
			case RULE_INPUT_TIME_SERIES:
				rule = new InputTSBasedOpRule(name);
				break;
			case RULE_SCRIPTED:
				rule = new ScriptOpRule(this, name);
				break;
			case RULE_WATER_QUALITY:
				WaterQualityOpRule wqRule = new WaterQualityOpRule(name);
				wqRule.setDownstreamControlLocationID(downstreamIndex);
				rule = wqRule;
				break;
			case RULE_TANDEM:
				rule = new TandemOpRule(name);
				break;
			case RULE_PUMP:
				rule = new PumpOpRule(name);
				break;
			case RULE_SYSTEM_HYDROPOWER:
				rule = new SystemHydropowerOpRule(name);
				break;
			case RULE_CONSTANT:
				rule = new ConstantRelease(this);
				break;
			case RULE_SPECIFIED:
				rule = new SpecifiedRelease(this);
				break;
			case RULE_MONTHLY:
				rule = new MonthlyRelease(this);
				break;
			case RULE_TIME_SERIES:
				rule = new TimeSeries(this);
				break;
			case RULE_MIN_MAX:
				rule = new MinMax(this);
				break;
			case RULE_GUIDE_CURVE:
				rule = new ResGuideCurve(this);
				break;
			case RULE_DIVERSION:
				rule = new DiversionRule(this);
				break;
			case RULE_ZONE_BASED:
				rule = new ZBOpRule(name);
				break;
			case RULE_INDUCED_SURCHARGE:
				rule = new InducedSurchargeOpRule(name);
				break;
			default:
				return null;
		}
		rule.setName(name);
		addRule(rule);
		return rule;
	}

	/**
	 * Keeps the rule as one of this controller's and makes it operate through this controller.
	 */
	public void addRule(OpRule rule) {
		if (!_rules.contains(rule)) {
			rule.setIndex(nextRuleIndex());
			_rules.add(rule);
		}
		rule.setController(this);
	}

	/**
	 * A rule index not used in the element's operations.
	 */
	private int nextRuleIndex() {
		OpController root = this;
		while (root._parent != null) {
			root = root._parent;
		}
		int[] max = {-1};
		root.collectMaxRuleIndex(max);
		return max[0] + 1;
	}

	private void collectMaxRuleIndex(int[] max) {
		for (OpRule r : _rules) {
			max[0] = Math.max(max[0], r.getIndex());
		}
		for (OpController child : getChildControllers()) {
			child.collectMaxRuleIndex(max);
		}
	}

	// ---------------------------------------------------------------- compute state

	final int getNumSteps() {
		return releaseValues == null ? 0 : releaseValues.length;
	}

	/**
	 * Sizes the per-step arrays of this controller and its subtree for a run of nSteps values;
	 * arrays of the right size are kept.
	 */
	final void initializeCompute(int nSteps) {
		if (releaseValues == null || releaseValues.length != nSteps) {
			releaseValues = new double[nSteps];
			Arrays.fill(releaseValues, RMAConst.UNDEF_DOUBLE);
			_releaseSeries = new doubleArrayContainer(releaseValues);
			controllingRules = new int[nSteps];
			Arrays.fill(controllingRules, -1);
			lowerLimitSeries = new doubleArrayContainer(new double[nSteps]);
			upperLimitSeries = new doubleArrayContainer(new double[nSteps]);
			_physMax = new double[nSteps];
			_physMin = new double[nSteps];
			Arrays.fill(_physMax, Double.MAX_VALUE);
			_curStep = -1;
		}
		for (OpController child : getChildControllers()) {
			child.initializeCompute(nSteps);
		}
	}

	private void ensureArrays(RunTimeStep step) {
		int n = Math.max(step.getTotalNumSteps() + 1, step.step + 1);
		if (releaseValues == null || releaseValues.length < n) {
			OpController root = this;
			while (root._parent != null) {
				root = root._parent;
			}
			root.initializeCompute(n);
		}
	}

	/**
	 * The release series; its array is releaseValues.
	 */
	public doubleArrayContainer getReleaseTSContainer() {
		return _releaseSeries;
	}

	final double getPhysMax(RunTimeStep step) {
		ensureArrays(step);
		return _physMax[step.step];
	}

	final double getPhysMin(RunTimeStep step) {
		ensureArrays(step);
		return _physMin[step.step];
	}

	/**
	 * Starts the step's current values at the physical limits when the step changed.
	 */
	private void touchStep(RunTimeStep step) {
		ensureArrays(step);
		if (_curStep != step.step || _curMax == null) {
			_curStep = step.step;
			_curMax = newOpValue(_physMax[step.step], OpValue.TYPE_MAX, -11);
			_curMin = newOpValue(_physMin[step.step], OpValue.TYPE_MIN, -11);
			_curOp = newOpValue(_physMin[step.step], OpValue.TYPE_SPEC, -11);
		}
	}

	private static OpValue newOpValue(double value, int type, int ruleId) {
		OpValue op = new OpValue();
		op.value = value;
		op.type = type;
		op.ruleid = ruleId;
		return op;
	}

	public OpValue getCurMaxOpValue(RunTimeStep step) {
		touchStep(step);
		return _curMax;
	}

	public OpValue getCurMinOpValue(RunTimeStep step) {
		touchStep(step);
		return _curMin;
	}

	public OpValue getCurOpValue(RunTimeStep step) {
		touchStep(step);
		return _curOp;
	}

	/**
	 * Sets the current bounds of the step (used by the operation test).
	 */
	final void setCurrentBounds(RunTimeStep step, double min, int minRule, double max, int maxRule) {
		touchStep(step);
		_curMin = newOpValue(min, OpValue.TYPE_MIN, minRule);
		_curMax = newOpValue(max, OpValue.TYPE_MAX, maxRule);
	}

	/**
	 * Largest release of the step as a storage volume.
	 */
	public double getMaxReleaseVol(RunTimeStep step) {
		return getCurMaxOpValue(step).value * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/**
	 * Smallest release of the step as a storage volume.
	 */
	public double getMinReleaseVol(RunTimeStep step) {
		return getCurMinOpValue(step).value * step.getTimeStepSeconds() / Storage.DSDT_TO_Q;
	}

	/**
	 * Takes the value as the controller's operating value of the step and splits it among the
	 * children: by the value's child fractions when it carries them (keyed by the index of the
	 * child's release element among the operated element's children), otherwise balanced among
	 * the children within their current bounds. Each child passes its share on the same way.
	 */
	public void distributeRelease(RunTimeStep step, OpValue op) {
		touchStep(step);
		_curOp = newOpValue(op.value, op.type, op.ruleid);
		List<OpController> children = getChildControllers();
		int n = children.size();
		if (n == 0) {
			return;
		}
		double[] shares = new double[n];
		if (op.childFractionTable != null) {
			for (int i = 0; i < n; i++) {
				Float fraction = op.childFractionTable.get(children.get(i).getChildIndex());
				shares[i] = fraction == null ? 0.0 : op.value * fraction.doubleValue();
			}
		} else {
			double[] weights = new double[n];
			double[] mins = new double[n];
			double[] maxs = new double[n];
			boolean[] active = new boolean[n];
			boolean[] limited = new boolean[n];
			boolean[] fixed = new boolean[n];
			for (int i = 0; i < n; i++) {
				OpController child = children.get(i);
				mins[i] = child.getCurMinOpValue(step).value;
				maxs[i] = child.getCurMaxOpValue(step).value;
				weights[i] = 1.0;
				active[i] = true;
			}
			if (!allocateSequentially(step, children, op.value, mins, maxs, shares)) {
				RmaMath.balancedDistribution(op.value, shares, weights, mins, maxs, 1.0e-8, active, limited, fixed);
			}
		}
		for (int i = 0; i < n; i++) {
			children.get(i).distributeRelease(step, newOpValue(shares[i], op.type, op.ruleid));
		}
	}

	/**
	 * Splits the value among the children into out when the allocation set of the step (see
	 * OpSet.getReleaseAllocationSet) allocates this controller's release sequentially; false, with
	 * out untouched, when the release is to be balanced.
	 */
	final boolean allocateSequentially(RunTimeStep step, List<OpController> children, double value, double[] min,
			double[] max, double[] out) {
		OpSet set = _elementOp == null ? null : _elementOp.getActiveOpSet();
		ReleaseAllocationSet allocations = set == null ? null : set.getReleaseAllocationSet(step);
		ReleaseAllocation allocation = allocations == null ? null : allocations.getAllocation(_name);
		if (allocation == null || allocation.getType() != ReleaseAllocation.SEQUENTIAL) {
			return false;
		}
		allocation.distributeSequentially(children, value, min, max, out);
		return true;
	}

	/**
	 * Position of this controller's release element among the children of the operated element,
	 * or -1.
	 */
	private int getChildIndex() {
		if (_elementOp == null || _elementOp.getOperationsElement() == null || _releaseElement == null) {
			return -1;
		}
		Element owner = _elementOp.getOperationsElement();
		for (int i = 0; i < owner.getChildElementCount(); i++) {
			if (owner.getChildElementAt(i) == _releaseElement) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The part of the last distributed value that goes through power plants: the operating values
	 * of the leaves whose outlet has a power plant. The type says which distribution it was
	 * (0 minimum, 2 maximum) and must match it.
	 */
	public double getCurLimitPowerFlow(RunTimeStep step, int type) {
		touchStep(step);
		if (isLeaf()) {
			if (_curOp.type == type && hasPowerPlant()) {
				return _curOp.value;
			}
			return 0.0;
		}
		double sum = 0.0;
		for (OpController child : getChildControllers()) {
			sum += child.getCurLimitPowerFlow(step, type);
		}
		return sum;
	}

	private boolean hasPowerPlant() {
		if (_releaseElement == null) {
			return false;
		}
		Function f = _releaseElement.getFunction();
		return f instanceof AdjustableFlow && ((AdjustableFlow) f).hasPowerPlant();
	}

	// ---------------------------------------------------------------- physical limits

	/**
	 * Recomputes the physical limits of the step for this controller's subtree from the pool
	 * elevations sampled over the step: a leaf's maximum is the time average of its outlet
	 * capacity at those elevations and its minimum 0; a parent's limits are the sums of its
	 * children's. times holds seconds from the step start, count the valid samples.
	 */
	public void recalcPhysicalLimits(RunTimeStep step, double[] times, double[] elevations, int count) {
		ensureArrays(step);
		int i = step.step;
		if (isLeaf()) {
			_physMin[i] = 0.0;
			_physMax[i] = averageCapacity(times, elevations, count);
		} else {
			double max = 0.0;
			double min = 0.0;
			for (OpController child : getChildControllers()) {
				child.recalcPhysicalLimits(step, times, elevations, count);
				max += child._physMax[i];
				min += child._physMin[i];
			}
			if (!getChildControllers().isEmpty()) {
				_physMax[i] = Math.min(max, Double.MAX_VALUE);
				_physMin[i] = min;
			}
		}
		// the steps ahead, solved with this one, hold its limits until their own are recomputed
		Arrays.fill(_physMax, i + 1, _physMax.length, _physMax[i]);
		Arrays.fill(_physMin, i + 1, _physMin.length, _physMin[i]);
		_curStep = -1;
	}

	/**
	 * Time-weighted mean of the outlet capacity over the samples; one sample gives its capacity,
	 * none (or an outlet without a capacity limit) an unlimited maximum.
	 */
	private double averageCapacity(double[] times, double[] elevations, int count) {
		Function f = _releaseElement == null ? null : _releaseElement.getFunction();
		if (!(f instanceof AdjustableFlow) || count <= 0) {
			return Double.MAX_VALUE;
		}
		AdjustableFlow flow = (AdjustableFlow) f;
		if (flow.getMaxCapacity() >= Double.MAX_VALUE) {
			return Double.MAX_VALUE;
		}
		if (count == 1 || times[count - 1] <= times[0]) {
			return Math.max(0.0, flow.getCapacity(elevations[0]));
		}
		double sum = 0.0;
		double prev = Math.max(0.0, flow.getCapacity(elevations[0]));
		for (int k = 1; k < count; k++) {
			double cap = Math.max(0.0, flow.getCapacity(elevations[k]));
			sum += 0.5 * (prev + cap) * (times[k] - times[k - 1]);
			prev = cap;
		}
		return sum / (times[count - 1] - times[0]);
	}

	/**
	 * Keeps the children within this controller's physical limits for the step: their maxima are
	 * scaled down when together they exceed this maximum, and their minima scaled up when together
	 * they fall short of this minimum.
	 */
	public void distributePhysicalLimits(RunTimeStep step) {
		ensureArrays(step);
		int i = step.step;
		List<OpController> children = getChildControllers();
		double sumMax = 0.0;
		double sumMin = 0.0;
		for (OpController child : children) {
			sumMax += child._physMax[i];
			sumMin += child._physMin[i];
		}
		for (OpController child : children) {
			if (sumMax > _physMax[i] && sumMax > 0.0) {
				child._physMax[i] *= _physMax[i] / sumMax;
			}
			if (sumMin < _physMin[i] && sumMin > 0.0) {
				child._physMin[i] *= _physMin[i] / sumMin;
			}
			child.distributePhysicalLimits(step);
		}
		_curStep = -1;
	}

	/**
	 * Adds, for a pool elevation during the step, the release this controller has set, at most
	 * what its outlets pass at that elevation (instFlow), and the flow the reservoir's
	 * uncontrolled outlets pass at that elevation (instCapacity). The release is the step's when
	 * decided, otherwise the one before.
	 */
	public void getInstFlowCap(RunTimeStep step, double elevation, double[] instCapacity, double[] instFlow) {
		ensureArrays(step);
		double release = releaseValues[step.step];
		if (!RMAConst.isValidValue(release) && step.step > 0) {
			release = releaseValues[step.step - 1];
		}
		if (RMAConst.isValidValue(release)) {
			instFlow[0] += Math.min(release, capacityAt(elevation));
		}
		if (_parent == null && _elementOp != null && _elementOp.getOperationsElement() != null) {
			instCapacity[0] += uncontrolledFlow(_elementOp.getOperationsElement(), elevation);
		}
	}

	/**
	 * The outlet capacity of this controller's subtree at the pool elevation: a leaf's as
	 * averageCapacity gives it for one sample, a parent's the sum of its children's.
	 */
	private double capacityAt(double elevation) {
		if (isLeaf()) {
			return averageCapacity(new double[] {0.0}, new double[] {elevation}, 1);
		}
		double sum = 0.0;
		for (OpController child : getChildControllers()) {
			sum += child.capacityAt(elevation);
		}
		return sum;
	}

	/**
	 * Flow through the uncontrolled outlets below the element at the elevation: the control
	 * structures that are not adjustable.
	 */
	private static double uncontrolledFlow(Element element, double elevation) {
		double flow = 0.0;
		for (int i = 0; i < element.getChildElementCount(); i++) {
			Element child = element.getChildElementAt(i);
			Function f = child.getFunction();
			if (f instanceof ControlStructure && !(f instanceof AdjustableFlow)) {
				double q = ((ControlStructure) f).getRelease(elevation);
				if (RMAConst.isValidValue(q) && q > 0.0) {
					flow += q;
				}
			}
			flow += uncontrolledFlow(child, elevation);
		}
		return flow;
	}

	// ---------------------------------------------------------------- zone objective and ROC

	/**
	 * The release over the step that brings the pool to the zone's elevation at its end: previous
	 * storage plus inflow less losses less the zone storage, as a flow, not below 0 and not below
	 * lowerLimit when that is valid. zoneStorage and zoneElevation, when given, receive the target.
	 */
	public double getFlowObjectiveToZoneElev(StorageZone zone, ReservoirElement reservoir, RunTimeStep step,
			double[] zoneStorage, double[] zoneElevation, double lowerLimit) {
		if (zone == null || reservoir == null) {
			return Double.NEGATIVE_INFINITY;
		}
		Storage storage = reservoir.getStorageFunction();
		double elevation = zone.getElevation(step);
		if (!RMAConst.isValidValue(elevation)) {
			return Double.NEGATIVE_INFINITY;
		}
		double target = storage.elevationToStorage(elevation);
		if (zoneStorage != null) {
			zoneStorage[0] = target;
		}
		if (zoneElevation != null) {
			zoneElevation[0] = elevation;
		}
		double flow = getFlowToStorage(storage, step, target);
		if (RMAConst.isValidValue(lowerLimit) && flow < lowerLimit) {
			flow = lowerLimit;
		}
		return flow;
	}

	/**
	 * The release over the step that brings the pool to the storage at its end: previous storage
	 * plus inflow less losses less the target, as a flow, not below 0.
	 */
	static double getFlowToStorage(Storage storage, RunTimeStep step, double target) {
		double volume = storage.getPreviousStorage(step) + storage.getInflowVolume(step)
				- storage.getEvapSeepVol(step) - target;
		return Math.max(0.0, volume * Storage.DSDT_TO_Q / step.getTimeStepSeconds());
	}

	/**
	 * Largest allowed fall of this controller's release, per second, from the rate-of-decrease
	 * rules among the active rules (the strictest wins); negative infinity when none applies.
	 * limToL receives the fall allowed over the step and stepSeconds the step length.
	 */
	public double getDecrROCLimit(RunTimeStep step, double[] limToL, double[] stepSeconds, double prevElev, List activeRules) {
		return rocLimit(step, limToL, stepSeconds, activeRules, ReleaseFuncOpRule.PARAM_ROC_DECREASE);
	}

	/**
	 * Largest allowed rise of this controller's release, per second, from the rate-of-increase
	 * rules among the active rules; as getDecrROCLimit.
	 */
	public double getIncrROCLimit(RunTimeStep step, double[] limToL, double[] stepSeconds, double prevElev, List activeRules) {
		return rocLimit(step, limToL, stepSeconds, activeRules, ReleaseFuncOpRule.PARAM_ROC_INCREASE);
	}

	private double rocLimit(RunTimeStep step, double[] limToL, double[] stepSeconds, List activeRules, int paramType) {
		double ratePerHour = Double.POSITIVE_INFINITY;
		if (activeRules != null) {
			for (Object o : activeRules) {
				if (!(o instanceof ReleaseFuncOpRule)) {
					continue;
				}
				ReleaseFuncOpRule rule = (ReleaseFuncOpRule) o;
				if (rule.getParameterType() != paramType || rule.getController() != this) {
					continue;
				}
				double rate = rule.getLimitValue(step);
				if (RMAConst.isValidValue(rate) && rate < ratePerHour) {
					ratePerHour = rate;
				}
			}
		}
		if (ratePerHour == Double.POSITIVE_INFINITY) {
			if (limToL != null) {
				limToL[0] = 0.0;
			}
			if (stepSeconds != null) {
				stepSeconds[0] = Double.NEGATIVE_INFINITY;
			}
			return Double.NEGATIVE_INFINITY;
		}
		double seconds = step.getTimeStepSeconds();
		if (limToL != null) {
			limToL[0] = ratePerHour * seconds / 3600.0;
		}
		if (stepSeconds != null) {
			stepSeconds[0] = seconds;
		}
		return ratePerHour / 3600.0;
	}
}
