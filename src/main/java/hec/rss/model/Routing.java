/*
 * Base behaviour for routing flow through a reach between two nodes. initialize must run first: it
 * binds the upstream and downstream flow arrays of the element's nodes 0 and 1, plus any observed
 * downstream flow, and every later method reads or writes these arrays. computeHindcast and
 * computeForecast build a RunTimeStep window and pass it to computeRouting, which subclasses
 * override. The checkForecastCalc variants then post-process downstream flows by subtracting
 * seepage, rejecting invalid values, clamping to zero and optionally saving hotstarts.
 * estimateCoefRouting and getDefaultCoefArray derive normalized linear routing coefficients by
 * feeding perturbed inflows through the routing.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAConst;

/**
 * Extended by all routing types
 */
public class Routing extends Function implements AltInputReportInfc {
	// 
	// Class data
	//
	/** upstream node of routing element */
	transient RssNode _upNode = null;
	
	/** downstream node */
	transient RssNode _dnNode = null;
	
	/** cfs time series array */
	transient double[] _tsUpstrm = null;
	
	/** cfs time series */
	transient double[] _tsDnstrm = null;  
	
	/** cfs observed time series */
	transient double[] _tsObs = null;
	
	/**
	 * Read only through shouldCheckHotstart. It defaults to false, and this class never sets it,
	 * so hotstart saving depends on whatever else assigns it.
	 */
	protected transient boolean _shouldCheckHotstart;
	/**
	 * Flow string.
	 */
	final public static String FLOW = "Flow";

	public Routing() {
		super();
	}

	public Routing(Element parent) {
		super(parent);
	}
	
	/**
	 * sets the coef function values by perturbing the upstream flows
	 * @param step
	 * @return true if routing is setup
	 */
	public boolean estimateCoefRouting(RunTimeStep step, double[] coef) {
		// At step 0 there are no earlier inflows to perturb, so the method returns false and
		// leaves coef untouched.
		if (step.step == 0) return false;
		
		double sumcoef = 0; 
		int ncoef = coef.length;
		
		// compute routing for the step, from the routing's state as found (kept in slot 1 and put
		// back after each routing, so the perturbed routings start from it and leave it unchanged)
		saveFunctionState(1);
		computeRouting(step);
		restoreFunctionState(1);
		
		// the following should produce the coefficients for simple lag & k routing
		for(int i=0; i<ncoef; ++i){
			// coef[i] is the response at step.step to one extra cfs of inflow i steps earlier.
			// Lags that reach before the series start get zero.
			int index = step.step - i;
			if(index < 0){
				coef[i] = 0;
			}else{
				// Both values are saved because computeRouting overwrites _tsDnstrm[step.step],
				// and the perturbed inflow must not leak into the next lag.
				double upSave = _tsUpstrm[index];
				double dnSave = _tsDnstrm[step.step];
				_tsUpstrm[index] += 1;
				
				computeRouting(step);
				restoreFunctionState(1);
				
				// This is the marginal response to a unit inflow increase. For example, if the
				// downstream flow goes from 150 to 150.3, coef[i] is 0.3.
				coef[i] = _tsDnstrm[step.step] - dnSave;
				sumcoef = sumcoef + coef[i];
				
				// Restoring both values before the next lag keeps the perturbations from
				// accumulating.
				_tsUpstrm[index] = upSave;
				_tsDnstrm[step.step] = dnSave;
			}
		}
		
		// first restore timeseries values
		computeRouting(step);
		restoreFunctionState(1);
		
		// ...and make sure sum to one for linear coefs
		if(Math.abs(sumcoef) < 1.e-9) return true;		
		// The coefficients are scaled to sum to one. For example, 0.3, 0.5 and 0.1 (sum 0.9)
		// become about 0.333, 0.556 and 0.111. A near-zero sum returns earlier with the raw
		// values, which avoids dividing by zero.
		for(int i=0; i<ncoef; ++i){
			coef[i] = coef[i] / sumcoef;
		}
		
		return true;		
	}


	/**
	 * Builds a default coefficient array. Fills a dummy inflow series with a
	 * constant flow (200) and a dip (100) at the last lookback step (step 1
	 * without lookback steps), routes
	 * it, and takes the normalized response from the lookback step up to the
	 * last step whose response exceeds a small tolerance.
	 *  
	 * @return def coef
	 */
	public double[] getDefaultCoefArray(){
		return getCoefArray(DEFAULT_PULSE_BASE_FLOW);
	}

	/** the flow the default coefficients are taken at */
	public static final double DEFAULT_PULSE_BASE_FLOW = 200;

	/**
	 * The coefficient array as getDefaultCoefArray, with the steady flow fillval and a dip to half
	 * of it.
	 */
	public double[] getCoefArray(double fillval){
		// set up lengths
		RunTimeWindow w = getElement().getSystem().getRssRun().getRunTimeWindow();
		int npts = w.getNumSteps();
		// the dip needs a steady step before it (one before the series start reads as its first
		// value): without lookback steps it goes at step 1
		int nback = Math.max(1, w.getNumLookbackSteps());
		double pulse   = fillval / 2;
		double tol = 1.e-8;

		// allocate arrays
		double[] yin = new double[npts + 1];

		// The inflow holds a steady 200, except for a dip to 100 at index nback, the last lookback
		// step (step 1 without lookback steps).
		Arrays.fill(yin, fillval);
		yin[nback] = pulse;

		double[] yout = new double[npts + 1];
		// The output is prefilled with the steady value, so any entry the routing leaves alone
		// reads as no response.
		Arrays.fill(yout, fillval);

		// set up step structure
		RunTimeStep step = new RunTimeStep(w);
		step.nstep = npts + 1;

		// set up Object[] route data
		Object[] y = new Object[npts + 1];
		for (int i = 0; i <= npts; ++i) {
			// Each step gets its own route-data object from newRouteData, which is null in this
			// base class.
			y[i] = newRouteData();
		}

		// compute, from the routing unseeded so that it starts steady at the first inflow (fresh
		// route data hold no flow), then with the routing's own state back (kept in slot 2)
		saveFunctionState(2);
		initializeStandalone();
		computeRouting(step, yin, yout, y, yout);
		restoreFunctionState(2);

		// capture sum and back out coefs
		double sum = 0;
		int endframe = -1;
		for (int i=npts; i>=nback; --i) {
			// Each output becomes a fraction of the pulse. An output of 170 gives (200-170)/100 =
			// 0.3. Scanning backward from npts, endframe is the latest index whose fraction
			// exceeds tol, and sum adds the fractions from endframe down to nback.
			yout[i] = (fillval - yout[i]) / pulse;
			if ((endframe < 0) && (Math.abs(yout[i]) > tol)) {
				endframe = i;
			}

			if (endframe >= 0) sum = sum + yout[i];
		}

		// The coefficients cover indices nback through endframe. For example, nback=10 and
		// endframe=13 give 4 coefficients.
		int ncoef = endframe - nback + 1;
		double[] coef = new double[ncoef];

		for (int i=0; i<ncoef; ++i) {
			// Dividing by sum makes the returned coefficients add to one.
			coef[i] = yout[nback + i] / sum;
		}
		
		return coef;
	}
	
	/**
	 * Methods that make setup easy
	 */
	@Override
	public boolean initialize(){
		if(!super.initialize()) return false;
		
		// Earlier bindings are cleared first, so a failed initialize leaves these fields null
		// rather than pointing at a previous configuration.
		_upNode = null;		//up stream node
		_dnNode = null;		//down stream node
		_tsUpstrm = null; //flow series
		_tsDnstrm = null; 
		_tsObs = null;
		//	Get some node flow series we need...
		_upNode = super.element.getNode(0);
		_dnNode = super.element.getNode(1);
		if (_upNode == null || _dnNode == null){
			super.element.getSystem().printErrorMessage("Routing.intialize: failed to get connecting nodes");
			super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
			return false;
		}
		//	Point to the first element of the arrays
		_tsUpstrm = _upNode.getTSArray(0);
		// Series index 0 of each node supplies the flow arrays that all routing and check methods
		// index by step.
		_tsDnstrm = _dnNode.getTSArray(0);
		if(_tsUpstrm == null || _tsDnstrm == null){
			super.element.getSystem().printErrorMessage("Routing.intialize: failed to get flow time series");
			super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
			return false;
		}
		//	Downstream observations if present...
		_tsObs = _dnNode.getTSArray(Routing.FLOW, true);
		
		return true;
	}

	
	/**
	 * Hindcast
	 */
	public int computeHindcast(RunTimeWindow w, int flag){
		RunTimeStep step = new RunTimeStep(w);
		step.step = 0;
		// The hindcast window starts at step 0 and covers the lookback steps plus one.
		step.nstep = w.getNumLookbackSteps() + 1;
		step.flag = flag;
		//	Flow observations if available
		if(_tsObs != null && flag == 0){
			if(step.step < step.nstep) {
				_tsDnstrm[step.step] = _tsObs[step.step];
				if(RMAConst.isValidValue(_tsDnstrm[step.step])) return 1;
				super.element.getSystem().printErrorMessage("Routing.getHindcastEquation: known flow TS empty or invalid");
				super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
				super.element.getSystem().printErrorMessage("Date and Time: "+step.dateTimeString());
				return 1;
			}else {
				return 0;
			}
		}
		//	Compute routing 
		return computeRouting(step);
	}
	
	/**
	 * Forecast
	 */
	public int computeForecast(RunTimeWindow w, int flag){
		RunTimeStep step = new RunTimeStep(w);
		// The forecast starts just after the lookback period. For example, 24 steps with 4
		// lookback steps start at step 5 and run 20 steps.
		step.step = w.getNumLookbackSteps()+1;//the first FORECAST value is at step = nlookbackStep+1 need to make sure the previous is filled...
		step.nstep = w.getNumSteps() - w.getNumLookbackSteps();
		step.flag = flag;
		return computeRouting(step);	
	}

	
	/**
	 * Routing fucntion 
	 * @param step
	 */
	public int computeRouting(RunTimeStep step){
		// Subclasses must override this method. The default only logs the error and returns 1.
		super.element.getSystem().printErrorMessage("Routing.computeRouting: Method not defined for class "+this.getClass().getName());
		super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
		return 1;
	}


	/** 
	 * Copies the valid subset of inflows, starting at step.step, to the
	 * outflows. Negative indices use the first inflow; copying stops once
	 * the index passes the total number of steps.
	 * @param step
	 * @param inflows
	 * @param errPts
	 * @param y
	 * @param oflows
	 * @return 0 on success, 1 if inflows or oflows are missing
	 */
	public int computeRouting(RunTimeStep step, double[] inflows, 
			double[] errPts, Object[] y, double[] oflows ) {
		if ((inflows == null) || (oflows == null)) return 1;
		
		// Output indices are relative to the window, while input indices are absolute. With
		// step.step=-2 and nstep=5, inflows 0,0,0,1,2 are copied. Copying stops once the absolute
		// index passes getTotalNumSteps.
		int nlast = step.getTotalNumSteps();
		for (int i=0; i<step.nstep; ++i) {
			int idex = step.step + i;
			if (idex < 0) idex = 0;
			if (idex > nlast) break;
			
			oflows[i] = inflows[idex];
		}
		
		return 0;
	}

	/**
	 * Creates the route data for one step. The base class has none.
	 */
	public Object newRouteData() {
		// The base class keeps no per-step state, so it returns null.
		return null;
	}
	
	/**
	 * Check the calc for Forecast...
	 * @param ss
	 * @return
	 */
	public boolean checkForecastCalc(StepSnapshot ss, boolean restrictFlow){
		// Seepage is subtracted before the validity check, so the checked value is the final flow.
		// stepFlag 2 skips both the seepage and the clamp to zero.
		if(super.element != null && ss.stepFlag != 2){
			//	Compute seepage loss...
			_tsDnstrm[ss.step] -= super.element.calcSeepageFlow(_tsDnstrm[ss.step]);
		}
		//	Check calc...
		if(RMAConst.isValidValue(_tsDnstrm[ss.step]) == false){
			super.element.getSystem().printErrorMessage("Routing.checkForecastCalc: invalid flow calculation");
			super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
			super.element.getSystem().printErrorMessage("Date and Time: "+ss.getDateTimeString());
			return false;
		}
		//	Restrict flow to be >= 0...
		if(ss.stepFlag != 2){
			if(restrictFlow){
				if(_tsDnstrm[ss.step] < 0.0) _tsDnstrm[ss.step] = 0.0;
			}
		}
		return true;
	}
	
	/**
	 * Check the calc for all steps of the given step range
	 * @param step
	 * @return
	 */
	public int checkForecastCalc(RunTimeStep step, boolean restrictFlow){
		int step_use;
		
		// For each step in the window, flags 2 and 3 skip seepage, while only flag 2 skips the
		// clamp. The first invalid flow logs messages and returns 1, leaving later steps
		// unchecked.
		for(int i = 0; i < step.nstep; ++i)
		{
			step_use = step.step + i;
			if(super.element != null && step.flag != 2 && step.flag != 3){
					//	Compute seepage loss...
					_tsDnstrm[step_use] -= super.element.calcSeepageFlow(_tsDnstrm[step_use]);
			}
			//	Check calc...
			if(RMAConst.isValidValue(_tsDnstrm[step_use]) == false){
				super.element.getSystem().printErrorMessage("Routing.checkForecastCalc: invalid flow calculation");
				super.element.getSystem().printErrorMessage("Flow (cfs) = "+_tsDnstrm[step_use]);
				super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
				super.element.getSystem().printErrorMessage("Date and Time: "+step.dateTimeString(step_use));
				return 1;
			}
			//	Restrict flow to be >= 0...
			if(step.flag != 2){
				if(restrictFlow){
					if(_tsDnstrm[step_use] < 0.0) _tsDnstrm[step_use] = 0.0;
				}
			}
			
			// check for hotstart outputs.
			if(shouldCheckHotstart() && step != null && getSystem().hotstartSaveEnabled && getSystem().shouldSaveHotstartAtTimeStep(i, step.flag)){
				List<Element> saveableHotstartElements = new ArrayList<Element>(1);
				saveableHotstartElements.add(super.element.getTopParent());
				getSystem().checkSaveHotstart(i, step.flag, saveableHotstartElements);//time step is the 0 based index, not step
			}
		}
		
		return 0;
	}
	private boolean shouldCheckHotstart(){
		return _shouldCheckHotstart;
	}
	
	/**
	 * this just checks one step of forecast values
	 **/
	public int checkForecastStepCalc(RunTimeStep step, boolean restrictFlow){
		int step_use;
		
		// This does the same checks as the windowed version, but only for step.step, and it never
		// triggers hotstart saving.
		step_use = step.step; //check only one step
		{
			if(super.element != null && step.flag != 2 && step.flag != 3){
					//	Compute seepage loss...
					_tsDnstrm[step_use] -= super.element.calcSeepageFlow(_tsDnstrm[step_use]);
			}
			//	Check calc...
			if(RMAConst.isValidValue(_tsDnstrm[step_use]) == false){
				super.element.getSystem().printErrorMessage("Routing.checkForecastCalc: invalid flow calculation");
				super.element.getSystem().printErrorMessage("Flow (cfs) = "+_tsDnstrm[step_use]);
				super.element.getSystem().printErrorMessage("Element: "+super.element.getName());
				super.element.getSystem().printErrorMessage("Date and Time: "+step.dateTimeString(step_use));
				return 1;
			}
			//	Restrict flow to be >= 0...
			if(step.flag != 2){
				if(restrictFlow){
					if(_tsDnstrm[step_use] < 0.0) _tsDnstrm[step_use] = 0.0;
				}
			}
		}
		
		return 0;
	}
	
	
	
	/**
	 * To use in error messages, should be the same as some element function
	 */
	@Override
	public String toString(){
		// Checks run in order and the first match wins. A MuskingumCungeRouting is therefore named
		// by its channel type before the generic Muskingum Cunge name is used.
		if(this instanceof CoefRouting) return "Coefficent Routing";
		if(this instanceof MuskingumRouting) return "Muskingum";
		if (this instanceof MuskingumCunge8ptRouting) return "Muskingum Cunge 8Point";
		if (this instanceof MuskingumCungeRouting && ((MuskingumCungeRouting)this).getChannelType() == ChannelType.EIGHT_POINT) return "Muskingum Cunge 8Point";
		if (this instanceof MuskingumCungePrismRouting) return "Muskingum Cunge Prismatic Channel";
		if (this instanceof MuskingumCungeRouting &&
				(((MuskingumCungeRouting) this).getChannelType() == ChannelType.PRISMATIC_RECTANGULAR || ((MuskingumCungeRouting) this).getChannelType() == ChannelType.PRISMATIC_TRAPEZOIDAL)) return "Muskingum Cunge Prismatic Channel";
		if(this instanceof MuskingumCungeRouting) return "Muskingum Cunge";
		if(this instanceof NullRouting) return "Null";
		if(this instanceof SsarrRouting) return "Ssarr";
		if(this instanceof PulsChannelRouting) return "Puls Channel";
		if(this instanceof WorkingRDRouting) return "Working RD";
		if(this instanceof PulsChannelRoutingWithLosses) return "Puls Channel with Losses";
		if(this instanceof LagAndKRouting) return "Lag & K";
		return super.toString();
	}
	
	/**
	 * The field is read reflectively on this object. If access is denied, the lookup falls back to
	 * the superclass.
	 */
	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		}
		catch(IllegalAccessException ex){
			return super.getFieldObject(field);
		}
	}

	/**
	 * If access is denied or the value has the wrong type, the assignment is handed to the
	 * superclass, whose result is returned. Otherwise the method returns true.
	 */
	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
		
		return true;
	}
	
	/**
	 * needed for linear routing
	 */
	public boolean initializeStandalone() { return true; }

	/** 
	 * number of routing subreaches
	 * @return
	 */
	public int getNumberSubreaches() { return 1; }

	/**
	 * The base form has a single subreach whose flows are just the two end values. nDataPoints is
	 * ignored.
	 */
	public double[] getSubreachFlowArray(double qup, double qdn, int nDataPoints) { return new double[] {qup, qdn}; }
	
	/**
	 * Compute one routing time step without updating anything
	 * @return
	 */
	public double computeRoutingStepStandalone(int reach, double qupPrior, 
		double qupRatio, double qdnPrior, double[] subreachFlowArray, double[] equivs) {
		// The base standalone step sets every equivalent to the prior downstream flow and returns
		// qupRatio unchanged, so outflow simply follows the scaled inflow.
		for (int i=0; i<equivs.length; ++i) equivs[i] = qdnPrior;
		return qupRatio;
	}
	
	/**
	 * tell user if is there something printed to a report in standalone mode for the
	 *   alternative input report
	 * @param settings
	 * @param parent
	 */
	@Override
	public void outputReport(AltInputReportSettings settings, org.jdom.Element parent) {}

}
