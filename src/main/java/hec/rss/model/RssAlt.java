/*
 * An alternative of the "rss" application: the network it computes, its input and output
 * time-series data sets (and the water-quality inputs with their variants, the observed data), the
 * operation set chosen for each reservoir and reservoir system, the multipliers of local inflows,
 * run options (unregulated and holdout computes, flow compute type, log level, hot start), the
 * lookback settings, the records written to DSS, the yield analyses, water accounts and
 * water-quality options. Its file is a list of "key=value" lines; each yield analysis is a block
 * of lines between its begin and end lines, which the analysis writes and reads itself.
 */
package hec.rss.model;

import hec.clientapp.model.Manager;
import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.model.TSRecord;
import hec.rss.model.globalvariable.AltTimeSeriesGlobalData;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;
import hec.rss.plugins.model.AbstractAltPluginData;
import hec.rss.plugins.opsupport.model.OSAltPluginData;
import hec.rss.wq.model.AltWaterQualityOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Reads and writes the alternative's file and holds the links to the network and data sets that a
 * run needs. The file keeps the paths of the network and data sets, not the objects, which are
 * transient. readFile hands each line to a yield-analysis block, then to a plug-in block, then to
 * the DSS output and water-quality options, and only then to its own keys. writeFile writes those
 * keys first, then the water account set, the yield analyses, the DSS output data and the plug-in
 * blocks, and clears the modified flag only after a successful write. getInputGVDataSet builds its
 * set from the input data set once, and setTSDataSets clears it so that the next call rebuilds it.
 */
public class RssAlt extends Manager {

	/**
	 * The network is not serialized; the path and index below are what the file keeps of it.
	 */
	private transient RssSystem _system;
	private String _systemPath;
	/**
	 * Changed by setSystem only when the network's index is above zero, so a network without an
	 * index leaves the last value.
	 */
	private int _systemIndex;
	private String _inputTSPath;
	private String _outputTSPath;
	/**
	 * Not serialized; the file keeps only the paths of the input and output sets (_inputTSPath,
	 * _outputTSPath).
	 */
	private transient TSDataSet _inputTSDataSet;
	private transient TSDataSet _outputTSDataSet;
	private transient TSDataSet _observedTSDataSet;
	/**
	 * Written as the InputWQTS line from its identifier's path, and read back by reading the file
	 * that path names.
	 */
	private transient TSDataSet _inputWQTSDataSet;
	private transient PDCDataSet _inputWQPDCDataSet;
	/**
	 * Variants keep their order here and are written in that order as InputWQTSVariant lines; the
	 * two maps below are keyed by the same variant objects.
	 */
	private final List<TsVariant> _inputTSVariants = new ArrayList<>();
	private final Map<TsVariant, TSDataSet> _variantTSDataSets = new HashMap<>();
	private final Map<TsVariant, PDCDataSet> _variantPDCDataSets = new HashMap<>();
	/**
	 * Built on first request by getInputGVDataSet and set back to null by setTSDataSets, so it
	 * always follows the current input data set.
	 */
	private transient GVDataSet _inputGVDataSet;
	/**
	 * Linked maps keep insertion order, so the ResOpSet and ResSysOpSet lines are written in the
	 * order the selections were read or made.
	 */
	private final Map<Integer, Integer> _resOpSetSelection = new LinkedHashMap<>();
	private final Map<Integer, Integer> _resSysOpSetSelection = new LinkedHashMap<>();
	/**
	 * Keyed by the junction name, "~" and the location; only factors other than 1 are kept, so
	 * only those are written.
	 */
	private final Map<String, Double> _locationInflowFactors = new LinkedHashMap<>();
	private final List<HindcastData> _hindcastData = new ArrayList<>();
	private boolean _computeUnReg;
	private boolean _computeHoldout;
	private int _flowComputeType;
	/**
	 * The same default of 3 is used when a LogLevel value cannot be parsed.
	 */
	private int _logLevel = 3;
	private int _unitSystem;
	/** the compute time step: a count of units (see _timeStepIncrement) */
	private int _timeStep = 1;
	/** the unit of the compute time step: 1 minutes, 2 hours, 3 days */
	private int _timeStepIncrement = 2;
	private final HotstartOptions _hotstartOptions = new HotstartOptions();
	private final DssOutputData _dssOutputData = new DssOutputData();
	private ReservoirYieldAnalysis2 _reservoirYieldAnalysis;
	private ReverseReservoirYieldAnalysis _reverseReservoirYieldAnalysis;
	private ReverseWaterAccountYieldAnalysis _reverseWaterAccountYieldAnalysis;
	private ReservoirStorageVsYieldAnalysis _reservoirStorageVsYieldAnalysis;
	private WaterAccountYieldAnalysis _waterAccountYieldAnalysis;
	private WaterAccountSet _waterAccountSet;
	private final AltWaterQualityOptions _waterQualityOptions = new AltWaterQualityOptions();
	/** the data of the plug-ins, each kept in its own block of the file */
	private final List<AbstractAltPluginData> _plugins = new ArrayList<>();

	public RssAlt() {
	}

	public RssSystem getSystem() {
		return _system;
	}

	/**
	 * Sets the network this alternative computes (and its index, when it has one in a workspace);
	 * the network learns its alternative.
	 */
	public void setSystem(RssSystem system) {
		// A null network clears the reference but leaves the stored path and index as they were.
		_system = system;
		if (system != null) {
			if (system.getIdentifier() != null) {
				_systemPath = system.getIdentifier().getPath();
			}
			if (system.getIndex() > 0) {
				_systemIndex = system.getIndex();
			}
			// Links the network back to this alternative, so each side can reach the other.
			system.setAlternative(this);
		}
	}

	public String getSystemPath() {
		return _systemPath;
	}

	public int getSystemIndex() {
		return _systemIndex;
	}

	public void setTSDataSets(TSDataSet input, TSDataSet output) {
		_inputTSDataSet = input;
		_outputTSDataSet = output;
		// Cleared so that getInputGVDataSet rebuilds the global-variable values from the new input
		// set.
		_inputGVDataSet = null;
		// A null set, or one without an identifier, leaves the stored path as it was.
		if (input != null && input.getIdentifier() != null) {
			_inputTSPath = input.getIdentifier().getPath();
		}
		if (output != null && output.getIdentifier() != null) {
			_outputTSPath = output.getIdentifier().getPath();
		}
	}

	public String getInputTSPath() {
		return _inputTSPath;
	}

	public String getOutputTSPath() {
		return _outputTSPath;
	}

	public TSDataSet getInputTSDataSet() {
		return _inputTSDataSet;
	}

	public TSDataSet getOutputTSDataSet() {
		return _outputTSDataSet;
	}

	public TSDataSet getObservedTSDataSet() {
		return _observedTSDataSet;
	}

	public void setObservedTSDataSet(TSDataSet observed) {
		_observedTSDataSet = observed;
	}

	public TSDataSet getInputWQTSDataSet() {
		return _inputWQTSDataSet;
	}

	public TSDataSet getInputWQTSDataSet(TsVariant variant) {
		return _variantTSDataSets.get(variant);
	}

	public PDCDataSet getInputWQPDCDataSet() {
		return _inputWQPDCDataSet;
	}

	public PDCDataSet getInputWQPDCDataSet(TsVariant variant) {
		return _variantPDCDataSets.get(variant);
	}

	public List<TsVariant> getInputTSVariants() {
		return _inputTSVariants;
	}

	/**
	 * Removes a variant and its data sets and writes the alternative to its file (left modified
	 * when that fails); false when the alternative does not have it.
	 */
	public boolean deleteVariant(TsVariant variant) {
		// An unknown variant returns false before anything is changed or written.
		if (!_inputTSVariants.remove(variant)) {
			return false;
		}
		_variantTSDataSets.remove(variant);
		_variantPDCDataSets.remove(variant);
		// Marked modified before the write; writeFile clears the flag only on success, so after a
		// failed write the alternative stays modified.
		setModified(true);
		writeFile(getIdentifier());
		return true;
	}

	/**
	 * The alternative's values of the network's global variables: for each time-series global
	 * variable the record its input data set maps to it (by name and parameter); made when first
	 * asked for after the input data set is given.
	 */
	public GVDataSet getInputGVDataSet() {
		// Built only once; after that the same set is returned even if the network's variables
		// change, until setTSDataSets clears it.
		if (_inputGVDataSet == null && _inputTSDataSet != null && _system != null) {
			_inputGVDataSet = new GVDataSet();
			for (GlobalVariable gv : _system.getInputGlobalVariables(GlobalVariableType.TIME_SERIES)) {
				// The cast relies on the network returning TimeSeriesGlobalVariable objects for
				// the TIME_SERIES type; the record is matched by the variable's name and parameter
				// type.
				TSRecord record = _inputTSDataSet.getTSRecord(gv.getName(), ((TimeSeriesGlobalVariable) gv).getParameterType());
				// A variable with no matching record in the input set is left out of the set.
				if (record != null) {
					AltTimeSeriesGlobalData data = new AltTimeSeriesGlobalData(gv.getName());
					data.setIndex(gv.getIndex());
					data.setDSSLocation(record.getDSSFilename(), record.getDSSPathname());
					_inputGVDataSet.getGVRecords().add(data);
				}
			}
		}
		return _inputGVDataSet;
	}

	/**
	 * The operation set chosen for the reservoir of this index (0, the first, when none was
	 * chosen).
	 */
	public int getResOpSetSelection(int reservoirIndex) {
		Integer sel = _resOpSetSelection.get(reservoirIndex);
		return sel == null ? 0 : sel;
	}

	public int getResSysOpSetSelection(int systemIndex) {
		Integer sel = _resSysOpSetSelection.get(systemIndex);
		return sel == null ? 0 : sel;
	}

	/**
	 * The multiplier of a local inflow of a junction (1 when the alternative sets none).
	 */
	public double getLocationInflowFactor(JunctionElement junction, String location) {
		// For example, junction "J1" and location "Local" look up the key "J1~Local".
		Double factor = _locationInflowFactors.get(junction.getName() + "~" + location);
		return factor == null ? 1.0 : factor;
	}

	/**
	 * Sets the multiplier of a local inflow of a junction; 1 removes it (the default).
	 */
	public void setLocationInflowFactor(JunctionElement junction, String location, double factor) {
		String key = junction.getName() + "~" + location;
		// An exact comparison: only a factor of exactly 1.0 removes the entry and restores the
		// default.
		if (factor == 1.0) {
			_locationInflowFactors.remove(key);
		} else {
			_locationInflowFactors.put(key, factor);
		}
	}

	public List<HindcastData> getHindcastData() {
		return _hindcastData;
	}

	public boolean getComputeUnReg() {
		return _computeUnReg;
	}

	public boolean getComputeHoldout() {
		return _computeHoldout;
	}

	public int getFlowComputeType() {
		return _flowComputeType;
	}

	public int getLogLevel() {
		return _logLevel;
	}

	public int getUnitSystem() {
		return _unitSystem;
	}

	public void setComputeUnReg(boolean computeUnReg) {
		_computeUnReg = computeUnReg;
	}

	public void setComputeHoldout(boolean computeHoldout) {
		_computeHoldout = computeHoldout;
	}

	public void setFlowComputeType(int flowComputeType) {
		_flowComputeType = flowComputeType;
	}

	public void setLogLevel(int logLevel) {
		_logLevel = logLevel;
	}

	public int getTimeStep() {
		return _timeStep;
	}

	public int getTimeStepIncrement() {
		return _timeStepIncrement;
	}

	/** sets the compute time step: count units of increment (1 minutes, 2 hours, 3 days) */
	public void setTimeStep(int timeStep, int increment) {
		_timeStep = timeStep;
		_timeStepIncrement = increment;
	}

	public HotstartOptions getHotstartOptions() {
		return _hotstartOptions;
	}

	public DssOutputData getWriteDSSOutputDataTable() {
		return _dssOutputData;
	}

	public ReservoirYieldAnalysis2 getReservoirYieldAnalysis() {
		return _reservoirYieldAnalysis;
	}

	public void setReservoirYieldAnalysis(ReservoirYieldAnalysis2 analysis) {
		_reservoirYieldAnalysis = analysis;
	}

	public ReverseReservoirYieldAnalysis getReverseReservoirYieldAnalysis() {
		return _reverseReservoirYieldAnalysis;
	}

	public void setReverseReservoirYieldAnalysis(ReverseReservoirYieldAnalysis analysis) {
		_reverseReservoirYieldAnalysis = analysis;
	}

	public ReverseWaterAccountYieldAnalysis getReverseWaterAccountYieldAnalysis() {
		return _reverseWaterAccountYieldAnalysis;
	}

	public void setReverseWaterAccountYieldAnalysis(ReverseWaterAccountYieldAnalysis analysis) {
		_reverseWaterAccountYieldAnalysis = analysis;
	}

	public ReservoirStorageVsYieldAnalysis getReservoirStorageVsYieldAnalysis() {
		return _reservoirStorageVsYieldAnalysis;
	}

	public void setReservoirStorageVsYieldAnalysis(ReservoirStorageVsYieldAnalysis analysis) {
		_reservoirStorageVsYieldAnalysis = analysis;
	}

	public WaterAccountYieldAnalysis getWaterAccountYieldAnalysis() {
		return _waterAccountYieldAnalysis;
	}

	public void setWaterAccountYieldAnalysis(WaterAccountYieldAnalysis analysis) {
		_waterAccountYieldAnalysis = analysis;
	}

	public void setWaterAccountSet(WaterAccountSet set) {
		_waterAccountSet = set;
	}

	public WaterAccountSet getWaterAccountSet() {
		return _waterAccountSet;
	}

	public boolean hasWaterQualityOptions() {
		return _waterQualityOptions != null;
	}

	public AltWaterQualityOptions getWaterQualityOptions() {
		return _waterQualityOptions;
	}

	public List<AbstractAltPluginData> getPluginData() {
		return _plugins;
	}

	/** adds the proxies of the series the plug-ins need to the compute's (mode as RssSystem's) */
	public Vector getActiveTSProxies(Vector list, int mode) {
		for (AbstractAltPluginData data : _plugins) {
			// Each plug-in receives the list the previous one returned, so all of their proxies
			// gather in the list that is finally returned.
			list = data.getActiveTSProxies(list, mode);
		}
		return list;
	}

	////////////////////////////////////////////////////////////////////////
	// file

	@Override
	public boolean readFile(Identifier id) {
		// Without a path nothing is read, and the base class is not called.
		if (id == null || id.getPath() == null) {
			return false;
		}
		// The base class reads first; the loop below then reads the same path line by line.
		super.readFile(id);
		File file = new File(id.getPath());
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				// The analysis reads its block up to its end line, so the loop resumes after the
				// block.
				if (readYieldAnalysis(line, in)) {
					continue;
				}
				// A line "PlugIn:<type>" opens a plug-in block; the type is the text after the
				// prefix.
				if (line.startsWith(PLUGIN)) {
					readPlugIn(line.substring(PLUGIN.length()), in);
					continue;
				}
				String type = RMAIO.getType(line, "=");
				// type and token are the key and value on either side of "="; a line without a
				// value gives a null token and is skipped.
				String token = RMAIO.getParam(line, "=");
				// The DSS output data and the water-quality options see every line first, and a
				// key either of them claims never reaches the switch below.
				if (token == null || _dssOutputData.parseLine(type, token)
						|| _waterQualityOptions.parseLine(type, token)) {
					continue;
				}
				// Compound values are separated by "|", for example "ResOpSet=4|2" selects
				// operation set 2 for reservoir 4; an index that cannot be parsed becomes -1.
				String[] parts = token.split("\\|");
				switch (type) {
				case "Name": setName(token); break;
				case "Description": setDescription(token); break;
				case "Network": _systemPath = token; break;
				case "NetworkIndex": _systemIndex = RMAIO.parseInt(token, 0); break;
				case "InputTS": _inputTSPath = token; break;
				case "OutputTS": _outputTSPath = token; break;
				case "InputWQTS": _inputWQTSDataSet = readDataSet(token); break;
				// A value without "|" makes parts[1] throw, and the catch below turns that into a
				// failed read.
				case "InputWQTSVariant": {
					TsVariant variant = new TsVariant(parts[0]);
					_inputTSVariants.add(variant);
					_variantTSDataSets.put(variant, readDataSet(parts[1]));
					break;
				}
				case "ResOpSet": _resOpSetSelection.put(RMAIO.parseInt(parts[0], -1), RMAIO.parseInt(parts[1], 0)); break;
				case "ResSysOpSet": _resSysOpSetSelection.put(RMAIO.parseInt(parts[0], -1), RMAIO.parseInt(parts[1], 0)); break;
				// parts[0] is already the "junction~location" key that getLocationInflowFactor
				// builds; a factor that cannot be parsed becomes 1.0.
				case "InflowFactor": _locationInflowFactors.put(parts[0], RMAIO.parseDouble(parts[1], 1.0)); break;
				case "Lookback": {
					// Fields in writeFile's order: key, variable id, type, then the value, which
					// defaults to 0.
					HindcastData hd = new HindcastData(parts[0], RMAIO.parseInt(parts[1], -1), RMAIO.parseInt(parts[2], 0));
					hd.setValue(RMAIO.parseDouble(parts[3], 0.0));
					_hindcastData.add(hd);
					break;
				}
				case "ComputeUnReg": _computeUnReg = Boolean.parseBoolean(token); break;
				case "ComputeHoldout": _computeHoldout = Boolean.parseBoolean(token); break;
				case "FlowComputeType": _flowComputeType = RMAIO.parseInt(token, 0); break;
				case "LogLevel": _logLevel = RMAIO.parseInt(token, 3); break;
				case "UnitSystem": _unitSystem = RMAIO.parseInt(token, 0); break;
				case "TimeStep": _timeStep = RMAIO.parseInt(token, 1); break;
				case "TimeStepIncrement": _timeStepIncrement = RMAIO.parseInt(token, 2); break;
				case "Hotstart": _hotstartOptions.setEnabled(Boolean.parseBoolean(token)); break;
				case "HotstartSave": _hotstartOptions.setSaveEnabled(Boolean.parseBoolean(token)); break;
				case "HotstartSaveInterval": _hotstartOptions.setSaveInterval(RMAIO.parseInt(token, 0)); break;
				case "RunWQ": _waterQualityOptions.setRunWq(Boolean.parseBoolean(token)); break;
				// The WaterAccountSet line creates the set, so it must come before that set's
				// description, zone, account and rule lines, which writeFile writes after it;
				// otherwise the null set throws and the read fails.
				case "WaterAccountSet": _waterAccountSet = new WaterAccountSet(token); break;
				case "WaterAccountSetDescription": _waterAccountSet.setDescription(token); break;
				case "WaterAccountZone": _waterAccountSet.getResZoneRefs().add(StorageZoneRef.parse(token)); break;
				case "WaterAccount": _waterAccountSet.getWaterAccounts().add(WaterAccount.parse(token)); break;
				case "WaterAccountRule":
					// The number before the first "|" picks the account; everything after that "|"
					// is parsed as the rule reference.
					_waterAccountSet.getWaterAccountSet(RMAIO.parseInt(parts[0], -1)).getRuleRefs()
						.add(YieldAnalysisRuleRef.parse(token.substring(token.indexOf('|') + 1)));
					break;
				default: break;
				}
			}
		} catch (IOException | RuntimeException e) {
			printErrorMessage("Failed to read alternative " + file + ": " + e);
			return false;
		}
		// Only a complete read clears the modified flag.
		setModified(false);
		return true;
	}

	@Override
	public boolean writeFile(Identifier id) {
		File file = new File(id.getPath());
		// Opening the writer truncates the file, so a write that fails part way leaves only the
		// lines written up to that point.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
			// line() writes nothing for a null value, so a missing field has no line and readFile
			// keeps its default.
			line(out, "Name", getName());
			line(out, "Description", getDescription());
			line(out, "Network", _systemPath);
			line(out, "NetworkIndex", _systemIndex);
			line(out, "InputTS", _inputTSPath);
			line(out, "OutputTS", _outputTSPath);
			line(out, "InputWQTS", pathOf(_inputWQTSDataSet));
			for (TsVariant variant : _inputTSVariants) {
				line(out, "InputWQTSVariant", variant.getName() + "|" + pathOf(_variantTSDataSets.get(variant)));
			}
			for (Map.Entry<Integer, Integer> e : _resOpSetSelection.entrySet()) {
				line(out, "ResOpSet", e.getKey() + "|" + e.getValue());
			}
			for (Map.Entry<Integer, Integer> e : _resSysOpSetSelection.entrySet()) {
				line(out, "ResSysOpSet", e.getKey() + "|" + e.getValue());
			}
			for (Map.Entry<String, Double> e : _locationInflowFactors.entrySet()) {
				line(out, "InflowFactor", e.getKey() + "|" + e.getValue());
			}
			for (HindcastData hd : _hindcastData) {
				// The same four fields, in the same order, that the Lookback case of readFile
				// expects.
				line(out, "Lookback", hd.getKeyString() + "|" + hd.getVariableId() + "|" + hd.getType() + "|" + hd.getValue());
			}
			line(out, "ComputeUnReg", _computeUnReg);
			line(out, "ComputeHoldout", _computeHoldout);
			line(out, "FlowComputeType", _flowComputeType);
			line(out, "LogLevel", _logLevel);
			line(out, "UnitSystem", _unitSystem);
			line(out, "TimeStep", _timeStep);
			line(out, "TimeStepIncrement", _timeStepIncrement);
			line(out, "Hotstart", _hotstartOptions.isEnabled());
			line(out, "HotstartSave", _hotstartOptions.isSaveEnabled());
			line(out, "HotstartSaveInterval", _hotstartOptions.getSaveInterval());
			line(out, "RunWQ", _waterQualityOptions.shouldRunWq());
			// These lines are read back through _waterQualityOptions.parseLine before the switch
			// in readFile sees them.
			for (Map.Entry<String, Object> e : _waterQualityOptions.toLines().entrySet()) {
				line(out, e.getKey(), e.getValue());
			}
			// The set's own lines come before its zones and accounts, the order readFile requires.
			if (_waterAccountSet != null) {
				line(out, "WaterAccountSet", _waterAccountSet.getName());
				line(out, "WaterAccountSetDescription", _waterAccountSet.getDescription());
				for (StorageZoneRef ref : _waterAccountSet.getResZoneRefs()) {
					line(out, "WaterAccountZone", ref.toLine());
				}
				for (WaterAccount account : _waterAccountSet.getWaterAccounts()) {
					line(out, "WaterAccount", account.toLine());
					for (YieldAnalysisRuleRef ref : account.getRuleRefs()) {
						// Each rule line is prefixed with its account's index, which readFile uses
						// to find the account again.
						line(out, "WaterAccountRule", account.getIndex() + "|" + ref.toLine());
					}
				}
			}
			// Each analysis writes its own begin and end lines, which readYieldAnalysis matches on
			// reading.
			for (YieldAnalysis analysis : new YieldAnalysis[] {_reservoirYieldAnalysis, _reverseReservoirYieldAnalysis,
					_reverseWaterAccountYieldAnalysis, _reservoirStorageVsYieldAnalysis, _waterAccountYieldAnalysis}) {
				if (analysis != null) {
					analysis.writeFile(out, this);
				}
			}
			_dssOutputData.write(out);
			// Each plug-in writes its own block, which readFile hands back to readPlugIn.
			for (AbstractAltPluginData data : _plugins) {
				data.write(out);
			}
		} catch (IOException e) {
			printErrorMessage("Failed to write alternative " + file + ": " + e);
			return false;
		}
		// Called after the try block, so the file is already closed when the base class writes.
		super.writeFile(id);
		setModified(false);
		return true;
	}

	/**
	 * When the line begins the block of a yield analysis (as its writeFile writes it), reads the
	 * analysis from the lines that follow, up to the end of its block, into the alternative.
	 * False for any other line.
	 */
	private boolean readYieldAnalysis(String line, BufferedReader in) throws IOException {
		YieldAnalysis analysis;
		// Matched on the trimmed line; two of the begin lines come from the analysis classes'
		// constants, the others are literals.
		switch (line.trim()) {
		case "ReservoirYieldAnalysisBegin":
			// Each case creates a new analysis and stores it in the alternative's field, replacing
			// any read or set earlier.
			analysis = _reservoirYieldAnalysis = new ReservoirYieldAnalysis2();
			break;
		case ReverseReservoirYieldAnalysis.BEGIN:
			analysis = _reverseReservoirYieldAnalysis = new ReverseReservoirYieldAnalysis(this);
			break;
		case "ReverseWaterAccountYieldAnalysisBegin":
			analysis = _reverseWaterAccountYieldAnalysis = new ReverseWaterAccountYieldAnalysis(this);
			break;
		case ReservoirStorageVsYieldAnalysis.BEGIN:
			analysis = _reservoirStorageVsYieldAnalysis = new ReservoirStorageVsYieldAnalysis(this);
			break;
		case "WaterAccountYieldAnalysisBegin":
			analysis = _waterAccountYieldAnalysis = new WaterAccountYieldAnalysis();
			break;
		default:
			return false;
		}
		// The analysis consumes the lines up to its end line from the same reader.
		analysis.readFile(in);
		return true;
	}

	/** the data set of the file (its records), read as the compute reads the input data set */
	private static TSDataSet readDataSet(String path) {
		// Reads the records of the file the path names; this method does not check whether that
		// read succeeded.
		TSDataSet set = new TSDataSet();
		Identifier id = new Identifier(path);
		set.setIdentifier(id);
		set.readFile(id);
		return set;
	}

	private static String pathOf(TSDataSet set) {
		return set == null || set.getIdentifier() == null ? null : set.getIdentifier().getPath();
	}

	private static final String PLUGIN = "PlugIn:";

	/** reads the block of the plug-in of the type (an unknown plug-in's block is passed over) */
	private void readPlugIn(String type, BufferedReader in) throws IOException {
		// Only the plug-in type equal to OSAltPluginData's type string is known; any other type is
		// warned about and skipped.
		AbstractAltPluginData data = OSAltPluginData.OS_PLUGIN_STRING.equals(type) ? new OSAltPluginData() : null;
		if (data == null) {
			printWarningMessage("Alternative " + getName() + ": unknown plug-in " + type);
			String line;
			// Skips the lines up to and including the first one beginning "PlugInEnd", or to the
			// end of the file.
			while ((line = in.readLine()) != null && !line.startsWith("PlugInEnd")) {
				// its lines
			}
			return;
		}
		// The alternative is set before the read, so the plug-in data is tied to it while it
		// reads.
		data.setAlternative(this);
		data.read(in);
		_plugins.add(data);
	}

	private static void line(BufferedWriter out, String key, Object value) throws IOException {
		// A value is written through string concatenation, so booleans become "true" or "false",
		// which Boolean.parseBoolean reads back.
		if (value != null) {
			out.write(key + "=" + value);
			out.newLine();
		}
	}
}
