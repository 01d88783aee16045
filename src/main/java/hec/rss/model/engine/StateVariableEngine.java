/*
 * Evaluates one state variable at each simulation step and copies its value for that step into
 * this function's first output series. The value is read back from the variable's time-series
 * record proxy, so the evaluation must come first.
 */
package hec.rss.model.engine;

import hec.clientapp.model.TSRecordProxy;
import hec.model.RunTimeStep;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.StateVariable;

public final class StateVariableEngine extends AbstractFunction {
	/**
	 * State variables computed by the function.
	 */
	private StateVariable stateVariable;

	/**
	 * Constructor for function and rule stack.
	 * @param engine ResSimEngine
	 * @param name String
	 * @param order int
	 * @param rssSV StateVariable
	 */
	public StateVariableEngine(ResSimEngine engine, String name, int order, StateVariable rssSV) {
		super(engine, name, order);
		stateVariable = rssSV;
	}

	/**
	 * Constructor for function and rule stack.
	 * @param parent ComputeGraph
	 * @param name String
	 * @param order int
	 * @param rssSV StateVariable
	 */
	public StateVariableEngine(ComputeGraph parent, String name, int order, StateVariable rssSV) {
		super(parent, name, order);
		stateVariable = rssSV;
	}

	/**
	 * Retrieve system rules and apply to engine function
	 * @param currentSimulationIndex int Current time index of simulation.
	 * @return boolean true if operation successful
	 */
	@Override
    public final boolean computeAt(int currentSimulationIndex) {
		// It reads the proxy array at currentSimulationIndex, so that array must be indexed by
		// simulation step.
		ResSimEngine engine = this.getEngine();
		
		// get simulation time step
    RunTimeStep t = engine.createRunTimeStep(currentSimulationIndex);
		
		// 1. compute state value for current time step
		stateVariable.evaluate(t);

		// get time series record for state variable
		TSRecordProxy proxy = stateVariable.getTSRecordProxy(RssModelVariableConstants.STATE_VARIABLE); 

		// If time series data record exists, then get and store state variable
		if (proxy != null) {    
			// 2. store state variable value for current time step
			double[] values = proxy.getTSArray();
			// get output timeseries pointer
			RSTSRef rs = this.outputs.get(0);
			// store value for the current time index
			rs.getSeries().setValue(values[currentSimulationIndex], currentSimulationIndex, this);
		}

		// Returns true even when no record proxy exists and nothing was stored.
		return true;
	}

	/**
	 * Returns name of RSSVFunction as String
	 * @return String
	 */
	@Override
	public final String toString() {
		return "RSSVFunction_"+super.toString();
	}

	/**
	 * Returns name of RSSVFunction as String
	 * @return String
	 */
	@Override
	public final String getName() {
		// Concatenating with an empty string turns a null name into the text null.
		return ""+super.getName();
	}
	
}
