/*
 * Base of every operating rule attached to an OpController. A rule turns the state of the network
 * at a step into a release limit: evaluateLimits stores the step's limit in the per-step limit
 * series, and getOpValue hands it back as an OpValue whose type (0 minimum, 1 specified, 2
 * maximum) is the rule's limit type. values, _limits and limitSeries are three names of that one
 * series, allocated by initializeCompute for the run window, so a subclass may write any of them.
 * The network is reached through the controller; network and rssSystem hold it once known.
 * Optional parts shared by the rule family: day-of-week and hour-of-day multipliers of the limit,
 * and a rising/falling condition on the rule's target series.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public abstract class OpRule extends RssTSLocationObject implements Rule, Cloneable, Serializable {

	/** rule limit types, as getRuleLimitType and OpValue.type use them */
	public static final int LIMIT_TYPE_MIN = 0;
	public static final int LIMIT_TYPE_SPEC = 1;
	public static final int LIMIT_TYPE_MAX = 2;

	/** rising/falling condition: act only while the target rises, or only while it falls */
	public static final int RISING = 0;
	public static final int FALLING = 1;

	/** model variable id of a rule's input series, the default target of the rise/fall test */
	static final int INPUT_SERIES_ID = 85;

	protected transient OpController _controller;
	/**
	 * The per-step limit of the rule; values and limitSeries refer to the same container.
	 */
	protected transient doubleArrayContainer _limits;
	protected transient doubleArrayContainer values;
	protected transient doubleArrayContainer limitSeries;
	protected transient RssSystem network;
	protected transient RssSystem rssSystem;

	protected DayOfWeekMultiplier _multiplier;
	protected TimeOfDayMultiplier _timeOfDayMultiplier;
	protected boolean _useDayOfWeekMultiplier = false;
	protected boolean _useTimeOfDayMultiplier = false;
	protected boolean _enableRiseFallCond = false;
	protected int _riseFallCondition = RISING;
	protected double _riseFallTolerance = 0.0;
	/**
	 * What a rising/falling condition follows: the reservoir's pool elevation
	 * (Parameter.PARAMID_ELEV) or inflow (PARAMID_FLOW), or with 0 the rule's target series.
	 */
	protected int _riseFallParameter = 0;

	/**
	 * Priority of the rule at each step, as the rule stack ranked it (1 is the highest).
	 */
	private transient int[] _priorities;
	/**
	 * Per step, the type of the value stored (-1 when the rule's limit type applies); the type of
	 * the last value evaluated.
	 */
	private transient int[] _valueTypes;
	private transient int _lastType = -1;

	public OpRule() {
		super();
	}

	public OpRule(String name) {
		super();
		setName(name);
	}

	public OpRule(OpController controller, String name) {
		super();
		setName(name);
		setController(controller);
	}

	public OpController getController() {
		return _controller;
	}

	public void setController(OpController controller) {
		_controller = controller;
		if (controller != null) {
			RssSystem sys = controller.getSystem();
			if (sys != null) {
				network = sys;
				rssSystem = sys;
			}
		}
	}

	/**
	 * The operated element (reservoir or diversion) whose controller owns this rule, or null.
	 */
	public OperationsElement getOperationsElement() {
		if (_controller == null || _controller.getElementOp() == null) {
			return null;
		}
		return _controller.getElementOp().getOperationsElement();
	}

	@Override
	public RssSystem getSystem() {
		if (network == null) {
			if (rssSystem != null) {
				network = rssSystem;
			} else if (_controller != null) {
				network = _controller.getSystem();
			}
			if (rssSystem == null) {
				rssSystem = network;
			}
		}
		return network;
	}

	/**
	 * The rules of the type and of the name in the active operation sets of the network's
	 * reservoirs (the parts of one system rule); this rule is among them when it has the name and
	 * its set is active.
	 */
	final <T extends OpRule> List<T> findNamedRules(Class<T> type, String name) {
		List<T> parts = new ArrayList<T>();
		RssSystem sys = getSystem();
		if (sys == null) {
			return parts;
		}
		for (Object o : sys.getElementVectorByClass(ReservoirElement.class)) {
			ReservoirOp op = ((ReservoirElement) o).getReservoirOp(false);
			OpSet set = op == null ? null : op.getActiveOpSet();
			if (set == null) {
				continue;
			}
			for (OpRule rule : set.getRules(null)) {
				if (type.isInstance(rule) && rule.getName().equals(name)) {
					parts.add(type.cast(rule));
				}
			}
		}
		return parts;
	}

	@Override
	public RssSystem getNetwork() {
		return getSystem();
	}

	public RssSystem getRssSystem() {
		return getSystem();
	}

	public int getUnitSystem() {
		RssSystem sys = getSystem();
		if (sys == null) {
			return 0;
		}
		return sys.getUnitSystem();
	}

	/**
	 * Name shown in lists: the operated element's name, a dash, and the rule name.
	 */
	public String getDisplayName() {
		OperationsElement elem = getOperationsElement();
		if (elem == null) {
			return getName();
		}
		return elem.getName() + " - " + getName();
	}

	/**
	 * Name of the rule's time series: the operated element's name, a dash, and the rule name.
	 */
	public String getTSProxyName() {
		OperationsElement elem = getOperationsElement();
		if (elem == null) {
			return getName();
		}
		return elem.getName() + "-" + getName();
	}

	/**
	 * Adds the proxy of the id under the rule's own series name.
	 */
	@Override
	public TSRecordProxy addTSRecordProxy(int variableId) {
		return addTSRecordProxy(getTSProxyName(), variableId);
	}

	@Override
	public TSRecordProxy getTSRecordProxy(int variableId) {
		TSRecordProxy proxy = getTSRecordProxy(getTSProxyName(), variableId);
		if (proxy == null) {
			proxy = super.getTSRecordProxy(variableId);
		}
		return proxy;
	}

	/**
	 * The series a rising/falling condition looks at: the rule's input series when it has one.
	 */
	public TSRecordProxy getTargetTSRecordProxy() {
		return getTSRecordProxy(INPUT_SERIES_ID);
	}

	/**
	 * Appends the rule's proxies to the vector (a new one when null): for mode 0 its output
	 * series, otherwise its input series.
	 */
	public Vector getActiveTSRecordProxies(Vector tsVector, int operationType) {
		if (tsVector == null) {
			tsVector = new Vector();
		}
		if (operationType != 0) {
			TSRecordProxy input = getTSRecordProxy(INPUT_SERIES_ID);
			if (input != null && !tsVector.contains(input)) {
				tsVector.addElement(input);
			}
		}
		return tsVector;
	}

	/**
	 * 0 minimum, 1 specified, 2 maximum: the type of the last value the rule gave, specified
	 * before any.
	 */
	public int getRuleLimitType() {
		return _lastType < 0 ? LIMIT_TYPE_SPEC : _lastType;
	}

	boolean isPowerRule() {
		return false;
	}

	/**
	 * Readies the rule for a run: binds the network and makes the per-step limit series, one slot
	 * per step of the run window (or of its controller's run) with every slot undefined. False when
	 * neither a run window nor a controller tells the length.
	 */
	public boolean initializeCompute() {
		RssSystem sys = getSystem();
		int nSteps = 0;
		if (sys != null && sys.getRssRun() != null && sys.getRssRun().getRunTimeWindow() != null) {
			nSteps = sys.getRssRun().getRunTimeWindow().getNumSteps() + 1;
		} else if (_controller != null) {
			nSteps = _controller.getNumSteps();
		}
		if (nSteps <= 0) {
			return false;
		}
		double[] array = new double[nSteps];
		Arrays.fill(array, Double.NEGATIVE_INFINITY);
		values = new doubleArrayContainer(array);
		_limits = values;
		limitSeries = values;
		_priorities = new int[nSteps];
		_valueTypes = new int[nSteps];
		Arrays.fill(_valueTypes, -1);
		if (_controller != null) {
			_controller.initializeCompute(nSteps);
		}
		return true;
	}

	/**
	 * Makes sure the limit series holds the step; a rule used before initializeCompute gets one
	 * sized to the step's run.
	 */
	final void ensureSeries(RunTimeStep step) {
		int n = Math.max(step.getTotalNumSteps() + 1, step.step + 1);
		if (values == null || values.array == null || values.array.length < n) {
			double[] array = new double[n];
			Arrays.fill(array, Double.NEGATIVE_INFINITY);
			if (values != null && values.array != null) {
				System.arraycopy(values.array, 0, array, 0, values.array.length);
			}
			values = new doubleArrayContainer(array);
			_limits = values;
			limitSeries = values;
		}
		if (_priorities == null || _priorities.length < n) {
			int[] prio = new int[n];
			if (_priorities != null) {
				System.arraycopy(_priorities, 0, prio, 0, _priorities.length);
			}
			_priorities = prio;
		}
		if (_valueTypes == null || _valueTypes.length < n) {
			int[] types = new int[n];
			Arrays.fill(types, -1);
			if (_valueTypes != null) {
				System.arraycopy(_valueTypes, 0, types, 0, _valueTypes.length);
			}
			_valueTypes = types;
		}
	}

	/**
	 * Stores the step's value with its type (0 minimum, 1 specified, 2 maximum).
	 */
	final void setStepValue(RunTimeStep step, double value, int type) {
		ensureSeries(step);
		values.array[step.step] = value;
		_valueTypes[step.step] = type;
		_lastType = type;
	}

	/**
	 * Gives every series of the rule an array of n values, keeping arrays of that length; used
	 * for rules the network does not prepare (the shared parents of system rules).
	 */
	final void sizeSeries(int n) {
		for (TSRecordProxy proxy : getTSRecordProxyList()) {
			doubleArrayContainer c = proxy.getTSContainer();
			if (c != null && (c.array == null || c.array.length != n)) {
				c.array = new double[n];
				c.length = n;
			}
		}
	}

	/**
	 * The rule's value for the step, with its input value; null when the rule does not apply.
	 * Rules override this or evaluateLimits.
	 */
	public OpValue evaluateRule(RunTimeStep step, double value) {
		return null;
	}

	/**
	 * The full form used by the computes; the iteration and diversion flag do not change the
	 * value of a plain rule.
	 */
	public OpValue evaluateRule(RunTimeStep step, double value, int computeIteration, boolean evaluatingDiversion) {
		return evaluateRule(step, value);
	}

	/**
	 * Evaluates the rule for the step and stores its limit, with the multipliers applied, in the
	 * limit series; a rule that does not apply leaves the step undefined.
	 */
	public void evaluateLimits(RunTimeStep step, int computeIteration) {
		ensureSeries(step);
		OpValue op = evaluateRule(step, previousRelease(step), computeIteration, false);
		if (op != null && RMAConst.isValidValue(op.value)) {
			setStepValue(step, applyMultipliers(step, op.value), op.type);
		} else {
			limitSeries.array[step.step] = Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * The controller's release of the step before, the input of a plain rule.
	 */
	private double previousRelease(RunTimeStep step) {
		if (_controller == null || _controller.releaseValues == null) {
			return 0.0;
		}
		int prev = step.step > 0 ? step.step - 1 : 0;
		if (prev >= _controller.releaseValues.length) {
			return 0.0;
		}
		return _controller.releaseValues[prev];
	}

	/**
	 * The limit scaled by the day-of-week and hour-of-day factors the rule uses.
	 */
	final double applyMultipliers(RunTimeStep step, double limit) {
		if (_useDayOfWeekMultiplier && _multiplier != null) {
			limit *= _multiplier.getMultiplier(step);
		}
		if (_useTimeOfDayMultiplier && _timeOfDayMultiplier != null) {
			limit *= _timeOfDayMultiplier.getMultiplier(step);
		}
		return limit;
	}

	/**
	 * The stored limit of the step as an OpValue of the type it was stored with (the rule's limit
	 * type when none), or null when the step has no valid limit.
	 */
	public OpValue getOpValue(RunTimeStep step) {
		if (values == null || values.array == null || step.step < 0 || step.step >= values.array.length) {
			return null;
		}
		double value = values.array[step.step];
		if (!RMAConst.isValidValue(value)) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = value;
		int type = _valueTypes != null && step.step < _valueTypes.length ? _valueTypes[step.step] : -1;
		op.type = type >= 0 ? type : getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}

	/**
	 * Evaluates the rule for the step and returns its limit, or negative infinity.
	 */
	public double computeStepLimit(RunTimeStep step) {
		evaluateLimits(step, 0);
		return limitSeries.array[step.step];
	}

	/**
	 * Records the rank the rule stack gave the rule at the step.
	 */
	public void setPriority(RunTimeStep step, int priority) {
		ensureSeries(step);
		_priorities[step.step] = priority;
	}

	/**
	 * The rank recorded for the step, 0 when none.
	 */
	public int getPriority(RunTimeStep step) {
		if (_priorities == null || step.step < 0 || step.step >= _priorities.length) {
			return 0;
		}
		return _priorities[step.step];
	}

	/**
	 * Called after the run with its window; plain rules have nothing to assess.
	 */
	public void evaulatePerformance(RunTimeWindow window) {
	}

	/**
	 * Called at the end of a run; plain rules keep nothing open.
	 */
	public void finalizeCompute() {
	}

	/**
	 * Adds the elements the rule reads besides its own reservoir; plain rules read none.
	 */
	public void getElementDependencies(List list) {
	}

	public DayOfWeekMultiplier getMultiplier() {
		return _multiplier;
	}

	public TimeOfDayMultiplier getTimeOfDayMultiplier() {
		return _timeOfDayMultiplier;
	}

	public void setMultiplier(DayOfWeekMultiplier multiplier) {
		_multiplier = multiplier;
	}

	public void setTimeOfDayMultiplier(TimeOfDayMultiplier multiplier) {
		_timeOfDayMultiplier = multiplier;
	}

	public boolean usesDayOfWeekMultiplier() {
		return _useDayOfWeekMultiplier;
	}

	public void setUseDayOfWeekMultiplier(boolean use) {
		_useDayOfWeekMultiplier = use;
	}

	public boolean usesTimeOfDayMultiplier() {
		return _useTimeOfDayMultiplier;
	}

	public void setUseTimeOfDayMultiplier(boolean use) {
		_useTimeOfDayMultiplier = use;
	}

	public boolean getEnableRiseFallCondition() {
		return _enableRiseFallCond;
	}

	public void setEnableRiseFallCondition(boolean enable) {
		_enableRiseFallCond = enable;
	}

	/** RISING or FALLING */
	public int getRiseFallCondition() {
		return _riseFallCondition;
	}

	public void setRiseFallCondition(int condition) {
		_riseFallCondition = condition;
	}

	public int getRiseFallParameter() {
		return _riseFallParameter;
	}

	public void setRiseFallParameter(int parameter) {
		_riseFallParameter = parameter;
	}

	/**
	 * The series the rising/falling condition follows: the reservoir's pool elevation or inflow
	 * when the condition names one, otherwise the rule's target series.
	 */
	private TSRecordProxy riseFallTarget() {
		OperationsElement element = getOperationsElement();
		if (_riseFallParameter != 0 && element instanceof ReservoirElement
				&& ((ReservoirElement) element).getStorageFunction() != null) {
			return ((ReservoirElement) element).getStorageFunction()
				.getTSRecordProxy(_riseFallParameter == Parameter.PARAMID_ELEV ? RssModelVariableConstants.ELEV
					: RssModelVariableConstants.FLOW_IN);
		}
		return getTargetTSRecordProxy();
	}

	public double getRiseFallTolerance() {
		return _riseFallTolerance;
	}

	public void setRiseFallTolerance(double tolerance) {
		_riseFallTolerance = tolerance;
	}

	/**
	 * A rising/falling condition can only be checked when the series it follows (riseFallTarget) exists.
	 */
	public boolean riseFallConditionIsValid() {
		return riseFallTarget() != null;
	}

	/**
	 * Whether the target series moves the way the condition asks, comparing the two steps before
	 * the step: for RISING the later value must exceed the earlier by more than the tolerance, for
	 * FALLING it must drop by more. A target that cannot be read yet (no series, first steps,
	 * undefined values) does not block the rule. Example: values 100 then 104 with tolerance 2
	 * satisfy RISING.
	 */
	public boolean checkRisingFallingCondition(RunTimeStep step) {
		TSRecordProxy target = riseFallTarget();
		if (target == null || target.getTSContainer() == null) {
			return true;
		}
		double[] series = target.getTSContainer().array;
		int later = step.step - 1;
		int earlier = step.step - 2;
		if (series == null || earlier < 0 || later >= series.length) {
			return true;
		}
		double v1 = series[earlier];
		double v2 = series[later];
		if (!RMAConst.isValidValue(v1) || !RMAConst.isValidValue(v2)) {
			return true;
		}
		double change = v2 - v1;
		if (_riseFallCondition == FALLING) {
			return change < -_riseFallTolerance;
		}
		return change > _riseFallTolerance;
	}

	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
	}

	/**
	 * A copy with its own multipliers and no compute series.
	 */
	@Override
	public synchronized Object clone() {
		OpRule copy = (OpRule) super.clone();
		try {
			if (_multiplier != null) {
				copy._multiplier = (DayOfWeekMultiplier) _multiplier.clone();
			}
			if (_timeOfDayMultiplier != null) {
				copy._timeOfDayMultiplier = (TimeOfDayMultiplier) _timeOfDayMultiplier.clone();
			}
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
		copy.values = null;
		copy._limits = null;
		copy.limitSeries = null;
		copy._priorities = null;
		copy._valueTypes = null;
		return copy;
	}
}
