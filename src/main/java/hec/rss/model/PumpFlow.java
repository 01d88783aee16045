/*
 * A pump of a reservoir: it brings water back into the pool from below the dam. The operations
 * set its pumping flow (the flow parameter), held between zero and the pump's capacity at the pool
 * elevation (its pump capacity table, or a constant capacity), and at most the sum of its pumps'
 * largest flows where those are set; the pumped flow leaves as a negative release. Its minimum
 * pumping is the smallest of its pumps' smallest flows.
 */
package hec.rss.model;

import hec.model.PairedValues;
import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class PumpFlow extends AdjustableFlow {

	/** pool elevation (x) to the largest pumping flow (y) */
	protected PairedValues _pumpCapacityValues = new PairedValues();
	/** the smallest flow the pump runs at */
	protected double _minimumPumping = 0.0;
	/** a constant pumping capacity used instead of the table (NaN: the table) */
	protected double _constantCapacity = Double.NaN;
	/** the number of pumps and each pump's operating limits, smallest and largest flow (NaN: none) */
	protected int _numberOfPumps = 1;
	protected double[] _pumpMinFlows = new double[0];
	protected double[] _pumpMaxFlows = new double[0];

	public PumpFlow() {
		super();
		_hasPump = true;
	}

	public PumpFlow(Element element) {
		super(element);
		_hasPump = true;
	}

	public boolean hasPump() {
		return _hasPump;
	}

	public double getMinimumPumping() {
		return _minimumPumping;
	}

	public PairedValues getPumpCapacityValues() {
		return _pumpCapacityValues;
	}

	public void setPumpCapacityValues(double[] elevations, double[] flows) {
		_pumpCapacityValues = new PairedValues();
		_pumpCapacityValues.setValues(elevations, flows);
	}

	public double getConstantCapacity() {
		return _constantCapacity;
	}

	/** a constant pumping capacity (NaN: the capacity table by pool elevation) */
	public void setConstantCapacity(double capacity) {
		_constantCapacity = capacity;
	}

	public int getNumberOfPumps() {
		return _numberOfPumps;
	}

	public double[] getPumpMinFlows() {
		return _pumpMinFlows.clone();
	}

	public double[] getPumpMaxFlows() {
		return _pumpMaxFlows.clone();
	}

	/** sets the pumps and their operating limits; the minimum pumping is the smallest minimum set */
	public void setPumps(int count, double[] minFlows, double[] maxFlows) {
		_numberOfPumps = count;
		_pumpMinFlows = minFlows.clone();
		_pumpMaxFlows = maxFlows.clone();
		_minimumPumping = 0.0;
		double smallest = Double.MAX_VALUE;
		for (double q : _pumpMinFlows) {
			if (RMAConst.isValidValue(q)) {
				smallest = Math.min(smallest, q);
			}
		}
		if (smallest < Double.MAX_VALUE) {
			_minimumPumping = smallest;
		}
	}

	/** the largest pumping flow at the pool elevation (0 without a table or constant) */
	public double computeMaximumCapacity(RunTimeStep step, double elevation) {
		double capacity = _constantCapacity;
		if (!RMAConst.isValidValue(capacity)) {
			if (_pumpCapacityValues == null || _pumpCapacityValues.size() == 0 || !RMAConst.isValidValue(elevation)) {
				return 0.0;
			}
			capacity = _pumpCapacityValues.interpolate(elevation);
		}
		double pumps = 0.0;
		boolean limited = false;
		for (double q : _pumpMaxFlows) {
			if (RMAConst.isValidValue(q)) {
				pumps += q;
				limited = true;
			}
		}
		return Math.max(0.0, limited ? Math.min(capacity, pumps) : capacity);
	}

	/** the largest pumping flow at the pool elevation of the step */
	public double getPumpCapacity(RunTimeStep step) {
		return computeMaximumCapacity(step, getPoolElevation(step));
	}

	/** pumps the flow set for the step, within the pump's capacity, as a negative release */
	@Override
	public int computeForecastStep(RunTimeStep ts) {
		if (_releaseTs == null || _outflowTs == null) {
			printErrorMessage("computeForecastStep", "missing timeseries arrays");
			return 1;
		}
		_flowParam.setMinValue(0.0);
		_flowParam.setMaxValue(getPumpCapacity(ts));
		double pumped = _flowParam.getValue(ts);
		_releaseTs.array[ts.step] = -pumped;
		_outflowTs.array[ts.step] = -pumped;
		return 0;
	}

	@Override
	public synchronized Object clone() {
		PumpFlow copy = (PumpFlow) super.clone();
		copy._pumpCapacityValues = _pumpCapacityValues == null ? null : _pumpCapacityValues.clone();
		return copy;
	}
}
