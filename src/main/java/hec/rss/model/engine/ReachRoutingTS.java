/*
 * Wraps a reach's routing function as an integrator node of the compute graph. At set-up,
 * addInputTS routes a test impulse to learn at which lags after an inflow change the outflow
 * responds, then links the inflow series at each of those lags. During the run, computeAt routes
 * step by step using routeData as its per-step routing state. The correction and distribution code
 * reuse the same routing and the peak lag found at set-up.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.ReachElement;
import hec.rss.model.Routing;

import java.util.Arrays;
import java.util.List;

public final class ReachRoutingTS extends AbstractFunction {

	/**
	 * reach element that this integrator function is assocoated with
	 */
	private ReachElement reach;
        
        
        /**
	 * Allocated once in the constructor. Used for routing equation.
	 */
	private Object[] routeData;
        
        /*
		Peak offset time index
	*/
	private double peakValue = 0.0;

	/**
		First time index of impulse response distribution for routing
	*/
	private int firstStep = 0;

	/**
	  Last time index of impulse response distribution for routing
	*/
	private int lastStep = 0;	

	/**
	  Number of time steps that is covered.
	*/
	private int stepCount = 0;


        
	/**
	 * Constructor.
	 * @param name String containing the name of this function
	 */
	public ReachRoutingTS(ComputeGraph engine, String name, int order, ReachElement reach) {
		super(engine, name, order);
		this.reach = reach;
                
            // The routing runs here on this function's own arrays and route data, apart from the
            // run's compute, so it gets its standalone state first.
            ((Routing)reach.getFunction()).initializeStandalone();
            // Allocates one routing-state object per step plus one extra, each made by the reach's
            // routing function. The array is kept and passed to every later computeAt call.
            int steps = this.engine.createRunTimeStep(0).getTotalNumSteps();
            routeData = new Object[steps+1];
            for (int i=0; i<steps+1; ++i)
                    routeData[i] = newRouteData2();
	}
        
	/**
	 * This needs the reach's function to be a Routing, as do all routing calls here; otherwise
	 * the casts throw ClassCastException.
	 */
	public final Object newRouteData2() {
		return ((Routing)reach.getFunction()).newRouteData();
	}
	
	public final int getPeakStep()
	{
		// peakValue only ever holds a whole lag stored as a double, so rounding just converts it.
		// It gives -1 after a set-up that found no response.
		return (int)Math.round(peakValue);
	}
	
	public final int getFirstStep()
	{
		return firstStep;
	}
	
	public final int getLastStep()
	{
		return lastStep;
	}
	
	
	/** Adds an input indexed time series reference to this function of 
	 *  the integrator. Identifies the first and last time indexes of the
	 *  impulse response.
	 *  
	 *  @param ts RSEngineTS
	 *  @param scale double
	 *  @param timeIndex int
	 *  @param isGraphDest boolean
	 *  @param tsUse TSDIR
	 *  @return RSTSRef
	 */
	@Override
    public final RSTSRef addInputTS(RSEngineTS ts, double scale,
	            int timeIndex, boolean isGraphDest, RSEngineTS.TSDIR tsUse) {
		// setup start and end steps for loop
		RunTimeStep t = this.engine.createRunTimeStep(0);
		// Setting nstep to the total makes the routing below cover the whole run. At least two
		// steps are needed, since inflow[1] is written.
		int steps = t.getTotalNumSteps();
		t.nstep = steps;
		
		double[] inflow = new double[steps];
		double[] outflow = new double[steps];
		// set flow to constant 200.0
		Arrays.fill(inflow, 200.0);
		// make second flow value 100
		inflow[1] = 100.0;
		// initialize outflow to 0
		Arrays.fill(outflow, 0.0);
                
                Routing routing = (Routing)reach.getFunction();
                // The outflow array serves both as the starting outflow, all zeros, and as the
                // place where the routed result is written.
                routing.computeRouting(t, inflow, outflow, routeData, outflow);
                // The impulse seeded the routing with its own flow: unseeded again, the run's
                // first step seeds it with the run's inflow.
                routing.initializeStandalone();

		// subtract constant value (200) and scale by -1/100 (impulse change),
		// which flips the sign of the response.
		for (int i=0; i<steps; ++i)
			outflow[i] = (outflow[i] - 200.0) / (-100.0);

		
		// After the normalization above, a routed outflow of 150 becomes (150 - 200) / -100 = 0.5,
		// the share of the 100-unit drop seen at that step, while an unchanged 200 becomes 0.
		boolean firstTimePosDiff = false;
		double posDiff = 0.0;
		// set default peakValue to -1
		peakValue = -1.0;;
		// set default firstStep and lastStep to -1
	 	firstStep = -1;
	 	lastStep = -1;
	 	
	 	
		// loop forward over the first half to find when flow impulse != 0.0
		// Note: This should be printed out and analyzed to make sure imp response does
		// start and end before changes get above round-off of any solver used.
		// This means the bookending of the impulse response at a particular time t
		// may not exactly start and end when imp response=0.0.
                int middle = steps/2;
                // Lag i is read from outflow[i+1] because the impulse sits at inflow[1], so
                // firstStep, lastStep and peakValue are offsets from the impulse step. Only lags
                // below steps/2 are scanned.
                int i = 0; 
		while (i < middle) {
                        int index = i+1;
			// Values within 1e-6 of zero count as no response. A zero gap inside the range neither
			// ends it nor moves lastStep.
			if (Math.abs(outflow[index]) > 1e-6) {
				// if first time not zero, setup execution range 
				if (firstStep < 0) {
					firstStep = i;
					firstTimePosDiff = true;
					posDiff = outflow[index];
					lastStep = i;
					peakValue = i;
				}
				else {
					// later non-zero values extend the execution range
					if (firstTimePosDiff) {
						// Every later nonzero lag, of either sign, moves lastStep. The peak moves
						// only to a strictly larger value, so a tie keeps the earlier lag.
						lastStep = i;
						// if positive difference greater, then set current peak value
						if (outflow[index] > posDiff) {
							posDiff = outflow[index];
							peakValue = i;
						}						
					}
				}
			}
                        ++i;
		}
		// For example, responses at lags 2 through 5 give firstStep 2, lastStep 5 and stepCount 4.
		// With no response both stay -1 and stepCount is 1.
		stepCount = lastStep - firstStep + 1;

		// Now add TS Refences for all steps found above
		RSTSRef tsRef = null;
                int lag = firstStep;
		// This is a do-while, so at least one reference is always added, at index -1 when no
		// response was found.
		do {
			tsRef = new RSTSRef(ts, scale, lag);

			// add input reference to array list
			this.inputs.add(tsRef);
			// add input reference to inflow list
			this.inflows.add(tsRef);
			// With isGraphDest set, this function is also registered on the series as a listening
			// destination at each lag index.
			if (isGraphDest)
				// connect input to the current ReachRoutingTS integrator function
				ts.connect(this, RSEngineTS.TSUSE.LISTEN, RSEngineTS.TSDIR.DESTIN, lag);
                        ++lag;
		}
		while (lag <= lastStep);

		// Only the reference for lastStep is returned; all references stay in inputs and inflows.
		return tsRef;
	}
	
	
	/**
	 * Routes inflow for a window and copies the result into initialOutflow at the matching
	 * absolute steps. A negative start is clipped: start -3 with 10 steps becomes start 0 with 7
	 * steps.
	 */
	public final void applyRouting(int tStartCurrent, int tSteps, double[] inflow, 
			double[] initialOutflow, Object[] routeData, double[] outflow)
	{
		
		if (tStartCurrent < 0) {
			tSteps += tStartCurrent;
			tStartCurrent = 0;
		}
		int tEndCurrent = tStartCurrent + tSteps;

		
		if (tEndCurrent < 0)
			// nothing to compute
			return;
		
		RunTimeStep t = this.engine.createRunTimeStep(tStartCurrent);
		int nsteps = t.getTotalNumSteps();
		// nstep limits this routing call to the window, while nsteps keeps the run total for the
		// bounds check below.
		t.nstep = tSteps;
		
		((Routing)reach.getFunction()).computeRouting(t, inflow, initialOutflow, routeData, outflow);
		
		// now keep the currently needed steps
		for (int i = 0; i < tSteps; ++i) {
                    int iT = tStartCurrent + i;
			// constrain the result to valid times
			if (iT >= 0) {
				// Copying stops at the first step past the run total. outflow is indexed by
				// position in the window, while initialOutflow is indexed by absolute step.
				if (iT > nsteps)
					// nothing more to compute
					return;
				initialOutflow[tStartCurrent+i] = outflow[i];
			}
		}


	}
	
	/**
	 * 
	 * @param tStartCurrent int
	 * @param tSteps int
	 * @param tStartInflow int
	 * @param tIntervalInflow int
	 * @param currentFlows double[]
	 * @param currentOutflows double[]
	 * @param currentRouteData Object[]
	 * @param currentSensitivity double[]
	 * @return derivative of outflows
	 */
	public final double[] computeSensitivity(int tStartCurrent, int tSteps, 
			int tStartInflow, int tIntervalInflow, 
			double[] currentFlows, double[] currentOutflows, 
			Object[] currentRouteData, double[] currentSensitivity) {
		// The array is sized from tSteps before any clipping, with one row per output step and one
		// column per inflow step. Entry tIntervalInflow*i + k is the change in output step i per
		// unit added to inflow step tStartInflow + k. For example, 3 output steps and 2 inflow
		// steps give 6 entries, and i = 1, k = 0 sits at index 2.
		double[] derivative = new double[tSteps*tIntervalInflow];
		
		if (tStartCurrent < 0) {
			tSteps += tStartCurrent;
			tStartCurrent = 0;
		}
		int tEndCurrent = tStartCurrent + tSteps;
		// Returns null rather than an array when the clipped window ends before step 0.
		if (tEndCurrent < 0)
			// nothing to compute
			return null;
		
		RunTimeStep t = this.engine.createRunTimeStep(tStartCurrent);
		int nsteps = t.getTotalNumSteps();
		t.nstep = tSteps;
		
		Routing f = (Routing)reach.getFunction();
		for (int indexInCorrection = 0; indexInCorrection < tIntervalInflow; ++indexInCorrection) {
			int iF = tStartInflow + indexInCorrection;
			// Inflow steps outside 0 to nsteps get an all-zero column and no routing run.
			if (iF < 0 || iF > nsteps) {
				for (int i = 0; i < tSteps; ++i) {
					derivative[tIntervalInflow*i + indexInCorrection] = 0.0;					
				}
				continue;
			}
			
			// This is a finite difference with step 1.0. The flow is raised by one, routed into
			// currentSensitivity and compared with the unperturbed outflows, then restored so the
			// next column starts from the caller's flows.
			double oldFlow = currentFlows[iF];
			currentFlows[iF] += 1.0;
			f.computeRouting(t, currentFlows, currentOutflows, currentRouteData, currentSensitivity);
			for (int i = 0; i < tSteps; ++i) {
				int iT = tStartCurrent + i;
				if (iT < 0 || iT > nsteps) {
					derivative[tIntervalInflow*i + indexInCorrection] = 0.0;
					continue;
				}
				// currentSensitivity is indexed by window position i, while currentOutflows is
				// indexed by absolute step iT.
				derivative[tIntervalInflow*i + indexInCorrection] = currentSensitivity[i] - currentOutflows[iT];
			}
			currentFlows[iF] = oldFlow;
		}
		
		return derivative;
	}



        /**
         * Routes the full series held by the first input and output references, using the stored
         * routeData, and writes the single result into the output series at the current step.
         */
        @Override
        public final boolean computeAt(int currentSimulationTimeStep) {
                
		// get input timeSeries reference
		RSTSRef fs = this.inputs.get(0);	// inflow timeSeries
		// get output timeSeries reference
		RSTSRef rs = this.outputs.get(0);	// outflow timeSeries
		// get SimulationDSS time step
		RunTimeStep t = this.engine.createRunTimeStep(currentSimulationTimeStep);

		// array to put result outflow
		double[] results = new double[1];
		// do routing calculations
                Routing routing = (Routing)reach.getFunction();
		routing.computeRouting(t, fs.getSeries().getValues(), rs.getSeries().getValues(), routeData, results);
		// store routed value for the current time step
		rs.getSeries().setValue(results[0], currentSimulationTimeStep, this);
		return true;
        }

	/**
	 * Returns the peak value of the impulse-response function.
	 * @return double containing the peak value
	 */
	public final double getPeakValue(int timeStep) {
		// Gives the peak lag found by the last addInputTS call: 0.0 before any call, and -1.0 if
		// that call found no response.
		return this.peakValue;
	}
	
	/**
	 * Construct matrix equations associated with this function for 
	 * correcting the inputs.
	 * @param   df      Distributed function interface, which is used in order to
	 *                  setup the matrix equations.
	 * @param   t0      int containing current time index
	 * @param   isteps  number of correction timesteps        
	 */        
	@Override
	public final void getMatrixEqns(RSMatrixDistFunc df, int t0, int isteps) {
		
		RSTSRef fs = this.inflows.get(0);  // inflow timeseries
		RSTSRef rs = this.outflows.get(0); // outflow timeseries
		
		// Only the first inflow and outflow references are used. The equation pairs coefficient +1
		// for the inflow variable with -1 for the outflow variable, and passes 0.0 and isteps to
		// MatrixEquation.
		int varj[] = new int[2];
		double varvalue[] = new double[2];
		
		// set element(col, offset, var, value)
		varj[0] = df.getVariableIndex( fs, RSMatrixDistFunc.TSUSE.INPUT);
		varvalue[0] = 1.0;
		varj[1] = df.getVariableIndex( rs, RSMatrixDistFunc.TSUSE.OUTPUT );
		varvalue[1] = -1.0;
		// add equation
		df.addEquation( new MatrixEquation( isteps, 0.0, varj, varvalue ) );
	}

	/** Implements abstract function of RSFunction class to return a new
	 *  RSDistributionFunction object set with this timeSeries function as
	 *  its first input. The distribution function turns the input on or off
	 *  appropriately.
	 *  
	 *  @param parent ComputeGraph
	 *  @param name String
	 *  @param order int
	 *  @param ruleFunc RSRuleFunction
	 *  @param dir DIRECTION
	 *  @param place ComputeGraph
	 */
	@Override
    public final RSDistributionFunction newRSDistributionFunction(ComputeGraph parent, 
			String name, int order, 
			RSRuleFunction ruleFunc, 
			RSDistributionFunction.DIRECTION dir, ComputeGraph place) {
		
		// The rule listens on one side of the reach, offset by the rounded peak lag, and writes to
		// the other side at offset 0. For example, with a peak of 3 steps the upstream form reads
		// outflow at offset -3 and writes inflow, while the downstream form reads inflow at offset
		// +3 and writes outflow.
		DelayedLimitRule rule = new DelayedLimitRule(parent, name, order, ruleFunc.getRuleIndex(), this);
                
		rule.setDirection(dir);
		RSEngineTS.TSDIR tsDir1 = RSEngineTS.TSDIR.REF, tsDir2 = RSEngineTS.TSDIR.REF;

		// if upstream direction
                if (dir == RSDistributionFunction.DIRECTION.UP) { 
			// Add delayed limit rule as indexed listener to the
                    // input/out flow timeSeries
			for( RSTSRef tsref : this.outflows ){
				// add input from outflow to delayed limit function
				rule.addInputTS( tsref.getSeries(), tsref.getScale(), -this.getPeakStep(), tsDir1);
				// listen for changes of outflow and send index to function
				tsref.getSeries().addIndexedListener( rule, -this.getPeakStep(), ruleFunc.getRuleIndex() );
			}
			// add inflow ts references as output to delayed limit function
			for( RSTSRef tsref : this.inflows ){
				rule.addOutputTS( tsref.getSeries(), tsref.getScale(), 0, false, tsDir2);
			}
		} 
		else { 		
			// Add delayed limit rule as indexed listener for the inflowTS ReachRoutingTS input
			for( RSTSRef tsref : this.inflows ){
				// add inflow as input
				rule.addInputTS( tsref.getSeries(), tsref.getScale(), this.getPeakStep(), tsDir1);
				// listen for changes of inflow send index
				tsref.getSeries().addIndexedListener( rule, this.getPeakStep(), ruleFunc.getRuleIndex() );
			}
			// add outflow as output
			for( RSTSRef tsref : this.outflows ){
				rule.addOutputTS( tsref.getSeries(), tsref.getScale(), 0, false, tsDir2);
			}
		}
		
		return rule;
	}

	/** Collects upstream storage and inflow series, with this integrator
	 *  on the current path.
	 *  
	 *  @param varList List<Object>
	 *  @param upstreamIntegrator List<ReachRoutingTS>
	 *  @param upstreamStorage List<StorageFunction>
	 *  @param inflowTSList List<RSEngineTS>
	 *  @param upstreamIntegPaths List<List<ReachRoutingTS>>
	 *  @param upstreamStorPaths List<List<ReachRoutingTS>>
	 *  
	 */	
	@Override
	public final void findUpstreamStorAndInflow(List<Object> varList,
			List<ReachRoutingTS> upstreamIntegrator,
			List<StorageFunction> upstreamStorage, List<RSEngineTS> inflowTSList,
			List<List<ReachRoutingTS>> upstreamIntegPaths,
			List<List<ReachRoutingTS>> upstreamStorPaths) {
		
		// add self to path through integrators
		upstreamIntegrator.add(this);

		// This integrator is on the path list only during the base-class walk, so the caller's
		// list comes back unchanged. remove drops the first equal entry.
		super.findUpstreamStorAndInflow(varList, upstreamIntegrator, upstreamStorage,
				inflowTSList, upstreamIntegPaths, upstreamStorPaths);

		// remove self from path
		upstreamIntegrator.remove(this);
	}

}
