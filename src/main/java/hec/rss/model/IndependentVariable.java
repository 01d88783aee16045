/*
 * Describes the input that a release rule, diversion rule or storage zone depends on. It can be a
 * date, a date-time, a model variable, an external time series, a state variable, a global
 * variable, or a pair of other IndependentVariable objects that form a two-variable rule. The type
 * code fixes which fields matter, and the type-checked setters refuse data meant for another type.
 * Before a compute, initializeCompute binds the transient tsValues data from the system or
 * location object. evaluateTSFunction then reads that data at each RunTimeStep and applies the
 * current, previous, offset or period average, maximum or minimum function. The other methods
 * build display labels, compare variables, list element dependencies, give reflective field access
 * and write report attributes.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.io.TimeSeriesContainer;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Row and column variables and the column value array are held by reference. The copy constructor
 * and clone keep those same references, so an edit made through one copy shows in the other.
 */
public class IndependentVariable implements AsciiSerializable, AltInputReportInfc,
	Cloneable
	{

    /**
     * Type codes stored in _type. toString switches on the raw numbers 0 to 6, so these values and
     * that switch must stay in step.
     */
    public static final int DATE_TYPE = 0;
    public static final int DATE_TIME_TYPE = 1;
    public static final int MODEL_VARIABLE_TYPE = 2;
    public static final int TIME_SERIES_TYPE = 3;
    public static final int STATE_VARIABLE_TYPE = 4;
    public static final int TWO_VARIABLE_TYPE = 5;
    public static final int GLOBAL_VARIABLE_TYPE = 6;

    /**
     * Display names indexed by the TS_* function codes below. getTimeSeriesFunction indexes this
     * array directly, so the order here must match the codes, and a code outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] TS_FUNCTION_STRINGS = new String[]
    {
        "Current Value",
        "Previous Value",
        "Offset Value", "Period Average", "Period Maximum", "Period Minimum"
    };
    /**
     * evaluateTSFunction compares these codes by order. Codes from TS_LAGGED_TYPE up apply the
     * lag, and codes from TS_PERAVG_TYPE up also apply the period, so any new code must keep that
     * ordering.
     */
    public static final int TS_CURRENT_TYPE = 0;
    public static final int TS_PREVIOUS_TYPE = 1;
    public static final int TS_LAGGED_TYPE = 2;
    public static final int TS_PERAVG_TYPE = 3;
    public static final int TS_PERMAX_TYPE = 4;
    public static final int TS_PERMIN_TYPE = 5;
    /**
     * One of the *_TYPE codes. It is set only by the constructors (there is no setter) and decides
     * which of the fields below are used.
     */
    private int _type;
    private int _modelVariableId;
    /**
     * Element index for a model variable. It is Integer.MIN_VALUE until set, and -1 when
     * setModalVariableInfo receives a null element.
     */
    private int _elementIndex;
    /**
     * Together with _modelVariableId, this is the key initializeCompute passes to
     * RssSystem.getTSRecordProxy. The label builders also resolve it to an element name.
     */
    private String _tsproxyName;
    /**
     * Starts as an empty string rather than null; the isEmpty checks in the label builders and in
     * addFunctionTsStr rely on that.
     */
    private String _tsName;
    /**
     * Defaults to TS_PREVIOUS_TYPE. evaluateTSFunction overwrites it with TS_CURRENT_TYPE whenever
     * _tsOptChecked is set.
     */
    private int _tsOptFunctionType;
    /**
     * Lag and period are in hours; evaluateTSFunction turns them into step counts using the run's
     * time step length.
     */
    private double _tsOptLag;
    private double _tsOptPeriod;
    /**
     * When true, evaluation uses Current Value, and the labels for a named time series end after
     * the name.
     */
    private boolean _tsOptChecked;
    /**
     * Transient display text that replaces toString's default for model variables; set through
     * setModelVariableString.
     */
    private transient String modelVariableString;
    private int _stateVariableIndex;
    private String _stateVariableName;
    private int _globalVariableIndex;
    private String _globalVariableName;
    /**
     * Transient cache of the "row -vs- col" name. setTwoVariableRule builds it, or
     * getTwoVariableName builds it lazily.
     */
    private transient String twoVariableName;
    /**
     * Sub-variables used only by TWO_VARIABLE_TYPE; held by reference, not copied.
     */
    private IndependentVariable _rowVar;
    private IndependentVariable _colVar;
    private String _rowVarInterpType;
    private String _colVarInterpType;
    /**
     * Transient data bound by initializeCompute and read by evaluateTSFunction(RunTimeStep); it is
     * null until that binding happens.
     */
    private transient doubleArrayContainer tsValues;
    private String[] _twoVariableColumnValues;

    /**
     * Sets defaults that every type shares. Integer.MIN_VALUE marks the element as unset, the time
     * series name starts empty and the function starts as Previous Value. The numeric ids, lag,
     * period and checked flag keep Java's zero and false defaults.
     */
    public IndependentVariable(int type)
    {
        _type = DATE_TYPE;

        _type = type;

        _elementIndex = Integer.MIN_VALUE;
        _tsproxyName = null;
        _tsName = "";
        _tsOptFunctionType = TS_PREVIOUS_TYPE;
        _stateVariableName = null;
        twoVariableName = null;

        _globalVariableName = null;
        _rowVarInterpType = null;
        _colVarInterpType = null;

    }

    /**
     * Builds a DATE_TYPE variable; getRowVariable hands out one of these as its placeholder.
     */
    public IndependentVariable()
    {
        this(DATE_TYPE);
    }

    /**
     * Copies only the persistent fields. The transient tsValues, modelVariableString and
     * twoVariableName are left out, so the copy needs initializeCompute before evaluation and
     * rebuilds its two-variable name on demand.
     */
    public IndependentVariable(IndependentVariable that)
    {
        this();
        _type = that._type;
        _modelVariableId = that._modelVariableId;
        _elementIndex = that._elementIndex;
        _tsproxyName = that._tsproxyName;
        _tsName = that._tsName;
        _tsOptFunctionType = that._tsOptFunctionType;
        _tsOptLag = that._tsOptLag;
        _tsOptPeriod = that._tsOptPeriod;
        _tsOptChecked = that._tsOptChecked;
        _stateVariableIndex = that._stateVariableIndex;
        _stateVariableName = that._stateVariableName;
        _globalVariableIndex = that._globalVariableIndex;
        _globalVariableName = that._globalVariableName;
        _rowVar = that._rowVar;
        _colVar = that._colVar;

        _rowVarInterpType = that._rowVarInterpType;
        _colVarInterpType = that._colVarInterpType;

        _twoVariableColumnValues = that._twoVariableColumnValues;
    }

    /**
     * Passed a list by reference, this method appends Element dependencies for
     * the IndependentVariable if the IndependentVariable is of
     * MODEL_VARIABLE_TYPE or TWO_VARIABLE_TYPE. Only elements that aren't
     * already in the list, nor are the same as myElement are added. Does
     * nothing if the IndependentVariable is of another type or if either of
     * the arguments is null.
     *
     * @param dependencyList A list to which the dependencies are appended
     * @param myElement The element whose independent variable this is
     */
    public void getElementDependencies(List<Element> dependencyList,
	    Element myElement)
	{
	    if ((dependencyList == null) || (myElement == null))
	    {
	        return;
	    }
	    // Element ids are looked up in myElement's own system.
	    RssSystem rs = myElement.getSystem();

	    if (getType() == IndependentVariable.MODEL_VARIABLE_TYPE)
	    {
	        // Dependencies are recorded at top-parent level: a model variable on a sub-element
	        // adds that sub-element's top parent. The entry is skipped when that top parent is
	        // myElement itself or is already listed.
	        Element e = rs.getElement(getElementId());

	        if (e != null)
	        {
	            e = e.getTopParent();
	            if ((e != myElement) && (!dependencyList.contains(e)))
	            {
	                dependencyList.add(e);
	            }
	        }
	        return;
	    } else if (getType() == IndependentVariable.TWO_VARIABLE_TYPE)
	    {
	        // Both getters return placeholders when a side is unset, and a placeholder carries the
	        // Integer.MIN_VALUE element id. Example: row on element 4 and column on element 7,
	        // both with top parent 2, and myElement 5: the list gains element 2 once.
	        Element e = rs.getElement(getRowVariable().getElementId());

	        if (e != null)
	        {
	            e = e.getTopParent();
	            if ((e != myElement) && (!dependencyList.contains(e)))
	            {
	                dependencyList.add(e);
	            }
	        }

	        e = rs.getElement(getColVariable().getElementId());

	        if (e != null)
	        {
	            e = e.getTopParent();
	            if ((e != myElement) && (!dependencyList.contains(e)))
	            {
	                dependencyList.add(e);
	            }
	        }
	    }
	}

    /**
     * Reads the data bound by initializeCompute. Without that call tsValues is null and the result
     * is Double.NEGATIVE_INFINITY.
     */
    public double evaluateTSFunction(RunTimeStep rts)
    {

        if (tsValues == null)
        {
            return Double.NEGATIVE_INFINITY;
        }
        return evaluateTSFunction(rts, tsValues.array);
    }

    /**
     * Evaluates the IndependentVariable function, this IndependentVariable must
     * be of MODEL_VARIABLE_TYPE, TIME_SERIES_TYPE, STATE_VARIABLE_TYPE or
     * GLOBAL_VARIABLE. The double array d is the data for the
     * IndependentVariable corresponding to the RunTimeStep.
     *
     * The timeseries options are interpreted and applied.
     *
     * Requires an underlying double array which contains the time series.
     *
     * @param rts Current RunTimeStep for the evaluation
     * @param d Double array of values to be used for evaluation.
     * @return The function applied result
     */
    public double evaluateTSFunction(RunTimeStep rts, double[] d)
	{

	    // Double.NEGATIVE_INFINITY is this method's bad-result marker for every failure path,
	    // including a null step or null data.
	    if ((rts == null) || (d == null))
	    {
	        return Double.NEGATIVE_INFINITY;
	    }

	    // A step past the end of the data gives the bad-result marker instead of an index
	    // exception.
	    if (rts.step >= d.length)
	    {
	        return Double.NEGATIVE_INFINITY;
	    }

	    // The checked flag rewrites the stored function to Current Value and leaves it there.
	    // Later calls and labels still see Current Value even after the flag is cleared.
	    if (_tsOptChecked)
	    {
	        _tsOptFunctionType = TS_CURRENT_TYPE;
	    }

	    int nSteps = 0;

	    // Converts the lag in hours to whole steps, truncating: lag 6 with a 3600 s step gives 6
	    // steps, and lag 1.5 gives 1. Current and Previous never use the lag.
	    if (_tsOptFunctionType >= TS_LAGGED_TYPE)
	    {
	        nSteps = (int)(_tsOptLag * 3600. / rts.getTimeStepSeconds());
	    }
	    int nPeriodSteps = 1;

	    if (_tsOptFunctionType >= TS_PERAVG_TYPE)
	    {
	        // Converts the period in hours to the number of values to combine: 24 hours at a 3600
	        // s step gives 24. A zero, negative or sub-step period falls back to one value.
	        nPeriodSteps = (int)(_tsOptPeriod * 3600. / rts.getTimeStepSeconds());
	        if (nPeriodSteps <= 0)
	        {
	            nPeriodSteps = 1;  // Supplied time series option values were undefined
	        }
	    }
	    // ub is bounded by the run's total step count and by the last index of d.
	    int max = Math.min(rts.getTotalNumSteps(), d.length - 1);
	    // ub is the latest index any function below may read. It starts at the lagged step and is
	    // clamped into 0..max. A negative lag gives a negative nSteps, which points past rts.step
	    // until max limits it.
	    int ub = rts.step - nSteps;

	    if (ub < 0)
	    {
	        ub = 0;
	    }
	    if (ub > max)
	    {
	        ub = max;
	    }

	    // step back over gaps (invalid values)
	    while ((ub > 0) && !RMAConst.isValidValue(d[ub]))
	    {
	        ub--;
	    }

	    switch (_tsOptFunctionType)
	    {

	        case TS_CURRENT_TYPE:
	            // Reads the current step directly, with no ub clamp and no gap skipping, so an
	            // invalid current value is returned as it is.
	            return d[rts.step];

	        case TS_PREVIOUS_TYPE:
	        {
	            // Here nSteps is 0, so ub started at rts.step and moved back over invalid values.
	            // Example: at step 10 with d[10] and d[9] invalid and d[8] valid, ub is 8 and idx
	            // clamps from 9 to 8.
	            int idx = rts.step - 1;
	            if (idx < 0)
	            {
	                idx = 0;
	            }
	            if (idx > ub)
	            {
	                idx = ub;
	            }

	            return d[idx];
	        }

	        case TS_LAGGED_TYPE:
	        {
	            // With lag 6 at step 10 this reads d[4], or the latest valid value before it. At
	            // step 3 both idx and ub clamp to 0.
	            int idx = rts.step - nSteps;
	            if (idx < 0)
	            {
	                idx = 0;
	            }
	            if (idx > ub)
	            {
	                idx = ub;
	            }

	            return d[idx];
	        }

	        case TS_PERAVG_TYPE:
	            double sum = 0.;

	            // Walks back nPeriodSteps values from the lagged step, clamping each index into
	            // 0..ub. Example: step 10, lag 6, period 24 reads d[4] down to d[0], then d[0]
	            // another 19 times, so early-run averages lean toward the first value.
	            for(int k = 0; k < nPeriodSteps; k++)
	            {
	                int idx = rts.step - (nSteps + k);
	                if (idx < 0)
	                {
	                    idx = 0;
	                }
	                if (idx > ub)
	                {
	                    idx = ub;
	                }

	                sum += d[idx];
	            }
	            // Divides by the requested count, not by the number of distinct values read.
	            return sum / nPeriodSteps;
	        case TS_PERMAX_TYPE:
	        {
	            // Starting at -Double.MAX_VALUE means NaN entries never win the comparison. If no
	            // value beat the start value, the bad-result marker is returned instead.
	            double periodMax = -Double.MAX_VALUE;

	            for(int k = 0; k < nPeriodSteps; k++)
	            {
	                int idx = rts.step - (nSteps + k);
	                if (idx < 0)
	                {
	                    idx = 0;
	                }
	                if (idx > ub)
	                {
	                    idx = ub;
	                }

	                if (periodMax < d[idx])
	                {
	                    periodMax = d[idx];
	                }
	            }

	            if (periodMax == -Double.MAX_VALUE)
	            {
	                periodMax = Double.NEGATIVE_INFINITY;  // force bad value
	            }
	            return periodMax;
	        }
	        case TS_PERMIN_TYPE:
	        {
	            // Mirrors the maximum: NaN entries lose every comparison, and an unchanged start
	            // value becomes the bad-result marker.
	            double min = Double.MAX_VALUE;

	            for(int k = 0; k < nPeriodSteps; k++)
	            {
	                int idx = rts.step - (nSteps + k);
	                if (idx < 0)
	                {
	                    idx = 0;
	                }
	                if (idx > ub)
	                {
	                    idx = ub;
	                }

	                if (min > d[idx])
	                {
	                    min = d[idx];
	                }
	            }

	            if (min == Double.MAX_VALUE)
	            {
	                min = Double.NEGATIVE_INFINITY;  // force bad value
	            }
	            return min;
	        }
	        default:
	            // An unknown function code gives the bad-result marker.
	            return Double.NEGATIVE_INFINITY;
	    }
	}

    /**
     * Must run before evaluateTSFunction(RunTimeStep). A two-variable rule binds data for its row
     * and column variables, ignores their results and always returns true; every other type binds
     * this object's own data.
     */
    public boolean initializeCompute(RssSystem rs, RssTSLocationObject rlo)
	{

	    if (getType() == IndependentVariable.TWO_VARIABLE_TYPE)
	    {
	        IndependentVariable iv_row = getRowVariable();
	        IndependentVariable iv_col = getColVariable();

	        if (iv_row != null)
	        {
	            initializeCompute(iv_row, rs, rlo);
	        }

	        if (iv_col != null)
	        {
	            initializeCompute(iv_col, rs, rlo);
	        }

	        return true;
	    }
	    return initializeCompute(this, rs, rlo);
	}

    /**
     * Binds iv.tsValues according to its type. It prints an error and returns false when the data
     * can't be found. Date types and two-variable rules reach the empty default case, are left
     * unchanged and return true.
     */
    public static boolean initializeCompute(IndependentVariable iv,
	    RssSystem rs, RssTSLocationObject rlo)
	{

	    switch (iv.getType())
	    {
	        case MODEL_VARIABLE_TYPE: {
	            TSRecordProxy tsproxy = rs.getTSRecordProxy(iv
	        	    .getTSProxyName(), iv.getModelVariableId());

	            // A missing proxy is an error only when the compute type is 0. Under any other
	            // compute type the method carries on, and tsValues keeps whatever it held before.
	            if ((tsproxy == null) && (rs.getComputeType() == 0))
	            {
	                rs.printErrorMessage("IndependentVariable.initializeCompute(Type=MODEL_VARIABLE_TYPE )"
	        	    + ": failed to find TSRecordProxy");
	                return false;
	            }
	            if (tsproxy != null)
	            {
	                iv.tsValues = tsproxy.getTSContainer();
	            }
	            if ((iv.tsValues == null) && (rs.getComputeType() == 0))
	            {
	                rs.printErrorMessage("IndependentVariable.initializeCompute(Type=MODEL_VARIABLE_TYPE )"
	        	    + ": failed to find Model Variable Time Series");
	                return false;
	            }
	            break;
	        }

	        case TIME_SERIES_TYPE:
	        {

	            String tsKey = iv.getTimeSeriesName();
	            if (tsKey == null)
	            {
	                rs.printErrorMessage("IndependentVariable.initializeCompute:"
	        	    + "(Type=TIME_SERIES_TYPE ) external time series name is null");
	                return false;
	            }

	            // Looks up the external series in the location object by the stored name; rlo must
	            // be non-null for this type.
	            iv.tsValues = rlo.getTSContainer(tsKey, RssModelVariableConstants.INPUT);

	            if (iv.tsValues == null)
	            {
	                rs.printErrorMessage("IndependentVariable.initializeCompute:"
	        	    + "(Type=TIME_SERIES_TYPE) failed to find Time Series");
	                return false;
	            }
	            break;
	        }

	        case STATE_VARIABLE_TYPE:

	            // Tries the stored index first and falls back to the stored name, so the variable
	            // is still found after reindexing as long as its name is unchanged.
	            StateVariable sv = rs.getStateVariable(iv
	        	    .getStateVariableId());

	            if (sv == null)
	            {
	                sv = rs.getStateVariable(iv.getStateVariableName());
	            }

	            if (sv == null)
	            {
	                rs
	        	    .printErrorMessage("IndependentVariable.initializeCompute:"
	        		    + "(Type=STATE_VARIABLE_TYPE) failed to find State Variable => "
	        		    + iv.getStateVariableName());

	                return false;
	            }

	            if (sv != null)
	            {
	                // Reads the state variable through its RssTSLocationObject side; the cast
	                // throws ClassCastException for any StateVariable that is not one.
	                iv.tsValues = ((RssTSLocationObject)sv)
	                    .getTSContainer(RssModelVariableConstants.STATE_VARIABLE);
	            }
	            if ((iv.tsValues == null) && (rs.getComputeType() == 0))
	            {
	                rs
	        	    .printErrorMessage("IndependentVariable.initializeCompute:"
	        		    + "(Type=STATE_VARIABLE_TYP) failed to find State Variable Time Series"
	        		    + "  State Variable => " + sv.getName());

	                return false;
	            }

	            break;

	        case GLOBAL_VARIABLE_TYPE:

	            // Same index-then-name fallback as for state variables.
	            GlobalVariable gv = rs.getGlobalVariable(iv.getGlobalVariableId());

	            if (gv == null)
	            {
	                gv = rs.getGlobalVariable(iv.getGlobalVariableName());
	            }

	            // Accepts only time-series and scalar global variables; a missing variable or any
	            // other kind fails.
	            if ((gv instanceof TimeSeriesGlobalVariable) || (gv instanceof ScalarGlobalVariable))
	            {
	                ;
	            } else
	            {
	                rs
	        	    .printErrorMessage("IndependentVariable.initializeCompute:"
	        		    + "(Type=GLOBAL_VARIABLE_TYPE) failed to find Time Series/Scalar Global Variable => "
	        		    + iv.getStateVariableName());

	                return false;
	            }

	            if (gv instanceof TimeSeriesGlobalVariable)
	            {
	                TimeSeriesGlobalVariable gv1 = (TimeSeriesGlobalVariable)gv;
	                TimeSeriesContainer tsc = gv1.getTimeSeriesContainer();
	                if (tsc == null)
	                {
	                    rs
	        		    .printErrorMessage("IndependentVariable.initializeCompute:"
	        			    + "(Type=GLOBAL_VARIABLE_TYPE) failed to find Global Variable Time Series"
	        			    + "  Global Variable => "
	        			    + gv1.getName());

	                    return false;
	                }

	                // The time-series values become the data that evaluation indexes by step
	                // number.
	                iv.tsValues = new doubleArrayContainer(tsc.values);
	                if ((iv.tsValues == null) && (rs.getComputeType() == 0))
	                {
	                    rs
	        		    .printErrorMessage("IndependentVariable.initializeCompute:"
	        			    + "(Type=GLOBAL_VARIABLE_TYPE) failed to find Global Variable Time Series values"
	        			    + "  Global Variable => "
	        			    + gv1.getName());

	                    return false;
	                }
	            } else if (gv instanceof ScalarGlobalVariable)
	            {
	                // Apply scalar global variable to all timesteps
	                ScalarGlobalVariable gv2 = (ScalarGlobalVariable)gv;
	                Object o = gv2.getValue_2();
	                // A scalar becomes a constant series with one value per step of the run time
	                // window. Example: 2.5 over 48 steps gives 48 copies of 2.5, so every function
	                // returns the same value at every step.
	                double[] d = new double[rs.getRssRun()
	        	    .getRunTimeWindow().getNumSteps()];
	                Arrays.fill(d, RMAIO.parseDouble(o));
	                iv.tsValues = new doubleArrayContainer(d);
	            }

	            break;
	        default:
	    }
	    return true;
	}

    public String getTSProxyName()
    {
        return _tsproxyName;
    }

    /**
     * Returns an array of ModelVariable Element ids.
     *
     * An emtpy array if there are none Two Variable Rule - if either rowVar or
     * colVar is a ModelVariable Type, element id is added to array Singe
     * ModelVariable Type - returns element id in array
     *
     * @return An int array of ModelVariable element ids (empty if there are
     * none).
     *
     */
    public int[] getModelVariableElementIds()
    {
        // For a two-variable rule the fields are read directly, so both sides must be set.
        // Example: a model-variable row on element 3 with a time-series column gives {3}. Types
        // other than model variable and two-variable rule give an empty array.
        List<Integer> idArray = new ArrayList<Integer>();

        if (_type == IndependentVariable.TWO_VARIABLE_TYPE)
        {
            if (_rowVar.getType() == IndependentVariable.MODEL_VARIABLE_TYPE)
            {
                idArray.add(_rowVar.getElementId());
            }
            if (_colVar.getType() == IndependentVariable.MODEL_VARIABLE_TYPE)
            {
                idArray.add(_colVar.getElementId());
            }
        } else if (_type == IndependentVariable.MODEL_VARIABLE_TYPE)
        {
            idArray.add(getElementId());
        }

        int[] rtn = new int[idArray.size()];
        for (int i = 0; i < rtn.length; i++)
        {
            int num = idArray.get(i);
            rtn[i] = num;
        }

        return rtn;
    }

    /**
     * Records the proxy name, element index and model variable code. A null proxy keeps the
     * earlier proxy name, while a null element or variable is stored as -1.
     */
    public void setModalVariableInfo(TSRecordProxy proxy, Element e,
	    ModelVariable mv)
	{
	    if (_type != MODEL_VARIABLE_TYPE)
	    {
	        throw new IllegalStateException("Can only set ModelVariable Information for ModelVariable Type");
	    }

	    if (proxy != null)
	    {
	        _tsproxyName = proxy.getName();
	    }

	    if (e != null)
	    {
	        _elementIndex = e.getIndex();
	    } else
	    {
	        _elementIndex = -1;
	    }

	    if (mv != null)
	    {
	        // Stores the variable's type code; getModelVariable maps it back through
	        // RssModelVariableSet.
	        _modelVariableId = mv.getType();
	    } else
	    {
	        _modelVariableId = -1;
	    }
	}

    /**
     * Package-level variant that stores the values exactly as given; mv must be non-null.
     */
    void setModalVariableInfo(String proxyName, int elementIndex,
	    ModelVariable mv)
	{
	    if (_type != MODEL_VARIABLE_TYPE)
	    {
	        throw new IllegalStateException("Can only set ModelVariable Information for ModelVariable Type");
	    }

	    _tsproxyName = proxyName;
	    _elementIndex = elementIndex;
	    _modelVariableId = mv.getType();
	}

    public void setTimeSeriesName(String name)
    {
        if (_type != TIME_SERIES_TYPE)
        {
            throw new IllegalStateException(
        	    "Can only set TimeSeries Name for TimeSeries Type");
        }
        _tsName = name;
    }

    /**
     * The function code isn't range-checked here, but getTimeSeriesFunction later indexes
     * TS_FUNCTION_STRINGS with it, so it must be 0 to 5. Lag and period are in hours.
     */
    public void setTimeSeriesOptions(int ts_optFuncType, double lag, double per)
	{
	    if ((_type != MODEL_VARIABLE_TYPE) && (_type != TIME_SERIES_TYPE)
		&& (_type != STATE_VARIABLE_TYPE) && (_type != GLOBAL_VARIABLE_TYPE))
	    {
	        throw new IllegalStateException(
		    "Can only set TimeSeries Options for ModelVariable, TimeSeries, State Variable or Global Variable Types. Current Type is "
			    + _type);
	    }
	    _tsOptFunctionType = ts_optFuncType;
	    _tsOptLag = lag;
	    _tsOptPeriod = per;
	}

    public void setTimeSeriesOptions(boolean checked)
	{
	    if ((_type != MODEL_VARIABLE_TYPE) && (_type != TIME_SERIES_TYPE)
		&& (_type != STATE_VARIABLE_TYPE) && (_type != GLOBAL_VARIABLE_TYPE))
	    {
	        throw new IllegalStateException(
		    "Can only set TimeSeries Options for ModelVariable, TimeSeries, State Variable or Global Variable Types. Current Type is "
			    + _type);
	    }

	    _tsOptChecked = checked;
	}

    public String getTimeSeriesName()
    {
        return _tsName;
    }

    /**
     * @return the display string of the selected time series function.
     */
    public String getTimeSeriesFunction()
    {
        return(TS_FUNCTION_STRINGS[_tsOptFunctionType]);
    }

    /**
     * Note that the actual lag value is negative.
     *
     * @return The actual lag value
     */
    public double getTimeSeriesLag()
    {
        return _tsOptLag;
    }

    /**
     * @return the double lag value, negated, to agree with
     * existing displays and values.
     */
    public double getDisplayOnlyTimeSeriesLag()
    {
        // Negated for display: a stored lag of 6 shows as -6.0 in the labels.
        return(-_tsOptLag);
    }

    /**
     * Unlike setTimeSeriesOptions, the lag and period setters don't check the type.
     */
    public void setTimeSeriesLag(double ts_optFuncLag)
    {
        _tsOptLag = ts_optFuncLag;
    }

    public double getTimeSeriesPeriod()
    {

        return _tsOptPeriod;
    }

    public void setTimeSeriesPeriod(double ts_optFuncPeriod)
    {
        _tsOptPeriod = ts_optFuncPeriod;
    }

    public int getType()
    {
        return _type;
    }

    public int getElementId()
    {
        return _elementIndex;
    }

    public void setElementId(int newId)
    {
        _elementIndex = newId;
    }

    public int getModelVariableId()
    {
        return _modelVariableId;
    }

    /**
     * @return The ModelVariable type corresponding to the modelVariableId
     */
    public ModelVariable getModelVariable()
    {
        // toString, areTheSame, outputReport and the label builders all use the result directly.
        return RssModelVariableSet.getModelVariable(_modelVariableId);
    }

    public int getStateVariableId()
    {
        return _stateVariableIndex;
    }

    public String getStateVariableName()
    {
        return _stateVariableName;
    }

    public int getGlobalVariableId()
    {
        return _globalVariableIndex;
    }

    public String getGlobalVariableName()
    {
        return _globalVariableName;
    }

    public String getTwoVariableName()
    {
        // Returns null until both sides are set. Once built, the name is rebuilt only by
        // setTwoVariableRule, so a later rename of a side doesn't show here.
        if ((_rowVar == null) || (_colVar == null))
        {
            return null;
        } else
        {
            if (twoVariableName == null)
            {
                twoVariableName = _rowVar.toString() + " -vs- "
        	    + _colVar.toString();
            }
            return twoVariableName;
        }
    }

    public void setStateVariable(StateVariable sv)
    {
        if (_type != STATE_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
        	    "Can only set StateVariable Information for StateVariable Type");
        }

        // A null clears only the index to -1 and keeps the stored name; the label builders fall
        // back to that name.
        if (sv == null)
        {
            _stateVariableIndex = -1;
        } else
        {
            _stateVariableIndex = sv.getIndex();
            _stateVariableName = sv.getName();
        }
    }

    public void setGlobalVariable(GlobalVariable gv)
    {
        if (_type != GLOBAL_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
        	    "Can only set GlobalVariable Information for GlobalVariable Type");
        }

        // As for state variables, null resets only the index and keeps the name.
        if (gv == null)
        {
            _globalVariableIndex = -1;
        } else
        {
            _globalVariableIndex = gv.getIndex();
            _globalVariableName = gv.getName();
        }
    }

    public void setTwoVariableRule(IndependentVariable rowVar,
	    IndependentVariable colVar)
	{
	    if (_type != TWO_VARIABLE_TYPE)
	    {
	        throw new IllegalStateException(
		    "Can only set Two Variable Rule Information for TwoVariableRule Type");
	    }

	    // A call with either side null is ignored, keeping any earlier pair and name.
	    if ((rowVar == null) || (colVar == null))
	    {
	        return;
	    } else
	    {
	        _rowVar = rowVar;
	        _colVar = colVar;
	        twoVariableName = _rowVar.toString() + " -vs- "
		    + _colVar.toString();
	    }
	}

    public IndependentVariable getRowVariable()
    {
        if (_type != TWO_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
        	    "Can only set Two Variable Rule Information for TwoVariableRule Type");
        }

        // An unset row gives a fresh DATE_TYPE placeholder, never null. It isn't stored, so each
        // call returns a new object.
        if (_rowVar == null)
        {
            return new IndependentVariable(); // must return something
        } else
        {
            return _rowVar;
        }
    }

    public IndependentVariable getColVariable()
    {
        if (_type != TWO_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
        	    "Can only set Two Variable Rule Information for TwoVariableRule Type");
        }

        // An unset column gives a fresh MODEL_VARIABLE_TYPE placeholder with the unset element
        // index; like the row placeholder it is new on every call.
        if (_colVar == null)
        {
            return new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE); // must return something
        } else
        {
            return _colVar;
        }
    }

    /**
     * Compares which variable is referenced, not its time series options. Model variables match on
     * parameter id and element id, time series on name, and state and global variables on name.
     * Date and two-variable types match on type alone.
     */
    public boolean areTheSame(IndependentVariable iv)
	{
	    if (iv == null)
	    {
	        return false;
	    } else if ((_type == MODEL_VARIABLE_TYPE)
		&& (_type == iv.getType()))
	    {
	        if (getModelVariable().getParamId() != iv.getModelVariable()
		    .getParamId())
	        {
	            return false;
	        } else if (getElementId() != iv.getElementId())
	        {
	            return false;
	        }

	        return true;
	    } else if ((_type == TIME_SERIES_TYPE)
		&& (_type == iv.getType()))
	    {
	        return (_tsName.equals(iv.getTimeSeriesName()));
	    } else if (_type == STATE_VARIABLE_TYPE)
	    {
	        if (!getStateVariableName().equals(iv.getStateVariableName()))
	        {
	            return false;
	        }

	        return true;
	    } else if (_type == GLOBAL_VARIABLE_TYPE)
	    {
	        if (!getGlobalVariableName().equals(iv.getGlobalVariableName()))
	        {
	            return false;
	        }

	        return true;
	    } else if (_type == iv.getType())
	    {
	        return true;
	    } else
	    {
	        return false;
	    }
	}

    /**
     * Compares lag, function name and period with exact equality; the checked flag is not
     * compared. Use it together with areTheSame to match both the variable and its options.
     */
    public boolean timeSeriesOptionsAreTheSame(IndependentVariable iv)
	{
	    if (iv == null)
	    {
	        return false;
	    }

	    if (iv.getTimeSeriesLag() != getTimeSeriesLag())
	    {
	        return false;
	    }

	    if (!iv.getTimeSeriesFunction().equals(getTimeSeriesFunction()))
	    {
	        return false;
	    }

	    if (iv.getTimeSeriesPeriod() != getTimeSeriesPeriod())
	    {
	        return false;
	    }

	    return true;
	}

    /**
     * Shallow copy through Object.clone. Unlike the copy constructor it also keeps the transient
     * tsValues and cached names, and it shares the row, column and array references.
     */
    @Override
    public Object clone()
	{
	    try {
	        return super.clone();
	    }
	    catch (CloneNotSupportedException e)
	    {
	        System.out
		.println("IndependentVariable.clone: Exception in clone() "
			+ e);
	        return null;
	    }
	}

    /**
     * The name users see for the model variable's location: the junction's name for the series of
     * the node it flows into, as Select Variable lists it, otherwise the system's name for the key.
     */
    private String locationName(RssSystem sys)
    {
        Object object = sys.getObjectForKeyString(getTSProxyName());
        if (object instanceof RssNode && ((RssNode) object).getUpstreamElement() instanceof JunctionElement)
        {
            return ((RssNode) object).getUpstreamElement().getFullName();
        }
        return sys.getNameForKeyString(getTSProxyName());
    }

    /**
     * Builds a label for a release function rule. Two-variable rules aren't handled and give
     * "Function Not Defined". opRule may be null for model variables but not for state or global
     * variables.
     */
    public String buildFunctionOfString(ReleaseFuncOpRule opRule)
	{
	    int functype = getType();

	    if (functype == DATE_TYPE)
	    {
	        return "Date";
	    } else if (functype == DATE_TIME_TYPE)
	    {
	        return "Date and Time";
	    } else if (functype == MODEL_VARIABLE_TYPE ||
	    	functype == TIME_SERIES_TYPE ||
	    	functype == STATE_VARIABLE_TYPE ||
	    	functype == GLOBAL_VARIABLE_TYPE)
	    {
	        StringBuffer functionOfString = new StringBuffer();
	        boolean isGlobTSVar = true;

	        if (functype == TIME_SERIES_TYPE)
	        {
	            functionOfString.append(getTimeSeriesName());

	            // With the checked flag set, the label is only the series name, since evaluation
	            // then forces Current Value.
	            if (_tsOptChecked == true)
	            {
	                return functionOfString.toString();
	            }
	        } else if (functype == MODEL_VARIABLE_TYPE)
	        {

	            String elementName = "";
	            if (opRule != null)
	            {
	                RssSystem sys = opRule.getRssSystem();
	                if (sys != null)
	                {
	                    // The element part comes from the system's name for the proxy key. Without
	                    // a system it is empty, and the label starts with a space.
	                    elementName = locationName(sys);
	                }
	            }
	            functionOfString.append(elementName);
	            functionOfString
		    .append(" " + getModelVariable().getName());
	        } else if (functype == STATE_VARIABLE_TYPE)
	        {
	            // Uses the stored name when the index no longer resolves.
	            StateVariable sv = opRule.getRssSystem().getStateVariable(
			_stateVariableIndex);
	            if (sv != null)
	            {
	                functionOfString.append(sv.getName());
	            } else
	            {
	                functionOfString.append(_stateVariableName);
	            }
	        } else
	        // functype == GLOBAL_VARIABLE_TYPE
	        {
	            GlobalVariable gv = opRule.getRssSystem()
		    .getGlobalVariable(_globalVariableIndex);
	            if (gv != null)
	            {
	                functionOfString.append(gv.getName());
	                // Only a scalar global variable turns off the function text, because it has no
	                // time series function; an unresolved global variable still gets the text.
	                isGlobTSVar = (gv instanceof TimeSeriesGlobalVariable);
	            } else
	            {
	                functionOfString.append(_globalVariableName);
	            }
	        }
	        if (isGlobTSVar)
	        {
	            // Example: a time series "Inflow" with Period Average, lag 6 and period 24 reads
	            // "Inflow, Period Average, -6.0 hr offset, 24.0 hr period".
	            String functionType = getTimeSeriesFunction();
	            functionOfString.append(", " + functionType);

	            if (functionType != null
	        	    && (functionType.indexOf("Offset") >= 0 || functionType
	        		    .indexOf("Period") >= 0))
	            {
	                functionOfString.append(", " + getDisplayOnlyTimeSeriesLag()
	        	    + " hr offset");
	            }
	            if (functionType != null
	        	    && (functionType.indexOf("Period") >= 0))
	            {
	                functionOfString.append(", " + getTimeSeriesPeriod() + " hr period");
	            }
	        }
	        return functionOfString.toString();
	    } else
	    {
	        return "Function Not Defined";
	    }
	}

    /**
     * Same layout for diversion rules, except that a checked time series still shows its function
     * text. The rule is cast to RssTSLocationObject to reach its system, so it must be one for
     * model, state and global variables.
     */
    public String buildFunctionOfString(DiversionRule opRule)
	{
	    int functype = getType();

	    if (functype == DATE_TYPE)
	    {
	        return "Date";
	    } else if (functype == DATE_TIME_TYPE)
	    {
	        return "Date and Time";
	    } else if (functype == MODEL_VARIABLE_TYPE ||
		    functype == TIME_SERIES_TYPE ||
		    functype == STATE_VARIABLE_TYPE ||
		    functype == GLOBAL_VARIABLE_TYPE)
	    {
	        StringBuffer functionOfString = new StringBuffer();
	        boolean isGlobTSVar = true;

	        if (functype == TIME_SERIES_TYPE)
	        {
	            functionOfString.append(getTimeSeriesName());
	        } else if (functype == MODEL_VARIABLE_TYPE)
	        {
	            String elementName = "";
	            if (opRule != null)
	            {
	                RssSystem sys = opRule.getSystem();
	                if (sys != null)
	                {
	                    elementName = locationName(sys);
	                }
	            }
	            functionOfString.append(elementName);
	            functionOfString
		    .append(" " + getModelVariable().getName());
	        } else if (functype == STATE_VARIABLE_TYPE)
	        {
	            StateVariable sv = opRule.getSystem().getStateVariable(
			_stateVariableIndex);
	            if (sv != null)
	            {
	                functionOfString.append(sv.getName());
	            } else
	            {
	                functionOfString.append(_stateVariableName);
	            }
	        } else
	        // functype == GLOBAL_VARIABLE_TYPE
	        {
	            GlobalVariable gv = opRule.getSystem()
		    .getGlobalVariable(_globalVariableIndex);
	            if (gv != null)
	            {
	                functionOfString.append(gv.getName());
	                isGlobTSVar = (gv instanceof TimeSeriesGlobalVariable);
	            } else
	            {
	                functionOfString.append(_globalVariableName);
	            }
	        }
	        if (isGlobTSVar)
	        {
	            String functionType = getTimeSeriesFunction();
	            functionOfString.append(", " + functionType);

	            if (functionType != null
	        	    && (functionType.indexOf("Offset") >= 0 || functionType
	        		    .indexOf("Period") >= 0))
	            {
	                functionOfString.append(", " + getDisplayOnlyTimeSeriesLag()
	        	    + " hr offset");
	            }
	            if (functionType != null
	        	    && (functionType.indexOf("Period") >= 0))
	            {
	                functionOfString.append(", " + getTimeSeriesPeriod() + " hr period");
	            }
	        }
	        return functionOfString.toString();
	    } else
	    {
	        return "Function Not Defined";
	    }
	}

    /**
     * Storage-zone variant. It also labels two-variable rules by their "row -vs- col" name, shows
     * "External Variable" for an unnamed time series, and leaves the function text to
     * addFunctionTsStr.
     */
    public String buildFunctionOfString(StorageZone opRule)
	{
	    final String styname = "External Variable";
	    int functype = getType();

	    if (functype == DATE_TYPE)
	    {
	        return "Date";
	    } else if (functype == DATE_TIME_TYPE)
	    {
	        return "Date and Time";
	    } else if (functype == MODEL_VARIABLE_TYPE ||
		    functype == TIME_SERIES_TYPE ||
		    functype == TWO_VARIABLE_TYPE ||
		    functype == STATE_VARIABLE_TYPE ||
		    functype == GLOBAL_VARIABLE_TYPE)
	    {
	        StringBuffer functionOfString = new StringBuffer();
	        boolean isGlobTSVar = true;

	        if (functype == TIME_SERIES_TYPE)
	        {
	            // An unnamed series gets no function name from addFunctionTsStr, but offset and
	            // period text can still follow it.
	            if (!getTimeSeriesName().isEmpty())
	            {
	                functionOfString.append(getTimeSeriesName());
	                if (_tsOptChecked == true)
	                {
	                    return functionOfString.toString();
	                }
	            } else
	            {
	                functionOfString.append(styname);
	            }
	        } else if (functype == TWO_VARIABLE_TYPE)
	        {
	            // getTwoVariableName returns null until both sides are set.
	            if (getRowVariable() != null && getColVariable() != null)
	            {
	                functionOfString.append(getTwoVariableName());
	            }
	        } else if (functype == MODEL_VARIABLE_TYPE)
	        {

	            String elementName = "";
	            if (opRule != null)
	            {
	                RssSystem sys = opRule.getSystem();
	                if (sys != null)
	                {
	                    elementName = locationName(sys);
	                }
	            }
	            functionOfString.append(elementName);
	            functionOfString
		    .append(" " + getModelVariable().getName());
	        } else if (functype == STATE_VARIABLE_TYPE)
	        {
	            StateVariable sv = opRule.getSystem().getStateVariable(
			_stateVariableIndex);
	            if (sv != null)
	            {
	                functionOfString.append(sv.getName());
	            } else
	            {
	                functionOfString.append(_stateVariableName);
	            }
	        } else
	        // functype == GLOBAL_VARIABLE_TYPE
	        {
	            GlobalVariable gv = opRule.getSystem()
		    .getGlobalVariable(_globalVariableIndex);
	            if (gv != null)
	            {
	                functionOfString.append(gv.getName());
	                isGlobTSVar = (gv instanceof TimeSeriesGlobalVariable);
	            } else
	            {
	                functionOfString.append(_globalVariableName);
	            }
	        }
	        if (isGlobTSVar)
	        {
	            addFunctionTsStr(functype, functionOfString);
	        }
	        return functionOfString.toString();
	    } else
	    {
	        return "Function Not Defined";
	    }
	}

    /**
     * System-based variant of the storage-zone label. A null system is tolerated throughout:
     * stored names are used instead and the element name is empty.
     */
    public String buildFunctionOfString(RssSystem rs)
	{
	    final String styname = "External Variable";
	    int functype = getType();

	    if (functype == DATE_TYPE)
	    {
	        return "Date";
	    } else if (functype == DATE_TIME_TYPE)
	    {
	        return "Date and Time";
	    } else if (functype == MODEL_VARIABLE_TYPE ||
	    	functype == TIME_SERIES_TYPE ||
	    	functype == STATE_VARIABLE_TYPE ||
	    	functype == GLOBAL_VARIABLE_TYPE ||
	    	functype == TWO_VARIABLE_TYPE)
	    {
	        StringBuffer functionOfString = new StringBuffer();
	        boolean isGlobTSVar = true;

	        if (functype == TIME_SERIES_TYPE)
	        {
	            if (!getTimeSeriesName().isEmpty())
	            {
	                functionOfString.append(getTimeSeriesName());
	                if (_tsOptChecked == true)
	                {
	                    return functionOfString.toString();
	                }
	            } else
	            {
	                functionOfString.append(styname);
	            }

	        } else if (functype == TWO_VARIABLE_TYPE)
	        {
	            if (getRowVariable() != null && getColVariable() != null)
	            {
	                functionOfString.append(getTwoVariableName());
	            }
	        } else if (functype == MODEL_VARIABLE_TYPE)
	        {

	            String elementName = "";
	            if (rs != null)
	            {
	                elementName = locationName(rs);
	            }
	            functionOfString.append(elementName);
	            functionOfString.append(" " + getModelVariable().getName());
	        } else if (functype == STATE_VARIABLE_TYPE)
	        {
	            StateVariable sv = null;
	            if (rs != null)
	            {
	                sv = rs.getStateVariable(_stateVariableIndex);
	            }
	            if (sv != null)
	            {
	                functionOfString.append(sv.getName());
	            } else
	            {
	                functionOfString.append(_stateVariableName);
	            }
	        } else
	        // functype == GLOBAL_VARIABLE_TYPE
	        {
	            GlobalVariable gv = null;
	            if (rs != null)
	            {
	                gv = rs.getGlobalVariable(_globalVariableIndex);
	            }
	            if (gv != null)
	            {
	                functionOfString.append(gv.getName());
	                isGlobTSVar = (gv instanceof TimeSeriesGlobalVariable);
	            } else
	            {
	                functionOfString.append(_globalVariableName);
	            }
	        }
	        if (isGlobTSVar)
	        {
	            addFunctionTsStr(functype, functionOfString);
	        }
	        return functionOfString.toString();
	    } else
	    {
	        return "Function Not Defined";
	    }
	}

    /**
     * Appends the function name, then the offset when the name contains Offset or Period and the
     * period when it contains Period.
     * Two-variable rules and unnamed time series get no function name. Example: a model variable
     * with Previous Value gains only ", Previous Value". Returns the same buffer it was given.
     */
    private StringBuffer addFunctionTsStr(int functype, StringBuffer functionOfString)
	{
	    String functionType = getTimeSeriesFunction();

	    if (functionType != null && functype != TIME_SERIES_TYPE
		&& functype != TWO_VARIABLE_TYPE)
	    {
	        functionOfString.append(", " + functionType);
	    } else if (functionType != null && functype == TIME_SERIES_TYPE
		&& !getTimeSeriesName().isEmpty())
	    {
	        functionOfString.append(", " + functionType);
	    }

	    if (functionType != null
		&& (functionType.indexOf("Offset") >= 0 || functionType
		    .indexOf("Period") >= 0))
	    {
	        functionOfString.append(", " + getDisplayOnlyTimeSeriesLag()
		+ " hr offset");
	    }
	    if (functionType != null && (functionType.indexOf("Period") >= 0))
	    {
	        functionOfString.append(", " + getTimeSeriesPeriod() + " hr period");
	    }
	    return functionOfString;
	}

    @Override
    public String toString()
    {
        // Switches on the raw type codes 0 to 6. The state, two-variable and global cases return
        // the stored name as it is, which may be null.
        switch (_type)
        {
            case 0:
                return "Date";
            case 1:
                return "Date Time";
            case 2:
                // Text set through setModelVariableString replaces the default "Model Variable"
                // form.
                if (modelVariableString == null)
                {
                    return "Model Variable " + getModelVariable();
                } else
                {
                    return modelVariableString;
                }
            case 3:
                return getTimeSeriesName();
            case 4:
                if (("State Variable " + _stateVariableName) != null)
                {
                    return _stateVariableName;
                } else
                {
                    return "not defined";
                }
            case 5:
                if (("Two Variable " + twoVariableName) != null)
                {
                    return twoVariableName;
                } else
                {
                    return "not defined";
                }
            case 6:
                if (("Global Variable " + _globalVariableName) != null)
                {
                    return _globalVariableName;
                } else
                {
                    return "not defined";
                }
            default:
                return "Function not Defined";
        }
    }

    public void setModelVariableString(String s)
    {
        modelVariableString = s;
    }

    /**
     * Reflective read of one of this object's fields. An access failure returns null, which looks
     * the same as a field that holds null.
     */
    public Object getFieldObject(Field field)
	{
	    Object rtn = null;
	    try {
	        rtn = field.get(this);
	    }
	    catch (IllegalAccessException e)
	    {
	        rtn = null;
	    }

	    return rtn;
	}

    public boolean isTSOptChecked()
    {
        return _tsOptChecked;
    }

    /**
     * Reflective write. Access failures and type mismatches, including null for a primitive field,
     * return false instead of throwing.
     */
    public boolean setFieldObject(Field field, Object obj)
	{
	    boolean rtn = true;
	    try {
	        field.set(this, obj);
	    }
	    catch (IllegalAccessException e)
	    {
	        rtn = false;
	    }
	    catch (IllegalArgumentException e)
	    {
	        rtn = false;
	    }
	    return rtn;
	}

    /**
     * The array is stored by reference, not copied.
     */
    public void setTwoVariableColumnValues(String[] colValStrings)
    {
        _twoVariableColumnValues = colValStrings;
    }

    public String[] getTwoVariableColumnValues()
    {
        return _twoVariableColumnValues;
    }

    public void setRowVariableInterpType(String interp)
    {
        _rowVarInterpType = interp;
    }

    public void setColVariableInterpType(String interp)
    {
        _colVarInterpType = interp;
    }

    public String getRowVariableInterpType()
    {
        return _rowVarInterpType;
    }

    public String getColVariableInterpType()
    {
        return _colVarInterpType;
    }

    /**
     * Writes the type code as Function_Of. For data-backed types it also writes the variable name,
     * the raw function code, the lag and the period. Two-variable rules nest RowVariable and
     * ColVariable elements and recurse; since the getters never return null, placeholders are
     * reported for unset sides.
     */
    @Override
    public void  outputReport(AltInputReportSettings settings, org.jdom.Element groupElement )
	{
	    groupElement.setAttribute("Function_Of", Integer.toString(_type));

	    if( this._type == IndependentVariable.MODEL_VARIABLE_TYPE)
	    {
	        // getModelVariable must resolve here, because its name is read directly.
	        groupElement.setAttribute("ModelVariable", this.getModelVariable().getName());
	        groupElement.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
	        groupElement.setAttribute("Offset", Double.toString(this._tsOptLag));
	        groupElement.setAttribute("Period", Double.toString(this._tsOptPeriod));
	    }
	    else if( this._type == IndependentVariable.TIME_SERIES_TYPE)
	    {
	        groupElement.setAttribute("ExternalVariable", this._tsName);
	        groupElement.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
	        groupElement.setAttribute("Offset", Double.toString(this._tsOptLag));
	        groupElement.setAttribute("Period", Double.toString(this._tsOptPeriod));
	    }
	    else if( this._type == IndependentVariable.STATE_VARIABLE_TYPE)
	    {
	        groupElement.setAttribute("StateVariable", this._stateVariableName);
	        groupElement.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
	        groupElement.setAttribute("Offset", Double.toString(this._tsOptLag));
	        groupElement.setAttribute("Period", Double.toString(this._tsOptPeriod));
	    }
	    else if( this._type == IndependentVariable.GLOBAL_VARIABLE_TYPE)
	    {
	        groupElement.setAttribute("GlobalVariable", this._globalVariableName);
	        groupElement.setAttribute("TimeSeries_Options", Integer.toString(this._tsOptFunctionType));
	        groupElement.setAttribute("Offset", Double.toString(this._tsOptLag));
	        groupElement.setAttribute("Period", Double.toString(this._tsOptPeriod));
	    }
	    else if( this._type == IndependentVariable.TWO_VARIABLE_TYPE )
	    {
	        IndependentVariable row = this.getRowVariable();

	        if( row != null )
	        {
	            org.jdom.Element rowVariable = new org.jdom.Element("RowVariable");
	            groupElement.addContent(rowVariable);
	            row.outputReport(settings, rowVariable);
	        }
	        IndependentVariable col = this.getColVariable();

	        if( col != null )
	        {
	            org.jdom.Element colVariable = new org.jdom.Element("ColVariable");
	            groupElement.addContent(colVariable);
	            col.outputReport(settings, colVariable);
	        }
	    }
	    // The checked attribute is written only when true, so a missing attribute means unchecked.
	    if( this._tsOptChecked == true)
	    {
	        groupElement.setAttribute("Define_Zone_With_Time_Series", Boolean.toString(this._tsOptChecked));
	    }
	}
}
