/*
 * Routes flow through a channel reach with the Muskingum method, optionally split into equal
 * sub-reaches solved in series, with each sub-reach's new outflow feeding the next one as inflow.
 * The element-driven paths keep per-sub-reach outflows in previousFlows and currentFlows. The
 * solution and standalone paths keep them in caller-supplied RouteData objects instead. initialize
 * must run before routing so the state arrays exist, and a cleared stateInitialized flag makes the
 * next computeRouting seed every sub-reach with the first upstream flow.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MuskingumRouting extends Routing {

	/**
	 * Travel-time and weighting parameters are held as one-element arrays. Only element 0 is read,
	 * and the getters hand out these arrays themselves.
	 */
	double[] _muskingumK = new double[1];
	double[] _muskingumX = new double[1];
	/**
	 * Sub-reach outflows at the prior step, indexed from 0 (most upstream) to _numberReaches - 1.
	 * The private computeRoutingStep reads them and then overwrites them with currentFlows.
	 */
	private transient double[] previousFlows;
	transient double[] currentFlows;
	transient boolean stateInitialized = false;
	/**
	 * Seven snapshot slots, each a double[] of sub-reach flows, created by initialize and
	 * initializeStandalone.
	 */
	transient Object[] savedStates;

	int _numberReaches = defaultReaches;

	private static double defaultX = 0.2;
	private static double defaultK = 10;
	private static int defaultReaches = 1;
	public MuskingumRouting() {

	}

	/**
	 * Starts with the defaults K = 10 and X = 0.2. The no-argument constructor leaves both
	 * parameter arrays at zero.
	 */
	public MuskingumRouting(Element element) {
		super(element);
		_muskingumK[0] = defaultK;
		_muskingumX[0] = defaultX;
	}

	@Override
	public synchronized Object clone() {
		// Copies the parameter arrays so that calling a setter on a clone does not change this
		// instance. The transient flow arrays keep whatever super.clone gives them.
		MuskingumRouting cloned = (MuskingumRouting) super.clone();

		if (_muskingumK != null) {
			cloned._muskingumK = new double[_muskingumK.length];
			System.arraycopy(_muskingumK, 0, cloned._muskingumK, 0, _muskingumK.length);
		}

		if (_muskingumX != null) {
			cloned._muskingumX = new double[_muskingumX.length];
			System.arraycopy(_muskingumX, 0, cloned._muskingumX, 0, _muskingumX.length);
		}

		return cloned;
	}

	@Override
	public void saveFunctionState(int index) {
		// Copies the current sub-reach flows into the given slot. An out-of-range index, a missing
		// slot or a slot that is too short is silently ignored.
		if (savedStates == null || index >= savedStates.length) {
			return;
		}
		double[] ds = (double[]) savedStates[index];
		if (ds != null && ds.length >= currentFlows.length) {
			System.arraycopy(currentFlows, 0, ds, 0, currentFlows.length);
		}
	}

	@Override
	public void restoreFunctionState(int index) {
		if (savedStates == null || index >= savedStates.length) {
			return;
		}
		double[] ds = (double[]) savedStates[index];
		// Restores both the prior and the current flows from the slot, so routing resumes as if
		// the saved step had just been computed.
		if (ds != null && ds.length >= previousFlows.length) {
			System.arraycopy(ds, 0, previousFlows, 0, previousFlows.length);
			System.arraycopy(ds, 0, currentFlows, 0, currentFlows.length);
			// Slot 6 also clears the flag, so the next computeRouting reseeds every sub-reach from
			// the upstream flow.
			if (index == 6) {
				stateInitialized = false;
			}
		}
	}


	@Override
	public void saveHotstartState(HotstartState hotstart, int flags) {
		// Finds the child state by element name and class name, creating and registering one on
		// the first save.
		MuskingumHotstartState hss = (MuskingumHotstartState) hotstart.getChildState(getName(),getClass().getName());
		if (hss == null) {
			hss = new MuskingumHotstartState(this);
			hotstart.addChildState(hss);
		}
		hss.saveState(flags);
	}

	@Override
	public boolean restoreHotstartState(HotstartState hotstart) {
		MuskingumHotstartState hss = (MuskingumHotstartState) hotstart.getChildState(getName(), getClass().getName());
		if (hss != null) {
			// Points the stored state at this instance before restoring into it.
			hss.routing(this);
			return hss.restoreState();
		}
		printErrorMessage("Failed to find MuskingumRouting hotstart state for " + getElement());
		return false;
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		double upFlow = _tsUpstrm[step.step];
		// The first step has no earlier inflow, so its own inflow stands in as the prior value.
		double priorFlow;
		if (step.step > 0)
			priorFlow = _tsUpstrm[step.step - 1];
		else
			priorFlow = _tsUpstrm[0]; // Pass in the first flow
		// The step length enters the coefficients in hours, alongside K.
		_tsDnstrm[step.step] = computeRoutingStep(step.getTimeStepMinutes() / 60.0, priorFlow, upFlow);

		return checkForecastStepCalc(step, true);
	}

	@Override
	public int computeRouting(RunTimeStep step, double[] flowUpstream, double[] flowDownstream, Object[] savedStates, double[] routedSolution) {
		// Returns 1 without routing if any array is missing. Otherwise it fills
		// routedSolution[0..nstep-1], relative to step.step, and returns 0.
		if (flowUpstream == null || flowDownstream == null || routedSolution == null) {
			return 1;
		}
		for (int i = 0; i < step.nstep; i++) {
			routedSolution[i] = 0;
		}
		
		int iStart = step.step;
		int iSteps = step.nstep;

		if (!stateInitialized) {
			for (int i = 0; i < _numberReaches; i++) {
				previousFlows[i] = flowUpstream[iStart];
				((RouteData) savedStates[Math.max(0, iStart - 1)]).getFlows()[i] = flowUpstream[iStart];
			}
			stateInitialized = true;
		}

		double timeStepHrs = step.getTimeStepMinutes() / 60.0;
		for (int i = 0; i < iSteps; i++) {
			int currentIndex = i + iStart;
			// Stops early when the window runs past the end of the upstream series, leaving the
			// remaining results at zero.
			if (currentIndex >= flowUpstream.length)
				break;
			// Each time index owns a RouteData in savedStates: dt holds the sub-reach flows at the
			// prior index and dc receives the new ones. Index 0 therefore routes from its own
			// stored state.
			int priorIndex = Math.max(0, currentIndex - 1);
			RouteData dt = (RouteData) savedStates[priorIndex];
			RouteData dc = (RouteData) savedStates[currentIndex];

			double inFlowPrior = flowUpstream[priorIndex];
			double inFlowCur = flowUpstream[currentIndex];
			routedSolution[i] = computeRoutingStep(timeStepHrs, inFlowPrior, inFlowCur, dt, dc);
		}
		return 0;
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		int iStart = step.step;
		int iSteps = step.nstep;
		double timeStepHrs = step.getTimeStepMinutes() / 60.0;

		// Until seeded, every sub-reach starts at the window's first upstream flow, so the reach
		// begins with outflow equal to inflow.
		if (!stateInitialized) {
			for (int i = 0; i < _numberReaches; i++) {
				previousFlows[i] = _tsUpstrm[iStart];
			}
			stateInitialized = true;
		}

		timeStepHrs = step.getTimeStepMinutes() / 60.0;
		for (int i = 0; i < iSteps; i++) {
			double inFlowCur = _tsUpstrm[i + iStart];
			double inFlowPrior;
			// Indexes 0 and 1 both take _tsUpstrm[0] as the prior inflow. From index 2 on, the
			// prior inflow is the previous value.
			if (i + iStart - 1 > 0) {
				inFlowPrior = _tsUpstrm[i + iStart - 1];
			} else {
				inFlowPrior = _tsUpstrm[0]; // Pass in the first flow
			}
			_tsDnstrm[i + iStart] = computeRoutingStep(timeStepHrs, inFlowPrior, inFlowCur);

			// After each step, a hotstart of the whole top-level element is saved when the system
			// asks for one at this index.
			if (getSystem().hotstartSaveEnabled) {
				int isAtRoutingStart = i + iStart;
				if (getSystem().shouldSaveHotstartAtTimeStep(isAtRoutingStart, step.flag)) {
					List elems = new ArrayList(1);
					elems.add(element.getTopParent());
					getSystem().checkSaveHotstart(isAtRoutingStart, step.flag, elems);
				}
			}

			// Element state slot 4 is saved once, after the step that leaves getNumRoutingSteps
			// steps before the forecast end. For example, with 24 forecast steps and 6 routing
			// steps it is saved after i = 17.
			if (i + 1 == step.rtw.getForecastSteps() - step.rtw.getNumRoutingSteps()) {
				element.saveElementState(4);
			}
		}
		return checkForecastCalc(step, true);

	}

	/**
	 * Routes one time step through all sub-reaches using caller-owned state: dt supplies each
	 * sub-reach's prior outflow and dc receives the new outflows, so no instance flow array
	 * changes. Both must hold at least _numberReaches flows.
	 */
	public double computeRoutingStep(double timeStepHrs, double inFlowPrior, double inFlowCur, RouteData dt, RouteData dc) {
		double muskK = _muskingumK[0];
		double muskX = _muskingumX[0];
		int reaches = _numberReaches;
		// The coefficients use K split over the sub-reaches and always sum to 1. For K = 10, X =
		// 0.2, one reach and a 1-hour step, the denominator is 8.5, giving c0 = -0.176, c1 = 0.294
		// and c2 = 0.882.
		double ks = muskK / reaches;
		double c0 = ((-ks) * muskX + timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double c1 = (ks * muskX + timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double c2 = (ks - ks * muskX - timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double inMuskFlow = inFlowPrior;
		double curFlow = inFlowCur;
		// In each sub-reach, curFlow enters as the current inflow and leaves as the new outflow.
		// The sub-reach's prior outflow becomes the next sub-reach's prior inflow, chaining the
		// reaches downstream.
		for (int i = 0; i < reaches; i++) {
			double priorFlow = dt.getFlows()[i];
			curFlow = c0 * curFlow + c1 * inMuskFlow + c2 * priorFlow;
			inMuskFlow = priorFlow;
			dc.getFlows()[i] = curFlow;
		}
		return dc.getFlows()[_numberReaches - 1];
	}

	/**
	 * Uses the same scheme as the RouteData overload, but reads prior outflows from previousFlows
	 * and writes currentFlows. It then copies current into previous so that the next call advances
	 * by one step.
	 */
	private double computeRoutingStep(double timeStepHrs, double inFlowPrior, double inFlowCur) {
		double muskK = _muskingumK[0];
		double muskX = _muskingumX[0];
		int reaches = _numberReaches;
		double ks = muskK / reaches;
		double c0 = ((-ks) * muskX + timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double c1 = (ks * muskX + timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double c2 = (ks - ks * muskX - timeStepHrs * 0.5) / (ks - ks * muskX + timeStepHrs * 0.5);
		double inMuskFlow = inFlowPrior;
		double curFlow = inFlowCur;
		for (int i = 0; i < reaches; i++) {
			double priorFlow = previousFlows[i];
			curFlow = c0 * curFlow + c1 * inMuskFlow + c2 * priorFlow;
			inMuskFlow = priorFlow;
			currentFlows[i] = curFlow;
		}
		for (int i = 0; i < _numberReaches; i++) {
			previousFlows[i] = currentFlows[i];
		}
		return currentFlows[_numberReaches - 1];
	}

	@Override
	public boolean initialize() {
		if (!super.initialize())
			return false;
		// When SKIP_INITIALIZE is set to "true", the method returns before the state is rebuilt.
		// If the property is unset or any other value, initialization proceeds.
		String skipValue = System.getProperty("SKIP_INITIALIZE");
		if (skipValue != null && skipValue.equals("true")) {
			return true;
		}

		// Cleared so that the first computeRouting seeds the sub-reaches from the upstream flow.
		stateInitialized = false;
		// A zero or negative count falls back to one sub-reach.
		if (_numberReaches <= 0 || _numberReaches == Integer.MIN_VALUE) {
			_numberReaches = 1;
		}

		previousFlows = new double[_numberReaches];
		currentFlows = new double[_numberReaches];
		savedStates = new Object[7];

		for (int k = 0; k < 7; k++) {
			savedStates[k] = new double[_numberReaches];
		}
		return true;
	}

	@Override
	public boolean hasDefaultParameters() {
		// Uses an exact comparison with the defaults, so any edited value, even a nearly equal
		// one, counts as non-default.
		if (_muskingumK[0] == defaultK && _muskingumX[0] == defaultX) {
			return true;
		}
		return false;
	}

	public void setmuskingumK(double[] muskingumK) {
		// Negative infinity marks a missing value and restores the default. Only element 0 of the
		// argument is read.
		if (muskingumK[0] == Double.NEGATIVE_INFINITY) {
			_muskingumK[0] = defaultK;
			return;
		}
		_muskingumK[0] = muskingumK[0];
	}

	public void setmuskingumX(double[] muskingumX) {
		if (muskingumX[0] == Double.NEGATIVE_INFINITY) {
			_muskingumX[0] = defaultX;
			return;
		}
		_muskingumX[0] = muskingumX[0];
	}

	public void setnumberReaches(int numberReaches) {
		if (numberReaches == Integer.MIN_VALUE || numberReaches <= 0) {
			_numberReaches = defaultReaches;
		} else {
			_numberReaches = numberReaches;
		}
		// Resizing discards the sub-reach flows and clears the flag, so the next routing reseeds
		// them.
		previousFlows = new double[_numberReaches];
		currentFlows = new double[_numberReaches];
		stateInitialized = false;
	}

	public double[] getmuskingumK() {
		return _muskingumK;
	}

	public double[] getmuskingumX() {
		return _muskingumX;

	}

	public int getnumberReaches() {
		return _numberReaches;
	}

	@Override
	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}
	}

	@Override
	public boolean setFieldObject(Field fld, Object value) {
		try {
			fld.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, value);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, value);
		}
	}

	public static void runSelfTest(String[] args) {
		for (int i = 0; i < 1000; i++) {
			System.out.println(i);
		}

		System.out.println("HiTHere");
		double[] t = new double[1];
		t[0] = .9;
		double[] t2 = new double[1];
		t2[0] = 0.1;
		double[] t4 = new double[10];
		double[] t8 = new double[10];
		double[] t10 = new double[10];
		t10[0] = 20;
		t10[1] = 30;
		double[] t11 = new double[10];
		t11[0] = 0;
		t11[1] = 0;

		for (int i = 0; i < 5; i++)
			t4[0] = 10;
		System.out.println("It worked");
		System.out.println(t11[0] + ", " + t11[1]);
		System.out.println(t8[0] + ", " + t8[1]);

	}

	@Override
	public void outputReport(AltInputReportSettings reportSettings, org.jdom.Element parentRouting) {
		parentRouting.setAttribute("MuskingumK", Double.toString(_muskingumK[0]));
		parentRouting.setAttribute("MuskingumX", Double.toString(_muskingumX[0]));
		parentRouting.setAttribute("NumOfSubReaches", Integer.toString(_numberReaches));
		return;
	}

	@Override
	public Object newRouteData() {
		return new RouteData(this, _numberReaches);
	}

	@Override
	public boolean initializeStandalone() {
		// Builds the state only once. Like initialize, it leaves the state unseeded, so the next
		// computeRouting seeds every sub-reach with the first upstream flow.
		if (savedStates == null) {
			if (_numberReaches <= 0 || _numberReaches == Integer.MIN_VALUE) {
				_numberReaches = 1;
			}

			previousFlows = new double[_numberReaches];
			currentFlows = new double[_numberReaches];
			savedStates = new Object[7];

			for (int k = 0; k < 7; k++) {
				savedStates[k] = new double[_numberReaches];
			}
		}
		stateInitialized = false;
		return true;
	}

	@Override
	public int getNumberSubreaches() {
		return _numberReaches;
	}

	@Override
	public double[] getSubreachFlowArray(double inflow, double outflow, int interval) {
		// Index 0 holds the inflow and indexes 1 to _numberReaches hold the latest sub-reach
		// outflows, giving n + 1 entries.
		double[] subflow = new double[_numberReaches + 1];
		for (int i = 0; i < _numberReaches; i++) {
			subflow[i + 1] = currentFlows[i];
		}
		subflow[0] = inflow;
		return subflow;
	}

	@Override
	public double computeRoutingStepStandalone(int interval, double beforeUpFlow, double upFlow, double beforeDownFlow, double[] subflow, double[] reg1flow) {

		// Builds fresh RouteData from subflow[1..n] as the prior sub-reach outflows, leaving the
		// instance state untouched. The interval is given in minutes.
		RouteData dt = (RouteData) newRouteData();
		System.arraycopy(subflow, 1, dt.getFlows(), 0, getNumberSubreaches());
		RouteData dc = (RouteData) newRouteData();
		double res = computeRoutingStep(interval / 60.0, beforeUpFlow, upFlow, dt, dc);
		// Fills reg1flow with the same layout as getSubreachFlowArray: upstream flow at index 0,
		// then the new sub-reach outflows. The result is the last sub-reach's outflow.
		System.arraycopy(dc.getFlows(), 0, reg1flow, 1, getNumberSubreaches());
		reg1flow[0] = upFlow;
		return res;
	}

}
