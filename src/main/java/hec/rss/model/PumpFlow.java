/*
 * A pump of a reservoir: it brings water back into the pool from below the dam. The operations
 * set its pumping flow (the flow parameter), held between zero and the pump's capacity at the pool
 * elevation (its pump capacity table); the pumped flow leaves as a negative release.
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

	/** the largest pumping flow at the pool elevation (0 without a table) */
	public double computeMaximumCapacity(RunTimeStep step, double elevation) {
		if (_pumpCapacityValues == null || _pumpCapacityValues.size() == 0 || !RMAConst.isValidValue(elevation)) {
			return 0.0;
		}
		return Math.max(0.0, _pumpCapacityValues.interpolate(elevation));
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
