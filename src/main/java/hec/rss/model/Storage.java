/*
 * The pool of a reservoir. Its elevation-storage table converts between elevation and storage
 * (storage in acre-feet, flows in cfs: DSDT_TO_Q turns a storage change per second into a flow).
 * Its inflow is the sum of the flows of the pool's incoming nodes; evaporation (a monthly depth
 * over the surface area at the pool elevation, or the input series 18 when evaporation is a time
 * series) and seepage (a flow by elevation, or a constant flow) are taken from it when computed. Its outflow is what the outlets its outgoing nodes lead to release. For a step, computeForecastStep computes the reservoir's outlets at
 * the pool elevation of the step before, then the storage by mass balance (never below the
 * table's smallest storage), and writes its series: 10 elevation, 11 storage, 12 inflow, 13 net
 * inflow, 17 evaporation, 19 seepage, 21 outflow, 201 pool flow (the storage change as a flow).
 * The lookback steps hold the initial elevation.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportSettings;

import rma.util.RMAConst;

public class Storage extends Function implements RssModelVariableConstants {

	/** cubic feet per acre-foot: a storage change (acre-feet) per second as a flow (cfs) */
	public static final double DSDT_TO_Q = 43560.0;

	/** elevation (x) to storage (y) */
	protected PairedValues _elevStorValues = new PairedValues();
	/** elevation (x) to surface area in acres (y), for evaporation */
	protected PairedValues _elevAreaValues = new PairedValues();
	/** evaporation depth (feet) of each month, January first */
	protected double[] _monthlyEvaporation = new double[12];
	/** elevation (x) to seepage flow (y) */
	protected PairedValues _seepageValues = new PairedValues();
	protected boolean _computesEvaporation = false;
	protected boolean _computesSeepage = false;
	/** whether evaporation is the input series FLOW_EVAP_INPUT instead of the monthly depths */
	protected boolean _evapTimeSeries = false;
	/** whether seepage is the constant flow instead of the elevation table */
	protected boolean _constantSeepage = false;
	protected double _seepageConstant = 0.0;
	/** the pool elevation at the start of the run (the lookback steps) */
	protected double _initialElevation = Double.NaN;
	/** whether input series are instantaneous values (else period averages) */
	protected boolean _instantaneousInput = false;

	private transient doubleArrayContainer _elev;
	private transient doubleArrayContainer _stor;
	private transient doubleArrayContainer _inflow;
	private transient doubleArrayContainer _netInflow;
	private transient doubleArrayContainer _evap;
	private transient doubleArrayContainer _seep;
	private transient doubleArrayContainer _outflow;
	private transient doubleArrayContainer _poolFlow;
	private transient doubleArrayContainer _evapInput;

	public Storage() {
		super();
	}

	public Storage(Element element) {
		super(element);
	}

	// ---------------------------------------------------------------- table

	public PairedValues getElevationStorageValues() {
		return _elevStorValues;
	}

	public void setElevationStorageValues(double[] elevations, double[] storages) {
		_elevStorValues = new PairedValues();
		_elevStorValues.setValues(elevations, storages);
	}

	private double[] elevs() {
		double[] x = _elevStorValues.getXValues();
		return x == null ? new double[0] : x;
	}

	private double[] stors() {
		double[] y = _elevStorValues.getYValues();
		return y == null ? new double[0] : y;
	}

	/** the storage at the elevation, interpolated in the table (held at its ends) */
	public double elevationToStorage(double elevation) {
		return interpolate(elevs(), stors(), elevation);
	}

	/** the elevation of the storage, interpolated in the table (held at its ends) */
	public double storageToElevation(double storage) {
		return interpolate(stors(), elevs(), storage);
	}

	/** linear between the points, held at the end values beyond them */
	static double interpolate(double[] x, double[] y, double v) {
		int n = Math.min(x.length, y.length);
		if (n == 0) {
			return Double.NaN;
		}
		if (v <= x[0]) {
			return y[0];
		}
		for (int i = 1; i < n; i++) {
			if (v <= x[i]) {
				double f = (v - x[i - 1]) / (x[i] - x[i - 1]);
				return y[i - 1] + f * (y[i] - y[i - 1]);
			}
		}
		return y[n - 1];
	}

	public double getMinElevation() {
		double[] e = elevs();
		return e.length == 0 ? Double.NaN : e[0];
	}

	public double getMaxElevation() {
		double[] e = elevs();
		return e.length == 0 ? Double.NaN : e[e.length - 1];
	}

	public double getMinStorage() {
		double[] s = stors();
		return s.length == 0 ? Double.NaN : s[0];
	}

	public double getMaxStorage() {
		double[] s = stors();
		return s.length == 0 ? Double.NaN : s[s.length - 1];
	}

	public PairedValues getElevationAreaValues() {
		return _elevAreaValues;
	}

	public void setElevationAreaValues(double[] elevations, double[] areas) {
		_elevAreaValues = new PairedValues();
		_elevAreaValues.setValues(elevations, areas);
	}

	public PairedValues getSeepageValues() {
		return _seepageValues;
	}

	public void setSeepageValues(double[] elevations, double[] flows) {
		_seepageValues = new PairedValues();
		_seepageValues.setValues(elevations, flows);
	}

	/** the evaporation depth of each month (a copy), January first */
	public double[] getMonthlyEvaporation() {
		return _monthlyEvaporation == null ? new double[12] : _monthlyEvaporation.clone();
	}

	public void setMonthlyEvaporation(double[] depths) {
		_monthlyEvaporation = java.util.Arrays.copyOf(depths, 12);
	}

	public boolean isEvaporationTimeSeries() {
		return _evapTimeSeries;
	}

	public void setEvaporationTimeSeries(boolean flag) {
		_evapTimeSeries = flag;
	}

	public boolean isConstantSeepage() {
		return _constantSeepage;
	}

	public double getSeepageConstant() {
		return _seepageConstant;
	}

	/** makes seepage the constant flow (constant true) or the elevation table */
	public void setConstantSeepage(boolean constant, double flow) {
		_constantSeepage = constant;
		_seepageConstant = flow;
	}

	// ---------------------------------------------------------------- options

	public boolean computesEvaporation() {
		return _computesEvaporation;
	}

	public void setComputesEvaporation(boolean flag) {
		_computesEvaporation = flag;
	}

	public boolean computesSeepage() {
		return _computesSeepage;
	}

	public void setComputesSeepage(boolean flag) {
		_computesSeepage = flag;
	}

	public boolean hasEvap() {
		return _computesEvaporation;
	}

	public boolean hasSeepage() {
		return _computesSeepage;
	}

	public boolean isInstantaneousInput() {
		return _instantaneousInput;
	}

	public void setInitialElevation(double elevation) {
		_initialElevation = elevation;
	}

	/** takes the lookback setting of the pool: an initial elevation (variable 10, type 1) */
	public void applyHindcastData(HindcastData hd) {
		if (hd != null && hd.getVariableId() == ELEV && hd.getType() == 1) {
			_initialElevation = hd.getValue();
		}
	}

	// ---------------------------------------------------------------- series

	@Override
	public void updateTSProxyList() {
		int[] ids = {ELEV, STOR, FLOW_IN, FLOW_IN_NET, FLOW_OUT, FLOW_POOL};
		for (int id : ids) {
			if (getTSRecordProxy(id) == null) {
				addTSRecordProxy(id);
			}
		}
		if (_computesEvaporation && getTSRecordProxy(FLOW_EVAP) == null) {
			addTSRecordProxy(FLOW_EVAP);
		}
		if (_computesEvaporation && _evapTimeSeries && getTSRecordProxy(FLOW_EVAP_INPUT) == null) {
			addTSRecordProxy(FLOW_EVAP_INPUT);
		}
		if (_computesSeepage && getTSRecordProxy(FLOW_SEEPAGE) == null) {
			addTSRecordProxy(FLOW_SEEPAGE);
		}
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		updateTSProxyList();
		_elev = getTSContainer(ELEV);
		_stor = getTSContainer(STOR);
		_inflow = getTSContainer(FLOW_IN);
		_netInflow = getTSContainer(FLOW_IN_NET);
		_outflow = getTSContainer(FLOW_OUT);
		_poolFlow = getTSContainer(FLOW_POOL);
		_evap = _computesEvaporation ? getTSContainer(FLOW_EVAP) : null;
		_seep = _computesSeepage ? getTSContainer(FLOW_SEEPAGE) : null;
		_evapInput = _computesEvaporation && _evapTimeSeries ? getTSContainer(FLOW_EVAP_INPUT) : null;
		if (_elev == null || _stor == null || _elev.array == null || _stor.array == null) {
			printErrorMessage("initialize", "failed to get the elevation and storage time series");
			return false;
		}
		if (elevs().length < 2) {
			printErrorMessage("initialize", "the elevation-storage table needs two or more rows");
			return false;
		}
		Element top = element.getTopParent();
		if (top instanceof ReservoirElement) {
			((ReservoirElement) top).updateOutlets();
			for (int i = 1; i < top.getChildElementCount(); i++) {
				for (Element part : top.getChildElementAt(i).getAllElements(null)) {
					if (part.getFunction() != null && part.getFunction().getElement() == part
						&& !part.getFunction().initialize()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static double at(doubleArrayContainer c, int i) {
		return c == null || c.array == null || i < 0 || i >= c.array.length ? Double.NaN : c.array[i];
	}

	private static void set(doubleArrayContainer c, int i, double v) {
		if (c != null && c.array != null && i >= 0 && i < c.array.length) {
			c.array[i] = v;
		}
	}

	private double nodeSum(int dir, int step) {
		double sum = 0.0;
		for (int i = 0; i < element.getNodeCount(); i++) {
			if (element.getNodeDir(i) != dir) {
				continue;
			}
			RssNode node = element.getNode(i);
			double[] q = node.getTSArray(FLOW);
			double factor = node.getTSFactor(FLOW);
			if (q == null) {
				q = node.getTSArray(FLOW_LOCAL);
				factor = node.getTSFactor(FLOW_LOCAL);
			}
			if (q != null && step < q.length && RMAConst.isValidValue(q[step])) {
				sum += q[step] * factor;
			}
		}
		return sum;
	}

	/** the inflow (the pool's incoming flows) at the step */
	public double getInflow(RunTimeStep step) {
		return nodeSum(1, step.step);
	}

	private double evapFlow(RunTimeStep step, double elevation) {
		if (!_computesEvaporation) {
			return 0.0;
		}
		if (_evapTimeSeries) {
			double q = at(_evapInput, step.step);
			return RMAConst.isValidValue(q) ? q : 0.0;
		}
		if (!RMAConst.isValidValue(elevation)) {
			return 0.0;
		}
		int month = step.month();
		double depth = month >= 1 && month <= 12 && _monthlyEvaporation != null && _monthlyEvaporation.length >= 12
			? _monthlyEvaporation[month - 1] : 0.0;
		double area = _elevAreaValues.size() > 0 ? _elevAreaValues.interpolate(elevation) : 0.0;
		double monthSeconds = 30.4375 * 86400.0;
		return depth * area * DSDT_TO_Q / monthSeconds;
	}

	private double seepFlow(double elevation) {
		if (_computesSeepage && _constantSeepage) {
			return _seepageConstant;
		}
		if (!_computesSeepage || _seepageValues.size() == 0 || !RMAConst.isValidValue(elevation)) {
			return 0.0;
		}
		return _seepageValues.interpolate(elevation);
	}

	/** the inflow less evaporation and seepage (at the previous elevation) at the step */
	public double getNetInflow(RunTimeStep step) {
		double prev = getPreviousElevation(step);
		return getInflow(step) - evapFlow(step, prev) - seepFlow(prev);
	}

	private double volume(double flow, RunTimeStep step) {
		return flow * step.getTimeStepSeconds() / DSDT_TO_Q;
	}

	public double getInflowVolume(RunTimeStep step) {
		return volume(getInflow(step), step);
	}

	public double getNetInflowVolume(RunTimeStep step) {
		return volume(getNetInflow(step), step);
	}

	/** the volume of evaporation and seepage over the step */
	public double getEvapSeepVol(RunTimeStep step) {
		double prev = getPreviousElevation(step);
		return volume(evapFlow(step, prev) + seepFlow(prev), step);
	}

	/**
	 * The outflow at the step: for each outgoing node of the pool, what the outlet it leads to
	 * releases (the flow of the outlet's outgoing nodes), also kept as the node's flow.
	 */
	public double getOutflow(RunTimeStep step) {
		int i = step.step;
		double sum = 0.0;
		for (int n = 0; n < element.getNodeCount(); n++) {
			if (element.getNodeDir(n) != 0) {
				continue;
			}
			RssNode node = element.getNode(n);
			Element outlet = node.getDownstreamElement();
			double q = 0.0;
			if (outlet != null && outlet != element) {
				for (RssNode out : outlet.getDownstreamNodes(null)) {
					double[] a = out.getTSArray(FLOW);
					if (a != null && i < a.length && RMAConst.isValidValue(a[i])) {
						q += a[i];
					}
				}
			}
			doubleArrayContainer c = node.getTSContainer(FLOW);
			if (c != null && c.array != null && i < c.array.length) {
				c.array[i] = q;
			}
			sum += q;
		}
		return sum;
	}

	public double getOutflowVolume(RunTimeStep step) {
		return volume(getOutflow(step), step);
	}

	public double getElevation(RunTimeStep step) {
		return at(_elev != null ? _elev : getTSContainer(ELEV), step.step);
	}

	/** the elevation of the step held within the table's elevations */
	public double getElevationBounded(RunTimeStep step) {
		double e = getElevation(step);
		if (!RMAConst.isValidValue(e)) {
			return e;
		}
		return Math.max(getMinElevation(), Math.min(getMaxElevation(), e));
	}

	public double getStorage(RunTimeStep step) {
		return at(_stor != null ? _stor : getTSContainer(STOR), step.step);
	}

	public double getPreviousElevation(RunTimeStep step) {
		return at(_elev != null ? _elev : getTSContainer(ELEV), Math.max(0, step.step - 1));
	}

	public double getPreviousStorage(RunTimeStep step) {
		return at(_stor != null ? _stor : getTSContainer(STOR), Math.max(0, step.step - 1));
	}

	/**
	 * An estimate of the elevation at the end of the step before it is computed: the storage of the
	 * step before plus the step's net inflow less the outflow of the step before, held within the
	 * table.
	 */
	public double getElevationEst33(RunTimeStep step) {
		return getElevationEst33(step, Math.max(0, step.step - 1));
	}

	/**
	 * The same less the outflow of the step outflowStep: a downstream control rule, which adds its
	 * correction to the step's latest release, estimates from the step's own outflow (on a first
	 * pass the one held from the step before).
	 */
	public double getElevationEst33(RunTimeStep step, int outflowStep) {
		double stor = getPreviousStorage(step) + getNetInflowVolume(step)
			- volume(nodeSum(0, outflowStep), step);
		stor = Math.max(getMinStorage(), Math.min(getMaxStorage(), stor));
		return storageToElevation(stor);
	}

	/** the storage of the lookback: at the initial elevation */
	public double getHindcastStorage(RunTimeStep step) {
		double s = getStorage(step);
		if (RMAConst.isValidValue(s) && s != 0.0) {
			return s;
		}
		return elevationToStorage(_initialElevation);
	}

	/** the storage at the start of the run window */
	public double getHindcastStorage(RunTimeWindow window) {
		return elevationToStorage(_initialElevation);
	}

	public double[] getEvapArray() {
		return _computesEvaporation ? getTSArray(FLOW_EVAP) : null;
	}

	public double[] getSeepArray() {
		return _computesSeepage ? getTSArray(FLOW_SEEPAGE) : null;
	}

	/**
	 * Takes the storage of the n steps the matrix compute solved (from step on), with their pool
	 * flows, as the pool's state: the elevations follow from them.
	 */
	public void updateSystemState(RunTimeStep step, int n) {
		for (int i = step.step; i < step.step + n; i++) {
			double s = at(_stor, i);
			if (RMAConst.isValidValue(s)) {
				set(_elev, i, storageToElevation(s));
			}
		}
	}

	// ---------------------------------------------------------------- compute

	private int computeOutlets(RunTimeStep step, boolean hindcast) {
		Element top = element.getTopParent();
		for (int i = 0; i < top.getChildElementCount(); i++) {
			Element child = top.getChildElementAt(i);
			if (child == element || !child.isActive()) {
				continue;
			}
			int rc = hindcast ? child.computeHindcastStep(step) : child.computeForecastStep(step);
			if (rc != 0) {
				return rc;
			}
		}
		return 0;
	}

	/** a lookback step: the pool holds the initial elevation, the outlets their lookback releases */
	@Override
	public int computeHindcastStep(RunTimeStep step) {
		if (!RMAConst.isValidValue(_initialElevation)) {
			printErrorMessage("computeHindcastStep", "no initial elevation");
			return 1;
		}
		int i = step.step;
		set(_elev, i, _initialElevation);
		set(_stor, i, elevationToStorage(_initialElevation));
		int rc = computeOutlets(step, true);
		writeFlows(step, 0.0);
		return rc;
	}

	private void writeFlows(RunTimeStep step, double poolFlow) {
		int i = step.step;
		double elev = getPreviousElevation(step);
		double inflow = getInflow(step);
		double evap = evapFlow(step, elev);
		double seep = seepFlow(elev);
		set(_inflow, i, inflow);
		set(_evap, i, evap);
		set(_seep, i, seep);
		set(_netInflow, i, inflow - evap - seep);
		set(_outflow, i, getOutflow(step));
		set(_poolFlow, i, poolFlow);
	}

	/**
	 * A forecast step: the outlets release at the elevation of the step before, then the storage
	 * follows from the net inflow and the outflow (not below the table's smallest storage).
	 */
	@Override
	public int computeForecastStep(RunTimeStep step) {
		int i = step.step;
		double prevStor = getPreviousStorage(step);
		if (!RMAConst.isValidValue(prevStor)) {
			printErrorMessage("computeForecastStep", "no storage at the step before " + step.dateTimeString());
			return 1;
		}
		set(_elev, i, getPreviousElevation(step));
		int rc = computeOutlets(step, false);
		if (rc != 0) {
			return rc;
		}
		double net = getNetInflow(step);
		double out = getOutflow(step);
		double stor = prevStor + volume(net - out, step);
		if (stor < getMinStorage()) {
			stor = getMinStorage();
		}
		set(_stor, i, stor);
		set(_elev, i, storageToElevation(stor));
		writeFlows(step, (stor - prevStor) * DSDT_TO_Q / step.getTimeStepSeconds());
		return 0;
	}

	/** the pool's storage and elevation at the step a hotstart is saved */
	static final class PoolState extends HotstartState {
		private static final long serialVersionUID = 1L;
		double storage;
		double elevation;

		PoolState(String key) {
			super(key, Storage.class.getName());
		}
	}

	/** keeps the pool's storage and elevation of the step */
	@Override
	public void saveHotstartState(HotstartState hotstart, int stepIndex) {
		PoolState state = new PoolState(getSystem().getKeyStringForObject(this));
		state.storage = at(_stor, stepIndex);
		state.elevation = at(_elev, stepIndex);
		hotstart.addChildState(state);
	}

	/** the lookback steps of the run hold the saved storage and elevation; false when none was saved */
	@Override
	public boolean restoreHotstartState(HotstartState hotstart) {
		HotstartState state = hotstart.getChildState(getSystem().getKeyStringForObject(this), Storage.class.getName());
		if (!(state instanceof PoolState)) {
			printErrorMessage("restoreHotstartState", "no saved pool state");
			return false;
		}
		for (int i = 0; i <= getSystem().getRssRun().getRunTimeWindow().getNumLookbackSteps(); i++) {
			set(_stor, i, ((PoolState) state).storage);
			set(_elev, i, ((PoolState) state).elevation);
		}
		return true;
	}

	/** writes the table and the loss options to the report */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {
		org.jdom.Element table = new org.jdom.Element("ElevationStorage");
		double[] e = elevs();
		double[] s = stors();
		for (int i = 0; i < Math.min(e.length, s.length); i++) {
			org.jdom.Element row = new org.jdom.Element("Row");
			row.setAttribute("Elevation", Double.toString(e[i]));
			row.setAttribute("Storage", Double.toString(s[i]));
			table.addContent(row);
		}
		parent.addContent(table);
		parent.setAttribute("Evaporation", Boolean.toString(_computesEvaporation));
		parent.setAttribute("Seepage", Boolean.toString(_computesSeepage));
	}

	@Override
	public synchronized Object clone() {
		Storage copy = (Storage) super.clone();
		copy._elevStorValues = _elevStorValues.clone();
		copy._elevAreaValues = _elevAreaValues.clone();
		copy._seepageValues = _seepageValues.clone();
		copy._monthlyEvaporation = _monthlyEvaporation == null ? null : _monthlyEvaporation.clone();
		return copy;
	}
}
