/*
 * Rule of an induced surcharge operation ("Induced Surcharge"): while a flood raises the pool, the
 * release is at least what induces the surcharge, read either from emergency spillway release
 * (ESRD) curves, a table of releases by pool elevation (rows) and by inflow or by the pool's rate
 * of rise (columns), or from the induced surcharge function: at least the function's release at
 * the pool elevation, and at least the inflow less what fills the storage left up to the top of
 * the surcharge within the time to fill. The inflow is the reservoir's inflow, or a variable,
 * read through a time-series function (current, previous, period average...). While the pool falls
 * the release follows the falling-pool option: the curves, the largest release of the rise, or
 * the inflow. The release may be held to the capacity of the outlets the rule uses.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public class InducedSurchargeOpRule extends OpRule {

	public static final int INPUT_ESRD = 0;
	public static final int INPUT_FUNCTION = 1;
	public static final int COLUMNS_INFLOW = 0;
	public static final int COLUMNS_RATE_OF_RISE = 1;
	public static final int FALLING_CURVES = 0;
	public static final int FALLING_HOLD_LARGEST = 1;
	public static final int FALLING_INFLOW = 2;

	private int _inputType = INPUT_ESRD;
	private int _columnType = COLUMNS_INFLOW;
	/** the ESRD table: releases by elevation (rows) and column value (inflow or rate of rise) */
	private double[] _elevations = new double[0];
	private double[] _columnValues = new double[0];
	private double[][] _releases = new double[0][0];
	/** the induced surcharge function: the least release by pool elevation */
	private PairedValues _function = new PairedValues();
	/** hours within which the storage left to the top of the surcharge may fill */
	private double _timeToFill = 24.0;
	/** the top of the surcharge; NaN for the top of the function's table */
	private double _surchargeTop = Double.NaN;
	/** the inflow read: null for the reservoir's inflow */
	private IndependentVariable _inflowVariable;
	private int _inflowFunction = IndependentVariable.TS_PREVIOUS_TYPE;
	private double _inflowLag;
	private double _inflowPeriod;
	private int _fallingPoolOption = FALLING_CURVES;
	/** the network indices of the outlets whose capacity bounds the release; empty for no bound */
	private int[] _outletIndices = new int[0];
	/** the inflows the surcharge plot draws curves for */
	private double[] _plotInflows = new double[0];

	private transient double _largestRelease;

	public InducedSurchargeOpRule(String name) {
		super(name);
	}

	public int getInputType() {
		return _inputType;
	}

	public void setInputType(int type) {
		_inputType = type;
	}

	public int getColumnType() {
		return _columnType;
	}

	public double[] getElevations() {
		return _elevations;
	}

	public double[] getColumnValues() {
		return _columnValues;
	}

	public double[][] getReleases() {
		return _releases;
	}

	/** The ESRD table: releases[row][column] at elevations[row] and columnValues[column]. */
	public void setEsrdCurves(int columnType, double[] elevations, double[] columnValues, double[][] releases) {
		_columnType = columnType;
		_elevations = elevations;
		_columnValues = columnValues;
		_releases = releases;
	}

	public PairedValues getFunction() {
		return _function;
	}

	public void setFunction(PairedValues function) {
		_function = function;
	}

	public double getTimeToFill() {
		return _timeToFill;
	}

	public double getSurchargeTop() {
		return _surchargeTop;
	}

	public void setAdvancedOptions(double timeToFill, double surchargeTop) {
		_timeToFill = timeToFill;
		_surchargeTop = surchargeTop;
	}

	public IndependentVariable getInflowVariable() {
		return _inflowVariable;
	}

	public int getInflowFunction() {
		return _inflowFunction;
	}

	public double getInflowLag() {
		return _inflowLag;
	}

	public double getInflowPeriod() {
		return _inflowPeriod;
	}

	/** how the inflow is read: of the variable (null for the reservoir's inflow), by the function */
	public void setInflowOptions(IndependentVariable variable, int function, double lag, double period) {
		_inflowVariable = variable;
		_inflowFunction = function;
		_inflowLag = lag;
		_inflowPeriod = period;
	}

	public int getFallingPoolOption() {
		return _fallingPoolOption;
	}

	public void setFallingPoolOption(int option) {
		_fallingPoolOption = option;
	}

	public int[] getOutletIndices() {
		return _outletIndices;
	}

	public void setOutletIndices(int[] indices) {
		_outletIndices = indices;
	}

	public double[] getPlotInflows() {
		return _plotInflows;
	}

	public void setPlotInflows(double[] inflows) {
		_plotInflows = inflows;
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_MIN;
	}

	@Override
	public boolean initializeCompute() {
		_largestRelease = 0.0;
		if (!super.initializeCompute()) {
			return false;
		}
		return _inflowVariable == null || _inflowVariable.initializeCompute(getSystem(), this);
	}

	private ReservoirElement reservoir() {
		OperationsElement element = getOperationsElement();
		return element instanceof ReservoirElement ? (ReservoirElement) element : null;
	}

	/** the inflow at the step read through the rule's function */
	double getInflow(RunTimeStep step) {
		IndependentVariable reader = _inflowVariable;
		double[] values = null;
		if (reader == null) {
			ReservoirElement res = reservoir();
			values = res == null ? null : res.getStorageFunction().getTSArray(RssModelVariableConstants.FLOW_IN);
			reader = new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE);
		}
		reader.setTimeSeriesOptions(_inflowFunction, _inflowLag, _inflowPeriod);
		return values == null ? reader.evaluateTSFunction(step) : reader.evaluateTSFunction(step, values);
	}

	/** the ESRD release at the elevation for the column value, read between rows and columns */
	public double getCurveRelease(double elevation, double columnValue) {
		int rows = _elevations.length;
		int columns = _columnValues.length;
		if (rows == 0 || columns == 0) {
			return Double.NEGATIVE_INFINITY;
		}
		double[] atElevation = new double[columns];
		for (int c = 0; c < columns; c++) {
			double[] column = new double[rows];
			for (int r = 0; r < rows; r++) {
				column[r] = _releases[r][c];
			}
			atElevation[c] = Storage.interpolate(_elevations, column, elevation);
		}
		return Storage.interpolate(_columnValues, atElevation, columnValue);
	}

	/** the induced surcharge function's release at the elevation for the inflow */
	public double getFunctionRelease(double elevation, double inflow, int stepSeconds) {
		ReservoirElement res = reservoir();
		double release = _function.size() == 0 ? 0.0 : _function.interpolate(elevation);
		double top = Double.isNaN(_surchargeTop) && _function.size() > 0
			? _function.getXValues()[_function.size() - 1] : _surchargeTop;
		if (res != null && !Double.isNaN(top) && _timeToFill > 0 && RMAConst.isValidValue(inflow)) {
			Storage storage = res.getStorageFunction();
			double room = Math.max(0.0, storage.elevationToStorage(top) - storage.elevationToStorage(elevation));
			release = Math.max(release, inflow - room * Storage.DSDT_TO_Q / (_timeToFill * 3600.0));
		}
		return Math.max(0.0, release);
	}

	/** the largest release the outlets the rule uses pass at the elevation; infinite without outlets */
	double getOutletCapacity(double elevation) {
		RssSystem system = getSystem();
		if (_outletIndices.length == 0 || system == null) {
			return Double.POSITIVE_INFINITY;
		}
		double capacity = 0.0;
		for (int index : _outletIndices) {
			Element outlet = system.getElement(index);
			if (outlet != null && outlet.getFunction() instanceof AdjustableFlow) {
				capacity += ((AdjustableFlow) outlet.getFunction()).getCapacity(elevation);
			}
		}
		return capacity;
	}

	/** the outlets of the reservoir the rule may use (controlled and uncontrolled, no pumps) */
	public List<Element> getReservoirOutlets() {
		List<Element> outlets = new ArrayList<Element>();
		ReservoirElement res = reservoir();
		for (Element e : res == null ? new ArrayList<Element>() : res.getAllElements(null)) {
			if (e.getFunction() instanceof AdjustableFlow && !(e.getFunction() instanceof PumpFlow)) {
				outlets.add(e);
			}
		}
		return outlets;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		ReservoirElement res = reservoir();
		if (res == null) {
			return null;
		}
		double[] elev = res.getStorageFunction().getTSArray(RssModelVariableConstants.ELEV);
		int prev = Math.max(0, step.step - 1);
		if (elev == null || prev >= elev.length || !RMAConst.isValidValue(elev[prev])) {
			return null;
		}
		double elevation = elev[prev];
		double rise = prev > 0 ? (elevation - elev[prev - 1]) * 60.0 / step.getTimeStepMinutes() : 0.0;
		double inflow = getInflow(step);
		double release;
		if (_inputType == INPUT_ESRD) {
			release = getCurveRelease(elevation, _columnType == COLUMNS_RATE_OF_RISE ? rise : inflow);
		} else {
			release = getFunctionRelease(elevation, inflow, step.getTimeStepSeconds());
		}
		if (!RMAConst.isValidValue(release)) {
			return null;
		}
		if (rise < 0 && _fallingPoolOption == FALLING_HOLD_LARGEST) {
			release = Math.max(release, _largestRelease);
		} else if (rise < 0 && _fallingPoolOption == FALLING_INFLOW && RMAConst.isValidValue(inflow)) {
			release = inflow;
		}
		release = Math.min(release, getOutletCapacity(elevation));
		_largestRelease = Math.max(_largestRelease, release);
		OpValue op = new OpValue();
		op.value = release;
		op.type = LIMIT_TYPE_MIN;
		op.ruleid = getIndex();
		return op;
	}
}
