/*
 * Flow function for an outlet that both generates power and pumps, so its release can range from a
 * negative pump capacity up to the positive outlet capacity. Both constructors set the power plant
 * and pump flags, and the default adjustable parameter is a ReversiblePumpAdjustableParameter. On
 * each forecast or hindcast step, the flow parameter's lower bound is set from
 * getCurrentPumpCapacity and its upper bound from getCurrentCapacity. The step's release is then
 * written and copied to outflow, since no routing is done. The compute methods return 0 on success
 * and 1 when arrays or data are missing.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import rma.util.RMAConst;

/**
 * An adjustable flow that acts both as a power plant and as a pump,
 * so its flow may become negative down to the current pump capacity.
 */
public class ReversiblePumpFlow extends AdjustableFlow {

    /** Creates a new ReversiblePumpFlow. */
    public ReversiblePumpFlow() {
        super();
        setHasPowerPlant(true);
        setHasPump(true);
    }

    /**
     * Create a new instance of ReversiblePumpFlow.
     * 
     * @param elem
     *            The underlying Element
     */
    public ReversiblePumpFlow(Element elem) {
        super(elem);
        setHasPump(true);
        setHasPowerPlant(true);
    }

    /**
     * createDefaultAdjustableParameter
     * 
     * @see hec.rss.model.AdjustableFlow#createDefaultAdjustableParameter
     */
    @Override
    protected AdjustableParameter createDefaultAdjustableParameter() {
        AdjustableParameter param = new ReversiblePumpAdjustableParameter(this);
        param.setName("Flow");
        return (param);
    }

    /**
     * getCurrentPumpCapacity -- the pump capacity as a negative flow.
     */
    public double getCurrentPumpCapacity(RunTimeStep ts) {
        // Takes the capacity lookup value for this step and, if it is invalid, the value one step
        // earlier. For example, an invalid value at step 5 is replaced by step 4. At step 0 the
        // fallback index is 0 itself, so the invalid value stays.
        double value = _capacityLookupTs.array[ts.step];
        // fall back to the previous step's value when the current one is invalid
        if (!RMAConst.isValidValue(value)) {
        	int prevIdx = ts.step > 0 ? ts.step-1 : 0;
        	value = _capacityLookupTs.array[prevIdx];
        }
        
        // Negated so it can serve as the lower flow bound; a maximum pump capacity of 300 becomes
        // -300.
        return (-1.0 * getPump().computeMaximumCapacity(ts, value));
    }

    /**
     * computeForecastStep -- use the getCurrentPumpCapacity method instead of the
     * getMinValue method to compute the current pump.
     * 
     * @see Function#computeForecastStep
     */
    @Override
    public int computeForecastStep(RunTimeStep ts) {
        // Returns 1 before any array is written, so nothing is stored for this step.
        if (_releaseTs == null || _outflowTs == null) {
            printErrorMessage("computeForecastStep",
                    "missing timeseries arrays" + _hindcastCondition);
            element.getSystem().printMessage(
                    "Date and Time: " + ts.dateTimeString());
            return (1);
        }
        if (_tailElev != null && _hasTailElev) {
            _tailElev.computeElevation(ts);
        }
        // Both bounds are set before getValue, so the value is read against this step's range.
        _flowParam.setMinValue(getCurrentPumpCapacity(ts));
        _flowParam.setMaxValue(getCurrentCapacity(ts));
        double tempf = _flowParam.getValue(ts);
        double pumpCapacity = getCurrentPumpCapacity(ts);
        // Clamps only from below; for example, a value of -350 with a pump capacity of -300
        // becomes -300.
        if (tempf < pumpCapacity) {
            tempf = pumpCapacity;
        }

        _releaseTs.array[ts.step] = tempf;

        _outflowTs.array[ts.step] = _releaseTs.array[ts.step];
        return (0);
    }

    /**
     * computeHindcaststep -- use the getCurrentPumpCapacity method instead of the
     * getMinValue method to compute the current pump.
     * 
     * @see Function#computeHindcastStep
     */
    @Override
    public int computeHindcastStep(RunTimeStep ts) {
        if (_releaseTs == null) { // missing data
            return (1);
        } else if (_hindcastCondition == 1) {
            // Condition 1 copies the known release and fails when that series or its value at this
            // step is missing or invalid.
            if (_knownReleaseTs == null || !RMAConst.isValidValue(_knownReleaseTs.array[ts.step])) {
                printErrorMessage("computeHindcastStep",
                        "known release TS empty or invalid");
                element.getSystem().printMessage(
                        "Date and Time: " + ts.dateTimeString());
                return (1);
            }
            _releaseTs.array[ts.step] = _knownReleaseTs.array[ts.step];

        } else if (_hindcastCondition == 0) {
            // Condition 0 holds the initial release constant at every step.
            _releaseTs.array[ts.step] = _initialRelease;
        } else {
            printErrorMessage("computeHindcastStep",
                    "unknown hindcast equation " + _hindcastCondition);
            element.getSystem().printMessage(
                    "Date and Time: " + ts.dateTimeString());
            return (1);
        }
        if (_tailElev != null && _hasTailElev) {
            _tailElev.computeElevation(ts);
        }

        // The bounds are set before setValue, so the parameter mirrors the hindcast release within
        // this step's range.
        _flowParam.setMaxValue(getCurrentCapacity(ts));
        _flowParam.setMinValue(getCurrentPumpCapacity(ts));
        _flowParam.setValue(_releaseTs.array[ts.step]);

        _outflowTs.array[ts.step] = _releaseTs.array[ts.step]; // there is no routing.

        return (0);
    }
}
