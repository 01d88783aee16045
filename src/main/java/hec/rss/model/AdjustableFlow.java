/*
 * A controlled outlet of a reservoir: its release is the value the operations set (the flow
 * parameter, committed by the rule solver through commitOperation), held between zero and the
 * outlet's capacity at the pool elevation, and within its operating limits (a minimum and a
 * maximum release, where set). The capacity table (elevation to flow) gives the flow of one gate;
 * the capacity is that times the gates open: all the outlet's gates, or, where the outlet has a
 * capacity schedule, the gates of the last schedule entry on or before the step's date (with a
 * yearly schedule, by month and day; before its first entry of a year the year's last entry
 * holds). For the
 * lookback it releases an initial release (hindcast condition 0) or a known release series
 * (condition 1). It may carry a power plant (the plant's data and power) and a pump (the pump's
 * capacity), and have its own tailwater. Series: 0 release, 43 known release (input), 47 flow
 * setting (the parameter's value by step); with a power plant 56 power (of the release at the
 * pool elevation of the step) and 57 energy (that power over the step).
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

import rma.util.RMAConst;

public class AdjustableFlow extends ControlStructure implements PowerPlantContainer, OpControllableElement,
	TailElevContainer {

	public static final int HINDCAST_INITIAL_RELEASE = 0;
	public static final int HINDCAST_KNOWN_RELEASE = 1;

	protected AdjustableParameter _flowParam;
	/** elevation (x) to the largest flow (y) */
	protected PairedValues _capacityValues = new PairedValues();
	/** gate settings of the outlet (null when it has none) */
	protected PairedValues _gateSettings;
	protected int _gateSettingsParamId = Parameter.PARAMID_PERCENT;
	protected double _initialRelease = 0.0;
	protected int _hindcastCondition = HINDCAST_INITIAL_RELEASE;
	protected boolean _hasPowerPlant = false;
	protected PowerPlant _powerPlant;
	protected boolean _hasPump = false;
	protected PumpFlow _pump;
	protected boolean _hasTailElev = false;
	protected TailwaterElevation _tailElev;
	/** the number of gates; the capacity table is the flow of one gate */
	protected int _numberOfGates = 1;
	/** the capacity schedule: from each date on (ascending, "ddMMMyyyy"), that many gates are open */
	protected String[] _scheduleDates = new String[0];
	protected int[] _scheduleGates = new int[0];
	protected boolean _scheduleRepeats = false;
	/** the operating limits of the release (NaN: none) */
	protected double _minFlowLimit = Double.NaN;
	protected double _maxFlowLimit = Double.NaN;

	protected transient doubleArrayContainer _releaseTs;
	protected transient doubleArrayContainer _outflowTs;
	protected transient doubleArrayContainer _knownReleaseTs;
	protected transient doubleArrayContainer _capacityLookupTs;
	protected transient doubleArrayContainer _powerTs;
	protected transient doubleArrayContainer _energyTs;

	public AdjustableFlow() {
		super();
		_flowParam = createDefaultAdjustableParameter();
	}

	public AdjustableFlow(Element element) {
		super(element);
		_flowParam = createDefaultAdjustableParameter();
	}

	/** the flow parameter of a new outlet: named "Flow", from zero up */
	protected AdjustableParameter createDefaultAdjustableParameter() {
		AdjustableParameter param = new AdjustableParameter(this);
		param.setName("Flow");
		return param;
	}

	@Override
	public AdjustableParameter findAdjParam(String name) {
		if (_flowParam != null && "Flow".equals(name)) {
			_flowParam.setFunction(this);
			return _flowParam;
		}
		return null;
	}

	// ---------------------------------------------------------------- capacity

	public PairedValues getCapacityValues() {
		return _capacityValues;
	}

	public void setCapacityValues(double[] elevations, double[] flows) {
		_capacityValues = new PairedValues();
		_capacityValues.setValues(elevations, flows);
	}

	/** the largest flow at the pool elevation, all gates open (unlimited without a capacity table) */
	public double getCapacity(double elevation) {
		if (_capacityValues == null || _capacityValues.size() == 0) {
			return Double.MAX_VALUE;
		}
		if (!RMAConst.isValidValue(elevation)) {
			return 0.0;
		}
		return Math.max(0.0, _capacityValues.interpolate(elevation)) * _numberOfGates;
	}

	public int getNumberOfGates() {
		return _numberOfGates;
	}

	public void setNumberOfGates(int gates) {
		_numberOfGates = Math.max(1, gates);
	}

	public String[] getScheduleDates() {
		return _scheduleDates.clone();
	}

	public int[] getScheduleGates() {
		return _scheduleGates.clone();
	}

	public boolean isScheduleRepeating() {
		return _scheduleRepeats;
	}

	/** sets the capacity schedule (no entries: all gates always open) */
	public void setCapacitySchedule(String[] dates, int[] gates, boolean repeats) {
		_scheduleDates = dates.clone();
		_scheduleGates = gates.clone();
		_scheduleRepeats = repeats;
	}

	/** the gates open at the time (see the class comment) */
	public int getGatesOpen(HecTime time) {
		int n = _scheduleDates.length;
		if (n == 0) {
			return _numberOfGates;
		}
		int open = _scheduleRepeats ? _scheduleGates[n - 1] : _numberOfGates;
		for (int i = 0; i < n; i++) {
			HecTime date = new HecTime(_scheduleDates[i]);
			boolean reached = _scheduleRepeats ? date.month() * 100 + date.day() <= time.month() * 100 + time.day()
				: date.lessThanEqualTo(time);
			if (!reached) {
				break;
			}
			open = _scheduleGates[i];
		}
		return Math.max(0, Math.min(open, _numberOfGates));
	}

	/** the gates open at the step index of the network's run (all gates without a run) */
	private int getGatesOpen(int stepIndex) {
		RssRun run = element == null || element.getSystem() == null ? null : element.getSystem().getRssRun();
		if (_scheduleDates.length == 0 || run == null || run.getRunTimeWindow() == null) {
			return _numberOfGates;
		}
		RunTimeStep step = new RunTimeStep(run.getRunTimeWindow());
		step.setStep(stepIndex);
		return getGatesOpen(step.getHecTime());
	}

	public double getMinFlowLimit() {
		return _minFlowLimit;
	}

	public double getMaxFlowLimit() {
		return _maxFlowLimit;
	}

	/** sets the operating limits of the release (NaN: no limit) */
	public void setFlowLimits(double min, double max) {
		_minFlowLimit = min;
		_maxFlowLimit = max;
	}

	/** the largest flow at the pool elevation of the step (the step before when it has none) */
	public double getCurrentCapacity(RunTimeStep step) {
		double value = Double.NaN;
		if (_capacityLookupTs != null && _capacityLookupTs.array != null && step.step < _capacityLookupTs.array.length) {
			value = _capacityLookupTs.array[step.step];
			if (!RMAConst.isValidValue(value) && step.step > 0) {
				value = _capacityLookupTs.array[step.step - 1];
			}
		} else {
			value = getPoolElevation(step);
		}
		return scaled(getCapacity(value), getGatesOpen(step.getHecTime()));
	}

	/** the capacity with all gates open scaled to the gates open */
	private double scaled(double capacity, int gatesOpen) {
		return capacity >= Double.MAX_VALUE || gatesOpen == _numberOfGates ? capacity
			: capacity * gatesOpen / _numberOfGates;
	}

	/** the largest flow over a step whose pool elevation goes from elev1 to elev2 */
	public double getCurrentCapacity(int stepIndex, double elev1, double elev2) {
		int open = getGatesOpen(stepIndex);
		if (RMAConst.isValidValue(elev1) && RMAConst.isValidValue(elev2)) {
			return scaled(getCapacity(0.5 * (elev1 + elev2)), open);
		}
		return scaled(getCapacity(RMAConst.isValidValue(elev2) ? elev2 : elev1), open);
	}

	/** the largest flow of the table (unlimited without one) */
	public double getMaxCapacity() {
		if (_capacityValues == null || _capacityValues.size() == 0) {
			return Double.MAX_VALUE;
		}
		double max = 0.0;
		for (double y : _capacityValues.getYValues()) {
			max = Math.max(max, y);
		}
		return max * _numberOfGates;
	}

	@Override
	public double getRelease(double elevation) {
		double q = _flowParam == null ? 0.0 : _flowParam.getValue();
		return Math.max(0.0, Math.min(q, getCapacity(elevation)));
	}

	public PairedValues getGateSettings() {
		return _gateSettings;
	}

	public int getGateSettingsParamId() {
		return _gateSettingsParamId;
	}

	// ---------------------------------------------------------------- plant and pump

	@Override
	public boolean hasPowerPlant() {
		return _hasPowerPlant;
	}

	public void setHasPowerPlant(boolean flag) {
		_hasPowerPlant = flag;
		if (flag && _powerPlant == null) {
			_powerPlant = new PowerPlant(this);
		}
	}

	/** the power plant of this outlet (null without one) */
	public PowerPlant getPowerPlant() {
		if (_powerPlant != null) {
			_powerPlant.setAdjustableFlow(this);
		}
		return _hasPowerPlant ? _powerPlant : null;
	}

	public void setHasPump(boolean flag) {
		_hasPump = flag;
	}

	/** the pump of this outlet: the outlet itself for a pump, else its pump part (null without) */
	public PumpFlow getPump() {
		if (this instanceof PumpFlow) {
			return (PumpFlow) this;
		}
		if (_hasPump && _pump == null) {
			_pump = new PumpFlow(element);
		}
		if (_pump != null) {
			_pump.setElement(element);
		}
		return _hasPump ? _pump : null;
	}

	/** an outlet that both generates and pumps */
	public boolean hasReversiblePump() {
		return _hasPowerPlant && _hasPump;
	}

	public boolean hasTailElev() {
		return _hasTailElev;
	}

	public void setHasTailElev(boolean flag) {
		_hasTailElev = flag;
		if (flag && _tailElev == null) {
			_tailElev = new TailwaterElevation();
		}
	}

	public TailwaterElevation getTailwaterElevation() {
		if (_tailElev != null) {
			_tailElev.setElement(element);
		}
		return _tailElev;
	}

	// ---------------------------------------------------------------- lookback

	public double getInitialRelease() {
		return _initialRelease;
	}

	public void setInitialRelease(double release) {
		_initialRelease = release;
	}

	public int getHindcastCondition() {
		return _hindcastCondition;
	}

	public void setHindcastCondition(int condition) {
		_hindcastCondition = condition;
	}

	/** the lookback release at the step index: the known release, else the initial release */
	public double getHindcastValue(int stepIndex) {
		if (_hindcastCondition == HINDCAST_KNOWN_RELEASE && _knownReleaseTs != null
			&& _knownReleaseTs.array != null && stepIndex >= 0 && stepIndex < _knownReleaseTs.array.length) {
			return _knownReleaseTs.array[stepIndex];
		}
		return _initialRelease;
	}

	public double getHindcastValue(RunTimeStep step) {
		return getHindcastValue(step.step);
	}

	// ---------------------------------------------------------------- compute

	@Override
	public void updateTSProxyList() {
		super.updateTSProxyList();
		if (getTSRecordProxy(FLOW_SETTING) == null) {
			addTSRecordProxy(FLOW_SETTING);
		}
		if (_hindcastCondition == HINDCAST_KNOWN_RELEASE && getTSRecordProxy(FLOW_KNOWN_RELEASE) == null) {
			addTSRecordProxy(FLOW_KNOWN_RELEASE);
		}
		if (_hasPowerPlant) {
			addTSRecordProxy(POWER);
			addTSRecordProxy(ENERGY);
		}
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		_releaseTs = getTSContainer(FLOW);
		_outflowTs = getOutflowContainer();
		_knownReleaseTs = getTSContainer(FLOW_KNOWN_RELEASE);
		_capacityLookupTs = getPoolElevationContainer();
		_powerTs = _hasPowerPlant ? getTSContainer(POWER) : null;
		_energyTs = _hasPowerPlant ? getTSContainer(ENERGY) : null;
		if (_flowParam == null) {
			_flowParam = createDefaultAdjustableParameter();
		}
		_flowParam.setFunction(this);
		_flowParam.setValueTSContainer(getTSContainer(FLOW_SETTING));
		if (_releaseTs == null || _outflowTs == null) {
			printErrorMessage("initialize", "failed to get the release time series");
			return false;
		}
		if (_tailElev != null) {
			_tailElev.setElement(element);
		}
		return true;
	}

	/** the operations' decision for the step becomes the flow setting of the step */
	@Override
	public void commitOperation(double release, RunTimeStep step, int flag) {
		if (_flowParam != null) {
			_flowParam.setValue(step, release);
		}
	}

	@Override
	public double getSubStepRelease(RunTimeStep step, double elevation) {
		return getRelease(elevation);
	}

	@Override
	public int computeForecastStep(RunTimeStep ts) {
		if (_releaseTs == null || _outflowTs == null) {
			printErrorMessage("computeForecastStep", "missing timeseries arrays");
			return 1;
		}
		if (_tailElev != null && _hasTailElev) {
			_tailElev.computeElevation(ts);
		}
		double max = getCurrentCapacity(ts);
		if (RMAConst.isValidValue(_maxFlowLimit)) {
			max = Math.min(max, _maxFlowLimit);
		}
		_flowParam.setMinValue(RMAConst.isValidValue(_minFlowLimit) ? Math.min(_minFlowLimit, max) : 0.0);
		_flowParam.setMaxValue(max);
		double q = _flowParam.getValue(ts);
		_releaseTs.array[ts.step] = q;
		_outflowTs.array[ts.step] = q;
		computePower(ts, q);
		return 0;
	}

	/** the plant's power (MW) of the release at the pool elevation of the step, and its energy (MWh) */
	private void computePower(RunTimeStep ts, double q) {
		if (_powerTs != null && _energyTs != null) {
			PowerPlant plant = getPowerPlant();
			double mw = plant.calculatePower(q, getPoolElevation(ts), plant.getTailwaterElevation(ts));
			_powerTs.array[ts.step] = mw;
			_energyTs.array[ts.step] = mw * ts.getTimeStepSeconds() / 3600.0;
		}
	}

	@Override
	public int computeHindcastStep(RunTimeStep ts) {
		if (_releaseTs == null || _outflowTs == null) {
			return 1;
		}
		if (_hindcastCondition == HINDCAST_KNOWN_RELEASE) {
			if (_knownReleaseTs == null || !RMAConst.isValidValue(_knownReleaseTs.array[ts.step])) {
				printErrorMessage("computeHindcastStep", "known release TS empty or invalid");
				return 1;
			}
		} else if (_hindcastCondition != HINDCAST_INITIAL_RELEASE) {
			printErrorMessage("computeHindcastStep", "unknown hindcast equation " + _hindcastCondition);
			return 1;
		}
		double q = getHindcastValue(ts.step);
		if (_tailElev != null && _hasTailElev) {
			_tailElev.computeElevation(ts);
		}
		_releaseTs.array[ts.step] = q;
		_outflowTs.array[ts.step] = q;
		_flowParam.setValue(ts, q);
		computePower(ts, q);
		return 0;
	}

	@Override
	public boolean hasDefaultParameters() {
		return _capacityValues == null || _capacityValues.size() == 0;
	}

	/** writes the capacity table, the lookback release and the plant and pump flags */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		parent.setAttribute("Name", element == null ? getName() : element.getDisplayName());
		parent.setAttribute("InitialRelease", Double.toString(_initialRelease));
		parent.setAttribute("PowerPlant", Boolean.toString(_hasPowerPlant));
		parent.setAttribute("Pump", Boolean.toString(_hasPump));
		if (_capacityValues != null && _capacityValues.size() > 0) {
			org.jdom.Element cap = new org.jdom.Element("Capacity");
			double[] x = _capacityValues.getXValues();
			double[] y = _capacityValues.getYValues();
			for (int i = 0; i < x.length; i++) {
				org.jdom.Element row = new org.jdom.Element("Row");
				row.setAttribute("Elevation", Double.toString(x[i]));
				row.setAttribute("Flow", Double.toString(y[i]));
				cap.addContent(row);
			}
			parent.addContent(cap);
		}
	}

	@Override
	public synchronized Object clone() {
		AdjustableFlow copy = (AdjustableFlow) super.clone();
		if (_flowParam != null) {
			copy._flowParam = (AdjustableParameter) _flowParam.clone();
			copy._flowParam.setFunction(copy);
		}
		copy._capacityValues = _capacityValues == null ? null : _capacityValues.clone();
		if (_powerPlant != null) {
			copy._powerPlant = _powerPlant.copy(copy);
		}
		if (_pump != null) {
			copy._pump = (PumpFlow) _pump.clone();
		}
		copy._tailElev = _tailElev == null ? null : _tailElev.copy();
		return copy;
	}
}
