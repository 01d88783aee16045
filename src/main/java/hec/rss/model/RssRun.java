/*
 * One simulation run: the compute of one alternative over a time window. The run file holds the
 * alternative's path, the DSS output file, the compute type, run id, forecast directory, log
 * level, the time window, the last compute status and the run's overrides. call() computes the
 * run with the classic rule solver (the other compute types than the regulated one are routed by
 * the matrix engine, ComputeEngine) and writes the results; the messages of the last compute are
 * kept as RunMessages and passed on to the run's user interface.
 *
 * The compute (call): the network gets the run, the compute arrays of its time series are sized
 * to the window and the input series of the alternative are loaded into them (local inflows times
 * the alternative's multipliers); every function, rule and state variable is initialized; the
 * lookback steps take their known values (a reach routes its lookback), or the state restored
 * from the run's hotstart file; then, step by step and block by block (upstream to downstream),
 * the reservoirs' physical limits are integrated over the step, the tandem rules are balanced, the
 * rule solver sets the releases and each element's function computes the step, repeated for the
 * compute passes of the compute options; the state variables are evaluated after each step, and
 * the hotstart state is saved at the alternative's interval of steps (else at the end). A canceled
 * network stops the compute at the next step. When the alternative runs water quality, the compute has a WQRun,
 * whose model must pass its consistency checks before the compute goes on, finalized when the
 * compute ends.
 */
package hec.rss.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.Identifier;
import hec.model.MessagePrinter;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.globalvariable.AltTimeSeriesGlobalData;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableData;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;
import hec.rss.model.rs4engine.ComputeEngine;
import hec.rss.server.RssComputeOptions;
import hec.rss.wq.model.WQRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

import rma.util.RMAIO;

public class RssRun implements Callable<Integer> {

	/**
	 * Kind of a run message, one per print method.
	 */
	public enum MsgType {
		MESSAGE, WARNING, ERROR
	}

	/**
	 * Names of the compute types, indexed by the compute type.
	 */
	public static final String[] COMPUTE_TYPE_NAME = {"Regulated", "Unregulated", "Holdout", "Ensemble", "Incremental"};

	/** Return codes of call(). */
	static final int COMPUTE_OK = 0;
	static final int COMPUTE_ERROR = 1;
	static final int COMPUTE_CANCELED = 3;

	private String _name;
	private String _description;
	private Identifier _identifier;
	private Object _workspace;
	private Object _userInterface;
	private Object _proxyList;
	private String _altPath;
	private String _dssOutputFile;
	private int _computeType;
	private String _runId;
	private String _forecastDir;
	private int _logLevel = 3;
	private String _startTime;
	private String _endTime;
	private String _lookbackTime;
	private int _timeStep = 1;
	private int _timeIncrement = 2;
	private long _lastModifiedTime;
	private ComputeStatus _lastComputeStatus = ComputeStatus.NOT_COMPUTED;
	private ReleaseOverrides _releaseOverrides = new ReleaseOverrides();
	private ReleaseOverrides _diversionOverrides = new ReleaseOverrides();
	private ReleaseOverrides _elevationOverrides = new ReleaseOverrides();
	private transient RssAlt _alternative;
	private transient RunTimeWindow _window;
	private transient WQRun _wqRun;
	private final transient List<RunMessage> _messages = Collections.synchronizedList(new ArrayList<>());

	public RssRun() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public Identifier getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(Identifier id) {
		_identifier = id;
	}

	public Object getWorkspace() {
		return _workspace;
	}

	public void setWorkspace(Object workspace) {
		_workspace = workspace;
	}

	public Object getUserInterface() {
		return _userInterface;
	}

	public void setUserInterface(Object ui) {
		_userInterface = ui;
	}

	public Object getProxyList() {
		return _proxyList;
	}

	public void setProxyList(Object proxyList) {
		_proxyList = proxyList;
	}

	public String getAltPath() {
		return _altPath;
	}

	public void setAltPath(String path) {
		_altPath = path;
	}

	public RssAlt getAlternative() {
		return _alternative;
	}

	public void setAlternative(RssAlt alt) {
		_alternative = alt;
		if (alt != null && alt.getIdentifier() != null && _altPath == null) {
			_altPath = alt.getIdentifier().getPath();
		}
	}

	public RssSystem getNetwork() {
		return _alternative == null ? null : _alternative.getSystem();
	}

	public String getDSSOutputFile() {
		return _dssOutputFile;
	}

	public void setDSSOutputFile(String file) {
		_dssOutputFile = file;
	}

	/**
	 * The run's DSS output file; with makeDirectory its folder is created when missing.
	 */
	public String getOutputFile(boolean makeDirectory) {
		if (makeDirectory && _dssOutputFile != null) {
			File parent = new File(_dssOutputFile).getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
		}
		return _dssOutputFile;
	}

	public DSSManager getDSSFileManager() {
		RssSystem system = getNetwork();
		return system == null ? null : system.getDSSFileManager();
	}

	public int getComputeType() {
		return _computeType;
	}

	public void setComputeType(int type) {
		_computeType = type;
	}

	public String getRunId() {
		return _runId;
	}

	public void setRunId(String runId) {
		_runId = runId;
	}

	public void setForecastDir(String dir) {
		_forecastDir = dir;
	}

	/**
	 * The run's log level; 0 (unset) takes the alternative's.
	 */
	public int getLogLevel() {
		if (_logLevel <= 0 && _alternative != null) {
			return _alternative.getLogLevel();
		}
		return _logLevel;
	}

	public int getUnitSystem() {
		return _alternative == null ? 0 : _alternative.getUnitSystem();
	}

	public long getLastModifiedTime() {
		return _lastModifiedTime;
	}

	public void setLastModifiedTime(long time) {
		_lastModifiedTime = time;
	}

	public long getRunModifiedTime() {
		return _lastModifiedTime;
	}

	public ComputeStatus getLastComputeStatus() {
		return _lastComputeStatus;
	}

	public void setLastComputeStatus(ComputeStatus status) {
		_lastComputeStatus = status;
	}

	public ReleaseOverrides getReleaseOverrides() {
		return _releaseOverrides;
	}

	public ReleaseOverrides getDiversionOverrides() {
		return _diversionOverrides;
	}

	public ReleaseOverrides getElevationOverrides() {
		return _elevationOverrides;
	}

	public GVDataSet getInputGVData() {
		return _alternative == null ? null : _alternative.getInputGVDataSet();
	}

	public WQRun getWQRun() {
		return _wqRun;
	}

	/**
	 * The regulated results: the alternative's output time-series data set.
	 */
	public TSDataSet getRegOutputTSData() {
		return _alternative == null ? null : _alternative.getOutputTSDataSet();
	}

	public TSRecord getTSRecordByPathParts(String location, String parameter) {
		TSDataSet out = getRegOutputTSData();
		return out == null ? null : out.getTSRecord(location, parameter);
	}

	/**
	 * The run's time window, built from its start, end and lookback times and time step.
	 */
	public RunTimeWindow getRunTimeWindow() {
		if (_window == null && _startTime != null && _endTime != null) {
			HecTime lookback = new HecTime(_lookbackTime != null ? _lookbackTime : _startTime);
			_window = new RunTimeWindow(new HecTime(_startTime), new HecTime(_endTime), lookback);
			_window.setTimeStep(_timeStep, _timeIncrement);
		}
		return _window;
	}

	/**
	 * Sets the window from its times ("ddMMMyyyy HHmm") and time step (as RunTimeWindow.setTimeStep
	 * takes it).
	 */
	public void setRunTimeWindow(String start, String end, String lookback, int timeStep, int timeIncrement) {
		_startTime = start;
		_endTime = end;
		_lookbackTime = lookback;
		_timeStep = timeStep;
		_timeIncrement = timeIncrement;
		_window = null;
	}

	public String getTimeWindowString() {
		RunTimeWindow w = getRunTimeWindow();
		if (w == null) {
			return "";
		}
		return w.getStartTime().dateAndTime(4) + " - " + w.getEndTime().dateAndTime(4);
	}

	/**
	 * The file the run saves its hotstart state in, next to its DSS output file.
	 */
	public String getHotstartFile() {
		String base = _dssOutputFile != null ? RMAIO.getDirectoryFromPath(new File(_dssOutputFile).getAbsolutePath())
				: System.getProperty("user.dir");
		return new File(base, RMAIO.userNameToFileName(_name == null ? "run" : _name) + ".hotstart").getPath();
	}

	public List<RunMessage> getRunMessages() {
		return new ArrayList<>(_messages);
	}

	public void printMessage(String message) {
		addMessage(message, MsgType.MESSAGE);
	}

	public void printWarningMessage(String message) {
		addMessage(message, MsgType.WARNING);
	}

	public void printErrorMessage(String message) {
		addMessage(message, MsgType.ERROR);
	}

	private void addMessage(String message, MsgType type) {
		_messages.add(new RunMessage(message, type));
		String text = type == MsgType.WARNING ? "Warning: " + message : message;
		if (_userInterface instanceof MessagePrinter) {
			MessagePrinter ui = (MessagePrinter) _userInterface;
			if (type == MsgType.ERROR) {
				ui.printErrorMessage(text);
			} else {
				ui.printLogMessage(text);
			}
		} else if (type == MsgType.ERROR) {
			System.err.println(text);
		} else {
			System.out.println(text);
		}
	}

	////////////////////////////////////////////////////////////////////////
	// run file

	public boolean readFile(Identifier id) {
		if (id == null || id.getPath() == null) {
			return false;
		}
		File file = new File(id.getPath());
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				String type = RMAIO.getType(line, "=");
				String token = RMAIO.getParam(line, "=");
				if (token == null) {
					continue;
				}
				switch (type) {
				case "Name": _name = token; break;
				case "Description": _description = token; break;
				case "Alternative": _altPath = token; break;
				case "DSSOutputFile": _dssOutputFile = token; break;
				case "ComputeType": _computeType = RMAIO.parseInt(token, 0); break;
				case "RunId": _runId = token; break;
				case "ForecastDir": _forecastDir = token; break;
				case "LogLevel": _logLevel = RMAIO.parseInt(token, 0); break;
				case "StartTime": _startTime = token; break;
				case "EndTime": _endTime = token; break;
				case "LookbackTime": _lookbackTime = token; break;
				case "TimeStep": _timeStep = RMAIO.parseInt(token, 1); break;
				case "TimeIncrement": _timeIncrement = RMAIO.parseInt(token, 2); break;
				case "ComputeStatus": _lastComputeStatus = ComputeStatus.valueOf(token); break;
				case "ReleaseOverride": _releaseOverrides.read(in, token, type); break;
				case "DiversionOverride": _diversionOverrides.read(in, token, type); break;
				case "ElevationOverride": _elevationOverrides.read(in, token, type); break;
				default: break;
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			printErrorMessage("Failed to read simulation run " + file + ": " + e);
			return false;
		}
		_window = null;
		_lastModifiedTime = file.lastModified();
		return true;
	}

	public boolean writeFile(Identifier id) {
		File file = new File(id.getPath());
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
			writeLine(out, "Name", _name);
			writeLine(out, "Description", _description);
			writeLine(out, "Alternative", _altPath);
			writeLine(out, "DSSOutputFile", _dssOutputFile);
			writeLine(out, "ComputeType", String.valueOf(_computeType));
			writeLine(out, "RunId", _runId);
			writeLine(out, "ForecastDir", _forecastDir);
			writeLine(out, "LogLevel", String.valueOf(_logLevel));
			writeLine(out, "StartTime", _startTime);
			writeLine(out, "EndTime", _endTime);
			writeLine(out, "LookbackTime", _lookbackTime);
			writeLine(out, "TimeStep", String.valueOf(_timeStep));
			writeLine(out, "TimeIncrement", String.valueOf(_timeIncrement));
			writeLine(out, "ComputeStatus", _lastComputeStatus.name());
			_releaseOverrides.write(out, "ReleaseOverride");
			_diversionOverrides.write(out, "DiversionOverride");
			_elevationOverrides.write(out, "ElevationOverride");
		} catch (IOException e) {
			printErrorMessage("Failed to write simulation run " + file + ": " + e);
			return false;
		}
		_lastModifiedTime = file.lastModified();
		return true;
	}

	private static void writeLine(BufferedWriter out, String key, String value) throws IOException {
		if (value != null) {
			out.write(key + "=" + value);
			out.newLine();
		}
	}

	////////////////////////////////////////////////////////////////////////
	// compute

	/**
	 * Computes the run; returns 0 when it succeeded, 3 when it was canceled and another code when
	 * it failed. The status is kept as the last compute status.
	 */
	@Override
	public Integer call() {
		_messages.clear();
		_lastComputeStatus = ComputeStatus.UNKNOWN;
		int code;
		RssSystem system = getNetwork();
		try {
			ReverseWaterAccountYieldAnalysis yield = _alternative == null ? null : _alternative.getReverseWaterAccountYieldAnalysis();
			code = yield == null ? compute(system) : computeYieldAnalysis(system, yield);
		} catch (RuntimeException e) {
			printErrorMessage("Compute of " + _name + " failed: " + e);
			e.printStackTrace();
			code = COMPUTE_ERROR;
		}
		if (_wqRun != null) {
			_wqRun.finalizeCompute();
		}
		if (system != null && system.isComputeCanceled()) {
			code = COMPUTE_CANCELED;
			_lastComputeStatus = ComputeStatus.CANCELED;
			printWarningMessage("Compute of " + _name + " canceled");
		} else {
			_lastComputeStatus = code == COMPUTE_OK ? ComputeStatus.SUCCESSFUL : ComputeStatus.FAILED;
		}
		return code;
	}

	private int compute(RssSystem system) {
		if (system == null) {
			printErrorMessage("Simulation run " + _name + " has no alternative or network to compute");
			return COMPUTE_ERROR;
		}
		RunTimeWindow window = getRunTimeWindow();
		if (window == null) {
			printErrorMessage("Simulation run " + _name + " has no time window");
			return COMPUTE_ERROR;
		}
		printMessage("Computing " + _name + " (" + COMPUTE_TYPE_NAME[_computeType] + ") " + getTimeWindowString());
		system.setRssRun(this);
		_wqRun = _alternative.getWaterQualityOptions().shouldRunWq() ? new WQRun(this) : null;
		if (_wqRun != null && !_wqRun.checkModel()) {
			printErrorMessage("The water quality model of " + _alternative.getName() + " failed its consistency checks");
			return COMPUTE_ERROR;
		}

		prepareTimeSeries(system, window);

		List<Element> elements = computeElements(system);
		// elements without blocks: the network has a loop (it says so)
		if (elements.isEmpty() && !system.getElementVector().isEmpty()) {
			return COMPUTE_ERROR;
		}
		if (!initialize(system, elements)) {
			return COMPUTE_ERROR;
		}

		HotstartOptions hotstart = _alternative.getHotstartOptions();
		RunTimeStep step = new RunTimeStep(window);
		int firstStep = window.getNumLookbackSteps() + 1;
		// Element by element, upstream to downstream: a reach routes its whole lookback at
		// once (its inflow's lookback is complete by then), the others step by step.
		for (Element e : elements) {
			Function f = e.getFunction();
			if (f instanceof Routing) {
				((Routing) f).computeHindcast(window, 0);
			} else if (f != null) {
				for (int i = 0; i <= window.getNumLookbackSteps(); i++) {
					step.setStep(i);
					f.computeHindcastStep(step);
				}
			}
		}
		for (int i = 0; i <= window.getNumLookbackSteps(); i++) {
			step.setStep(i);
			for (StateVariable sv : stateVariables(system)) {
				sv.evaluateHindcast(step);
			}
		}
		// a hotstart takes the saved state over the lookback
		if (hotstart.isEnabled() && !restoreHotstart(elements)) {
			return COMPUTE_ERROR;
		}
		if (_computeType != 0) {
			// the rule solver regulates; the other compute types are routed by the matrix engine
			ComputeEngine engine = new ComputeEngine();
			engine.initialize(system, window, this, _computeType, true);
			if (!engine.compute()) {
				return COMPUTE_ERROR;
			}
			writeResults(system);
			return COMPUTE_OK;
		}

		int passes = 1;
		RssComputeOptions options = system.getComputeOptions();
		if (options != null) {
			passes = Math.max(1, options.getMinComputePasses());
		}
		int rc = computeForecast(system, window, firstStep, passes);
		if (rc != COMPUTE_OK) {
			return rc;
		}

		for (StateVariable sv : stateVariables(system)) {
			sv.runCleanupScript();
		}
		if (hotstart.isSaveEnabled() && hotstart.getSaveInterval() <= 0) {
			saveHotstart(elements, window.getNumSteps());
		}
		writeResults(system);
		return COMPUTE_OK;
	}

	/**
	 * The reverse water-account yield analysis the alternative holds: the compute is repeated,
	 * iteration i with the account's limit scaled by the iteration's start scale, each run
	 * recorded and the next scale and bracket chosen (updateHeuristicScales), until the bracket is
	 * no wider than the analysis' tolerance or the analysis' iterations are done. The account keeps
	 * the scale of the last run.
	 */
	private int computeYieldAnalysis(RssSystem system, ReverseWaterAccountYieldAnalysis analysis) {
		if (analysis.initializeCompute(this) != 0) {
			return COMPUTE_ERROR;
		}
		analysis.applyTolerances();
		if (analysis.loadSatisfyRules(this, analysis.getReservoirElement()) != 0) {
			return COMPUTE_ERROR;
		}
		YieldAnalysisData data = analysis.getYieldAnalysisData();
		for (int i = 1; i <= analysis.getMaxIterations(); i++) {
			analysis.applyScaleToWaterAccount(i);
			printMessage("Yield analysis iteration " + i + ", scale " + data.getStartScale(i));
			if (i > 1 && _wqRun != null) {
				_wqRun.finalizeCompute();
			}
			int code = compute(system);
			if (code != COMPUTE_OK) {
				return code;
			}
			if (analysis.recordIteration(this, i) != 0) {
				return COMPUTE_ERROR;
			}
			analysis.updateHeuristicScales(i);
			if (data.getUpperScale(i + 1) - data.getLowerScale(i + 1) <= analysis.storageToScale(analysis.getTolerance().getValue())) {
				break;
			}
		}
		return COMPUTE_OK;
	}

	/**
	 * Readies the network for the run's window as the compute does (the engine's graph reads it):
	 * its series sized and loaded, its functions, rules and lookback settings initialized. False
	 * when something cannot compute.
	 */
	public boolean prepareCompute() {
		RssSystem system = getNetwork();
		system.setRssRun(this);
		prepareTimeSeries(system, getRunTimeWindow());
		return initialize(system, computeElements(system));
	}

	/**
	 * Sizes every compute array of the network to the window (one value per step, lookback
	 * included) and loads the alternative's input series into the input arrays.
	 */
	private void prepareTimeSeries(RssSystem system, RunTimeWindow window) {
		int n = window.getNumSteps() + 1;
		TSDataSet input = _alternative.getInputTSDataSet();
		if (input != null) {
			// the loaded records follow the run's window and step
			input.initialize(window);
		}
		// mode 0: the computed series; mode 1: the input series
		Vector proxies = system.getActiveTSProxies(system.getActiveTSProxies(new Vector(), 0), 1);
		for (Object o : proxies) {
			TSRecordProxy proxy = (TSRecordProxy) o;
			doubleArrayContainer c = proxy.getTSContainer();
			if (c == null) {
				continue;
			}
			if (c.array == null || c.array.length != n) {
				c.array = new double[n];
			}
			Arrays.fill(c.array, 0.0);
			c.length = n;
			if (proxy.isInput() && input != null) {
				TSRecord rec = input.getTSRecord(proxy.getName(), proxy.getParamName());
				if (rec == null) {
					printWarningMessage("No input time series for " + proxy.getName() + " " + proxy.getParamName());
					continue;
				}
				rec.loadTSData(window.getLookbackTime(), window.getEndTime());
				double[] values = rec.getInterpolatedTSArray(window.getLookbackTime(), window.getEndTime(), window.getTimeStepMinutes());
				if (values != null) {
					System.arraycopy(values, 0, c.array, 0, Math.min(values.length, n));
				}
			}
		}
		// a time-series global variable's series: the alternative's value of it, read for the window
		GVDataSet gvData = _alternative.getInputGVDataSet();
		for (GlobalVariable gv : system.getInputGlobalVariables(GlobalVariableType.TIME_SERIES)) {
			GlobalVariableData data = gvData == null ? null : gvData.getGlobalVariableData(gv.getName(), GlobalVariableType.TIME_SERIES);
			if (data instanceof AltTimeSeriesGlobalData) {
				((AltTimeSeriesGlobalData) data).loadTSData(window.getLookbackTime(), window.getEndTime());
				((TimeSeriesGlobalVariable) gv).setTimeSeriesContainer(((AltTimeSeriesGlobalData) data).getTimeSeriesContainer());
			}
		}
	}

	/**
	 * The active elements of the iteration blocks, upstream to downstream.
	 */
	private static List<Element> computeElements(RssSystem system) {
		List<Element> list = new ArrayList<>();
		for (Object block : system.getIterationBlockList()) {
			for (Element e : ((ElementCollection) block).getElements()) {
				if (e.isActive() && !list.contains(e)) {
					list.add(e);
				}
			}
		}
		return list;
	}

	/**
	 * The active state variables of the network.
	 */
	private static List<StateVariable> stateVariables(RssSystem system) {
		List<StateVariable> list = new ArrayList<>();
		List<?> all = system.getStateVariableList();
		if (all != null) {
			for (Object o : all) {
				if (((StateVariable) o).isActive()) {
					list.add((StateVariable) o);
				}
			}
		}
		return list;
	}

	/**
	 * Initializes the functions, the active rules of every reservoir and diversion, the lookback
	 * settings of the alternative and the state variables. False when something cannot compute.
	 */
	private boolean initialize(RssSystem system, List<Element> elements) {
		boolean ok = true;
		for (Element e : elements) {
			if (e instanceof ReachElement) {
				((ReachElement) e).useRoutingOf(getRunTimeWindow().getTimeStepMinutes());
			}
			Function f = e.getFunction();
			if (f != null && !f.initialize()) {
				printErrorMessage("Failed to initialize " + e.getName());
				ok = false;
			}
		}
		// the rules after every function: a downstream rule's set-up routes through the reaches below
		for (Element e : elements) {
			// a reservoir needs an operation set; a diversion operates by its rules when it has them
			ElementOp op = e instanceof OperationsElement ? ((OperationsElement) e).getElementOp(false) : null;
			if (e instanceof ReservoirElement && (op == null || op.getActiveOpSet() == null)) {
				printErrorMessage("Reservoir " + e.getName() + " has no operation set");
				ok = false;
				continue;
			}
			ok &= op == null || op.getActiveOpSet() == null || op.getActiveOpSet().initializeCompute(system);
			for (OpRule rule : op == null || op.getActiveOpSet() == null ? new ArrayList<OpRule>() : op.getActiveOpSet().getRules(null)) {
				if (!rule.initializeCompute()) {
					printErrorMessage("Failed to initialize rule " + rule.getName() + " of " + e.getName());
					ok = false;
				}
			}
		}
		for (HindcastData hd : _alternative.getHindcastData()) {
			Object o = system.getObjectForKeyString(hd.getKeyString());
			if (o instanceof StateVariable) {
				((StateVariable) o).applyHindcastData(hd);
			} else if (o instanceof Storage) {
				((Storage) o).applyHindcastData(hd);
			} else if (o instanceof AdjustableDiversion) {
				((AdjustableDiversion) o).applyHindcastData(hd);
			}
		}
		// the regulated compute computes every state variable, the others those always computed
		for (Object o : system.getStateVariableList()) {
			((StateVariable) o).setActive(_computeType == 0 || ((StateVariable) o).getAlwaysCompute());
		}
		for (StateVariable sv : stateVariables(system)) {
			if (!sv.initialize() || !sv.runScripInitialize()) {
				printErrorMessage("Failed to initialize state variable " + sv.getName());
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * The forecast steps: per step, block by block (upstream to downstream), per pass the
	 * reservoirs' physical limits are integrated over the step, the rule solver of the block (a
	 * block with reservoirs has one) sets the releases over the step and twice the steps its reaches
	 * lag (so a downstream rule's release reaches its control point, and the later releases that
	 * meet it there are the rule's too) and the functions compute the step, on every pass but the
	 * last also those later steps; the first pass starts from the last release held over them, with
	 * their flows computed, so the flow a downstream rule compares with its limit holds what is on
	 * its way to the control point; then the state variables are evaluated.
	 */
	private int computeForecast(RssSystem system, RunTimeWindow window, int firstStep, int passes) {
		RunTimeStep step = new RunTimeStep(window);
		List<StateVariable> stateVars = stateVariables(system);
		List<Element> elements = computeElements(system);
		List<ElementCollection> blocks = new ArrayList<>();
		List<RuleSolver> solvers = new ArrayList<>();
		List<List<StorageIntegrator2>> integrators = new ArrayList<>();
		List<List<OpController>> controllers = new ArrayList<>();
		TandemCoordinator tandem = new TandemCoordinator(system);
		for (Object o : system.getIterationBlockList()) {
			ElementCollection block = (ElementCollection) o;
			List<StorageIntegrator2> blockIntegrators = new ArrayList<>();
			List<OpController> blockControllers = new ArrayList<>();
			for (Element e : block.getElements()) {
				if (e instanceof ReservoirElement && e.isActive()) {
					ReservoirOp op = ((ReservoirElement) e).getReservoirOp(false);
					blockIntegrators.add(new StorageIntegrator2(op));
					blockControllers.add(op.getController());
				}
			}
			blocks.add(block);
			block.setNumSteps(window.getNumSteps());
			solvers.add(blockIntegrators.isEmpty() ? null : new RuleSolver(system, block, window));
			integrators.add(blockIntegrators);
			controllers.add(blockControllers);
		}
		try {
			for (int i = firstStep; i <= window.getNumSteps(); i++) {
				if (system.isComputeCanceled()) {
					return COMPUTE_CANCELED;
				}
				step.setStep(i);
				for (int b = 0; b < blocks.size(); b++) {
					for (int pass = 0; pass < passes; pass++) {
						int ahead = 0;
						for (int r = 0; r < integrators.get(b).size(); r++) {
							integrators.get(b).get(r).integrate(controllers.get(b).get(r), step);
						}
						if (solvers.get(b) != null) {
							tandem.updateReservoirs(blocks.get(b));
							tandem.applyTandem(step, 1);
							int span = 2 * tandem.getLagSteps() - 1;
							if (pass == 0) {
								solvers.get(b).holdRelease(step, span);
								for (Element e : blocks.get(b).getElements()) {
									if (e.getFunction() != null) {
										e.getFunction().saveFunctionState(1);
									}
								}
								computeSteps(blocks.get(b), step, 0, Math.min(span - 1, window.getNumSteps() - i));
								for (Element e : blocks.get(b).getElements()) {
									if (e.getFunction() != null) {
										e.getFunction().restoreFunctionState(1);
									}
								}
							}
							solvers.get(b).solveSteps(step, span, 0);
							ahead = pass < passes - 1 ? Math.min(span - 1, window.getNumSteps() - i) : 0;
							tandem.reset(step);
						}
						for (Element e : blocks.get(b).getElements()) {
							Function f = e.getFunction();
							// every pass computes the step from the state at its start (kept in slot 1)
							if (f != null && pass == 0) {
								f.saveFunctionState(1);
							} else if (f != null) {
								f.restoreFunctionState(1);
							}
							if (f != null && e.isActive() && f.computeForecastStep(step) > 1) {
								printErrorMessage("Compute of " + e.getName() + " failed at " + step.dateTimeString());
								return COMPUTE_ERROR;
							}
						}
						computeSteps(blocks.get(b), step, 1, ahead);
					}
				}
				for (StateVariable sv : stateVars) {
					sv.evaluate(step);
				}
				system.checkSaveHotstart(i, 0, elements);
			}
		} finally {
			for (RuleSolver solver : solvers) {
				if (solver != null) {
					solver.closeForecasts();
				}
			}
		}
		for (Element e : computeElements(system)) {
			if (e instanceof ReservoirElement) {
				for (OpRule rule : ((ReservoirElement) e).getReservoirOp(false).getActiveOpSet().getRules(null)) {
					rule.evaulatePerformance(window);
					rule.finalizeCompute();
				}
			}
		}
		return COMPUTE_OK;
	}

	/**
	 * Computes the active functions of the block at the steps from to ahead steps after the given
	 * one (0 is that step itself).
	 */
	private static void computeSteps(ElementCollection block, RunTimeStep step, int from, int ahead) {
		for (int k = from; k <= ahead; k++) {
			RunTimeStep later = new RunTimeStep(step);
			later.setStep(step.step + k);
			for (Element e : block.getElements()) {
				if (e.getFunction() != null && e.isActive()) {
					e.getFunction().computeForecastStep(later);
				}
			}
		}
	}

	private boolean restoreHotstart(List<Element> elements) {
		File file = new File(getHotstartFile());
		HotstartState state;
		try {
			state = HotstartState.read(file);
		} catch (IOException e) {
			printErrorMessage("Failed to read hotstart state " + file + ": " + e.getMessage());
			return false;
		}
		boolean ok = true;
		for (Element e : elements) {
			Function f = e.getFunction();
			if (f != null && !f.restoreHotstartState(state)) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Saves the state every function has at the given step into the run's hotstart file.
	 */
	void saveHotstart(List<Element> elements, int stepIndex) {
		HotstartState state = new HotstartState();
		for (Element e : elements) {
			Function f = e.getFunction();
			if (f != null) {
				f.saveHotstartState(state, stepIndex);
			}
		}
		try {
			state.write(new File(getHotstartFile()));
		} catch (IOException e) {
			printErrorMessage("Failed to write hotstart state: " + e.getMessage());
		}
	}

	/**
	 * Writes the computed series the alternative selects for output, and the series of the state
	 * variables, to the run's DSS output file.
	 */
	private void writeResults(RssSystem system) {
		if (_dssOutputFile == null || _alternative.getReadOnly()) {
			return;
		}
		getOutputFile(true);
		getRunTimeWindow();
		DssOutputData selection = _alternative.getWriteDSSOutputDataTable();
		// the records written are the run's results: the readers look them up in the output data set,
		// whose file (beside the alternative's, which names it) a later session reads with the run
		TSDataSet registry = getRegOutputTSData();
		if (registry == null) {
			registry = new TSDataSet();
			String alt = _alternative.getIdentifier() == null ? null : _alternative.getIdentifier().getPath();
			registry.setIdentifier(alt == null ? null : new Identifier(
					new File(new File(alt).getParentFile(), RMAIO.getFileNameNoExtension(alt) + ".output").getPath()));
			_alternative.setTSDataSets(_alternative.getInputTSDataSet(), registry);
			if (alt != null) {
				_alternative.writeFile(_alternative.getIdentifier());
			}
		}
		int written = 0;
		for (Element e : computeElements(system)) {
			for (Object o : e.getComputedTSRecordProxies()) {
				TSRecordProxy proxy = (TSRecordProxy) o;
				if (selection.writeRecord(e.getElementType(), e.getIndex(), proxy.getVariableId())
						&& writeRecord(proxy, null, registry)) {
					written++;
				}
			}
			if (e instanceof ReservoirElement) {
				written += writeZoneSeries((ReservoirElement) e, registry);
			}
		}
		for (StateVariable sv : stateVariables(system)) {
			written += writeRecord(sv.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE), null, registry) ? 1 : 0;
		}
		if (registry.getIdentifier() != null) {
			registry.writeFile(registry.getIdentifier());
		}
		printMessage("Wrote " + written + " records to " + _dssOutputFile);
	}

	/**
	 * Writes the proxy's record (with the values given, or its own) over the run window to the
	 * output file and registers it in the output data set; false when it is not written.
	 */
	private boolean writeRecord(TSRecordProxy proxy, double[] values, TSDataSet registry) {
		TSRecord rec = proxy.getTSRecord();
		if (!(rec instanceof hec.clientapp.model.TSRecordImpl)) {
			return false;
		}
		hec.clientapp.model.TSRecordImpl impl = (hec.clientapp.model.TSRecordImpl) rec;
		if (values != null) {
			impl.getTSContainer().array = values;
			impl.getTSContainer().length = values.length;
		}
		impl.setDSSFilename(_dssOutputFile);
		impl.setTimeWindow(getRunTimeWindow().getLookbackTime(), getRunTimeWindow().getEndTime());
		if (!impl.writeTSData(getDSSFileManager())) {
			return false;
		}
		if (!registry.getTSRecords().contains(impl)) {
			registry.getTSRecords().add(impl);
		}
		return true;
	}

	/**
	 * Writes the elevation and storage of the top of each zone of the reservoir's operation set
	 * (the one the alternative selects) at every step: the zone series the water-account plots
	 * and the yield analyses read. The number of records written.
	 */
	private int writeZoneSeries(ReservoirElement res, TSDataSet registry) {
		OpSet set = res.getReservoirOp().getOperationSet(_alternative.getResOpSetSelection(res.getIndex()));
		if (set == null) {
			return 0;
		}
		set.updateTSProxyList();
		RunTimeStep step = new RunTimeStep(getRunTimeWindow());
		int written = 0;
		for (StorageZone zone : set.getZoneVector()) {
			double[] elev = new double[getRunTimeWindow().getNumSteps() + 1];
			double[] stor = new double[elev.length];
			for (int i = 0; i < elev.length; i++) {
				step.setStep(i);
				elev[i] = zone.getElevation(step);
				stor[i] = res.getStorageFunction().elevationToStorage(elev[i]);
			}
			String name = set.getFullZoneName(zone);
			written += writeRecord(set.getTSRecordProxy(name, OpSet.ZONE_ELEVATION_ID), elev, registry) ? 1 : 0;
			written += writeRecord(set.getTSRecordProxy(name, OpSet.ZONE_STORAGE_ID), stor, registry) ? 1 : 0;
		}
		return written;
	}
}
