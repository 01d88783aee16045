/*
 * One variable of an operation-support tab, a column of its grid: a series of an element of the
 * network (its type: local flow of a junction, release of a reservoir, elevation target of a
 * reservoir, diversion, a computed series chosen as an independent variable, observed data) over
 * the steps of the run. It holds three series references (OSVariableTSRef): slot 0 the observed
 * series, slot 1 the editable one (the local flow's input record, or the run's release,
 * elevation or diversion overrides), slot 2 the computed one (or, for the computed type, the
 * independent variable chosen), and the supporting series plotted with it.
 *
 * A cell shows the editable series; where an override series has no override (-901) it shows
 * the computed value. The limits, the recession (method, constant, longest period), the time
 * shift and the viewport are kept with the variable; the element by its index in the network.
 * Its lines in the configuration run from "ModelVariable:<name>" to "ModelVariableEnd".
 */
package hec.rss.plugins.opsupport.model;

import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.rss.model.Element;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.client.OsiTableProperties;
import hec.rss.plugins.opsupport.client.OsiTableProperty;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntToDoubleFunction;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class OpSupportModelVariable {

	public static final String[] ELEM_TYPE_STRARRAY = {"Reservoir", "Junction", "Diversion", "Reach"};
	public static final String[] ELEM_TYPE_CLASSSTR = {"hec.rss.model.ReservoirElement",
		"hec.rss.model.JunctionElement", "hec.rss.model.DiversionElement", "hec.rss.model.ReachElement"};
	/** by variable type: 1 local flow, 2 release, 3 computed, 4 elevation target, 6 diversion, 7 observed */
	public static final String[] OPVAR_TYPE_STRARRAY = {"None", "Local Flow", "Release", "Computed",
		"Elevation Target", "Unused", "Diversion", "Observed Data"};
	/** by recession method: 0 the constant is a coefficient, 1 a rate (per day) */
	public static final String[] RECESS_OPT_STRARRAY = {"Coefficient", "Rate"};

	static final int OBSERVED = 0;
	static final int EDITED = 1;
	static final int COMPUTED = 2;
	/** no override at a step of an override series */
	private static final double NO_OVERRIDE = -901.0;

	private transient OpSupportTabConfig _tab;
	private String _name;
	private String _description = "";
	private int _varType = -1;
	private int _elementType = -1;
	private int _elementIndex = -1;
	private transient Element _element;
	private String _localFlowName;
	private String _releaseName;
	private int _recessionMethod;
	private double _recessionConst = Double.NEGATIVE_INFINITY;
	private double _maxRecessionPeriod = Double.NEGATIVE_INFINITY;
	private double _maxLimit = Double.NEGATIVE_INFINITY;
	private double _minLimit = Double.NEGATIVE_INFINITY;
	private int _timeShift;
	private int _viewport;
	private OSVariableTSRef[] _refs = new OSVariableTSRef[3];
	private List<OSVariableTSRef> _supporting = new ArrayList<>();

	public OpSupportModelVariable(String name) {
		_name = name;
		for (int i = 0; i < _refs.length; i++) {
			_refs[i] = new OSVariableTSRef(this, name, 0);
		}
	}

	public static int getTypeIDbyName(String name) {
		for (int i = 0; i < OPVAR_TYPE_STRARRAY.length; i++) {
			if (OPVAR_TYPE_STRARRAY[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	void setTab(OpSupportTabConfig tab) {
		_tab = tab;
	}

	public OpSupportConfig getOSConfig() {
		return _tab == null ? null : _tab.getOsConfig();
	}

	public String getName() {
		return _name;
	}

	public String getDescription() {
		return _description;
	}

	public int getVarType() {
		return _varType;
	}

	public void setVarType(int varType) {
		_varType = varType;
	}

	/**
	 * the element, found in the run's network by its index when it was read from a file or the
	 * network shown is another (a refresh shows the network of a new run)
	 */
	public Element getElement() {
		RssSystem system = getSystem();
		if (_elementIndex >= 0 && system != null && (_element == null || _element.getSystem() != system)) {
			_element = system.findElement(_elementIndex);
		}
		return _element;
	}

	public void setElement(Element element) {
		_element = element;
		_elementIndex = element == null ? -1 : element.getIndex();
	}

	public int getElementType() {
		return _elementType;
	}

	public void setElementType(int elementType) {
		_elementType = elementType;
	}

	public String getLocalFlowName() {
		return _localFlowName;
	}

	public void setLocalFlowName(String name) {
		_localFlowName = name;
	}

	public String getReleaseName() {
		return _releaseName;
	}

	public void setReleaseName(String name) {
		_releaseName = name;
	}

	public int getRecessionMethod() {
		return _recessionMethod;
	}

	public void setRecessionMethod(int method) {
		_recessionMethod = method;
	}

	public double getRecessionConst() {
		return _recessionConst;
	}

	public void setRecessionConst(double value) {
		_recessionConst = value;
	}

	public double getMaxRecessionPeriod() {
		return _maxRecessionPeriod;
	}

	public void setMaxRecessionPeriod(double days) {
		_maxRecessionPeriod = days;
	}

	public double getMaxLimit() {
		return _maxLimit;
	}

	public void setMaxLimit(double value) {
		_maxLimit = value;
	}

	public double getMinLimit() {
		return _minLimit;
	}

	public void setMinLimit(double value) {
		_minLimit = value;
	}

	public int getTimeShift() {
		return _timeShift;
	}

	public void setTimeShift(int steps) {
		_timeShift = steps;
	}

	public int getViewport() {
		return _viewport;
	}

	public void setViewport(int viewport) {
		_viewport = viewport;
	}

	public List<OSVariableTSRef> getSupportingTSRefList() {
		return _supporting;
	}

	private RssSystem getSystem() {
		return getOSConfig() == null ? null : getOSConfig().getRssSystem();
	}

	public OsiIndependentVariable getAsIndependentVariable(int slot) {
		return _refs[slot].getAsIndependentVariable(getSystem());
	}

	/** sets the slot's series from the variable; null clears it */
	public void setByIndependentVariable(int slot, OsiIndependentVariable var) {
		if (var == null) {
			_refs[slot].clearData();
		}
		_refs[slot].setByIndependentVariable(var);
	}

	public String getTSTextName(int slot) {
		return _refs[slot].getTSTextName(getSystem());
	}

	/** the observed data of the element; null clears it */
	public void setObsProxy(ObsDataProxy proxy) {
		if (proxy == null) {
			_refs[OBSERVED].clearData();
			return;
		}
		OsiIndependentVariable var = new OsiIndependentVariable(OsiIndependentVariable.OBS_TYPE);
		var.setObsTimeSeriesName(proxy.getTSRecordProxy().getName());
		var.setObsParameterName(proxy.getParameter());
		var.setElementId(_elementIndex);
		_refs[OBSERVED].setByIndependentVariable(var);
	}

	/** the series the grid shows and edits */
	private OSVariableTSRef main() {
		if (_varType == 7) {
			return _refs[OBSERVED];
		}
		return _refs[_varType == 3 ? COMPUTED : EDITED];
	}

	private boolean isOverride() {
		return _varType == 2 || _varType == 4 || _varType == 6;
	}

	/**
	 * Loads the series for the run: the editable one from the input data (local flow) or the
	 * run's overrides, the computed one from the results, the observed one from the observed
	 * data, the supporting ones from where their variables point.
	 */
	void initCompute(RssRun run, OpSupportTabConfig tab) {
		boolean observed = run != null && run.getNetwork() != null && run.getNetwork().getObservedTSDataSet() != null;
		if (_varType == 7) {
			if (observed) {
				_refs[OBSERVED].initCompute(run, tab, 2);
			}
			return;
		}
		int computed = _varType == 1 ? 0 : 2;
		_refs[EDITED].setTSType(isOverride() ? 3 : 1);
		_refs[EDITED].initCompute(run, tab, 0);
		_refs[COMPUTED].setTSType(computed);
		_refs[COMPUTED].initCompute(run, tab, 1);
		if (observed) {
			_refs[OBSERVED].setTSType(computed);
			_refs[OBSERVED].initCompute(run, tab, 2);
		}
		for (OSVariableTSRef ref : _supporting) {
			ref.setTSType(5);
			ref.initCompute(run, tab, 1);
		}
	}

	/** the value shown at the step of the row */
	public Double getValue(int row) {
		double value = main().getValue(row);
		if (isOverride() && value == NO_OVERRIDE) {
			value = _refs[COMPUTED].getValue(row);
		}
		return value;
	}

	public void setValue(int row, Double value) {
		main().setValue(row, value);
	}

	public void clearTimeSeries(int fromRow, int toRow) {
		main().clearTimeSeries(fromRow, toRow);
	}

	/** the recession of the local flow from the value of the row on */
	void computeRecession(int row) {
		RunTimeWindow window = getWindow();
		if (window != null && RMAConst.isValidValue(_recessionConst)) {
			main().computeRecession(row, _recessionConst, _recessionMethod, window.getTimeStepMinutes(), _maxRecessionPeriod);
		}
	}

	/** adds the difference of the observed and computed flow (up to the row) to the local flow */
	void calcLocal(int row) {
		main().calcLocal(row, _refs[OBSERVED], _refs[COMPUTED]);
	}

	void setToObs(int row) {
		main().setToObs(row, _refs[OBSERVED]);
	}

	boolean saveData() {
		return main() != _refs[EDITED] || _refs[EDITED].saveData();
	}

	void refreshData() {
		for (OSVariableTSRef ref : _refs) {
			ref.refreshData();
		}
		for (OSVariableTSRef ref : _supporting) {
			ref.refreshData();
		}
	}

	private RunTimeWindow getWindow() {
		RssRun run = getOSConfig() == null ? null : getOSConfig().getRssRun();
		return run == null ? null : run.getRunTimeWindow();
	}

	/** the shown values at the times of the run's steps */
	public TimeSeriesContainer getEditableTSContainer() {
		return getTSContainer(_name, this::getValue);
	}

	/** the values of a supporting series at the times of the run's steps */
	public TimeSeriesContainer getSupportingTSContainer(OSVariableTSRef ref) {
		return getTSContainer(ref.getName(), ref::getValue);
	}

	private TimeSeriesContainer getTSContainer(String name, IntToDoubleFunction values) {
		RunTimeWindow window = getWindow();
		if (window == null) {
			return null;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = name;
		tsc.numberValues = window.getNumSteps() + 1;
		tsc.times = new int[tsc.numberValues];
		tsc.values = new double[tsc.numberValues];
		for (int i = 0; i < tsc.numberValues; i++) {
			tsc.times[i] = window.getTimeAtStep(i).value();
			tsc.values[i] = values.applyAsDouble(i);
		}
		return tsc;
	}

	/**
	 * The look of the row's cell: a value past the limits, an override set, observed data, a
	 * step of the lookback or a series that is not edited, else the normal look.
	 */
	public void getDisplayedValueProperties(int row, OsiTableProperties properties, OsiTableProperty cell) {
		double value = getValue(row);
		int state = OsiTableProperties.NORMAL;
		OpSupportConfig config = getOSConfig();
		if (RMAConst.isValidValue(_maxLimit) && value > _maxLimit) {
			state = OsiTableProperties.ABOVE_MAX;
		} else if (RMAConst.isValidValue(_minLimit) && value < _minLimit) {
			state = OsiTableProperties.BELOW_MIN;
		} else if (isOverride() && main().getValue(row) != NO_OVERRIDE) {
			state = OsiTableProperties.OVERRIDE;
		} else if (_varType == 7) {
			state = OsiTableProperties.OBSERVED;
		} else if (config != null && config.stepIsInLookback(row)) {
			state = OsiTableProperties.LOOKBACK;
		} else if (_varType == 3) {
			state = OsiTableProperties.NOT_EDITABLE;
		}
		cell.set(properties.getProperty(state));
	}

	void write(BufferedWriter out) {
		RMAIO.fout(out, "ModelVariable:" + _name);
		RMAIO.fout(out, "Description:" + _description);
		RMAIO.fout(out, "VarType:" + _varType);
		RMAIO.fout(out, "ElementType:" + _elementType);
		RMAIO.fout(out, "ElementID:" + _elementIndex);
		RMAIO.fout(out, "LocalFlowName:" + _localFlowName);
		RMAIO.fout(out, "ReleaseName:" + _releaseName);
		RMAIO.fout(out, "RecessionMethod:" + _recessionMethod);
		RMAIO.fout(out, "RecessionConst:" + _recessionConst);
		RMAIO.fout(out, "MaxRecessionPeriod:" + _maxRecessionPeriod);
		RMAIO.fout(out, "MaxLimit:" + _maxLimit);
		RMAIO.fout(out, "MinLimit:" + _minLimit);
		RMAIO.fout(out, "TimeShift:" + _timeShift);
		RMAIO.fout(out, "Viewport:" + _viewport);
		for (int i = 0; i < _refs.length; i++) {
			RMAIO.fout(out, "TSRef:" + i);
			_refs[i].write(out);
		}
		for (OSVariableTSRef ref : _supporting) {
			RMAIO.fout(out, "SupportingTSRef:" + ref.getName());
			ref.write(out);
		}
		RMAIO.fout(out, "ModelVariableEnd");
	}

	/** reads the lines after "ModelVariable:", up to and including "ModelVariableEnd" */
	void read(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("ModelVariableEnd")) {
			String key = RMAIO.getType(line, ":").trim();
			String value = RMAIO.getParam(line, ":");
			String text = value == null || value.equals("null") ? null : value;
			switch (key) {
			case "Description": _description = text == null ? "" : text; break;
			case "VarType": _varType = RMAIO.parseInt(value, -1); break;
			case "ElementType": _elementType = RMAIO.parseInt(value, -1); break;
			case "ElementID": _elementIndex = RMAIO.parseInt(value, -1); break;
			case "LocalFlowName": _localFlowName = text; break;
			case "ReleaseName": _releaseName = text; break;
			case "RecessionMethod": _recessionMethod = RMAIO.parseInt(value, 0); break;
			case "RecessionConst": _recessionConst = RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY); break;
			case "MaxRecessionPeriod": _maxRecessionPeriod = RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY); break;
			case "MaxLimit": _maxLimit = RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY); break;
			case "MinLimit": _minLimit = RMAIO.parseDouble(value, Double.NEGATIVE_INFINITY); break;
			case "TimeShift": _timeShift = RMAIO.parseInt(value, 0); break;
			case "Viewport": _viewport = RMAIO.parseInt(value, 0); break;
			case "TSRef": _refs[RMAIO.parseInt(value, 0)].read(in); break;
			case "SupportingTSRef": {
				OSVariableTSRef ref = new OSVariableTSRef(this, value, 5);
				ref.read(in);
				_supporting.add(ref);
				break;
			}
			default: break;
			}
		}
	}

	@Override
	public String toString() {
		return _name;
	}
}
