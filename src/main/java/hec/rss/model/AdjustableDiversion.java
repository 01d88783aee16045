/*
 * Models a diversion whose release is written to the series of the upstream node (node 0) and,
 * negated, to the series of the downstream node (node 1). initialize must run before the compute
 * methods. It binds the node series, the flow parameter and its series 47, collects the weighted
 * inflow series of the source element's nodes, and loads release overrides into transient fields.
 * For each step, computeHindcastStep takes the release from an initial or known value.
 * computeForecastStep takes it from the controller-driven flow parameter or from an override. Both
 * cap the release at getAvailableFlow, and a forecast release also lowers the available flow of a
 * downstream junction.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import rma.util.RMAConst;

/****
 * Diversion whose flow is an adjustable parameter set by a controller.
 ***/

public class AdjustableDiversion extends ControlStructure  {
	public static final int HINDCAST_INITIAL_RELEASE = 0;
	public static final int HINDCAST_KNOWN_RELEASE = 1;
	
	public static final int FLOW_SOURCE_INITIAL = 0;
	public static final int FLOW_SOURCE_KNOWN = 1;

	AdjustableParameter _flowParam;  ///< flow adjustable parameter

	/**
	 * Defaults to HINDCAST_INITIAL_RELEASE.
	 */
	int _hindcastCondition = 0; ///< indicates how flow period prior to window was set

	double _initialRelease = 0.0; ///< the release at beginning of hind-cast
	
	PairedValues _capacityValues = new PairedValues(); ///< elevation-flow capacity curve
	
	Controller _controller; ///< object that controls flow adjustment logic
	
	

	public AdjustableDiversion() {
		super();
	}
	
	/**
	 * Creates the controller, and with it a default flow parameter, at construction time.
	 */
	public AdjustableDiversion(Element element) {
		super(element);
		getController();
	}
	
	
	public AdjustableParameter getFlowParam() {
		return _flowParam;
	}
	
	public boolean isNodeComputed(int nodeIndex, RssNode node,Integer parameter)
	{
		return true;
	}
	
	public int initForecastOperations(RunTimeWindow window) {
		// Returns 1 when either series is unbound. Otherwise it fills from the lookback count to
		// the step count inclusive with the inflow at the first step after lookback; with 4
		// lookback steps and 10 steps, indices 4 to 10 all take inflow[4].
		if (inflowSeries == null || flowSettingSeries == null) {
			return 1;
		}
		int startIndex = window.getNumLookbackSteps();
		int endIndex = window.getNumSteps();
		for (int j = startIndex; j <= endIndex; j++) {
			flowSettingSeries.array[j] = inflowSeries.array[startIndex];
		}	
		return 0;
	}
	
	public void applyHindcastData(HindcastData hd) {
		if (hd == null) {
			return;
		}
		// Only variable 43 is handled. Type 1 selects the initial-release condition and stores the
		// value, type 0 selects the known-release condition, and any other type leaves the state
		// unchanged.
		if( hd.getVariableId() == FLOW_KNOWN_RELEASE ) {
			if( hd.getType() == 1 ) {
				_hindcastCondition = HINDCAST_INITIAL_RELEASE;
				_initialRelease = hd.getValue();
			}
			else if( hd.getType() == 0 ) {
				_hindcastCondition = HINDCAST_KNOWN_RELEASE;
			}
		}
	}
	
	/**
	 * Get container of hindcast data required for this element/function
	 */
	public void getHindcastDataList(Vector hdata) {
		if (hdata == null) {
			return;
		}
		String keystring = element.getSystem().getKeyStringForObject(this);
		// Requests type 1 for variable 43, which matches the initial-release branch of
		// applyHindcastData.
		hdata.add(new HindcastData(keystring, FLOW_KNOWN_RELEASE, 1) );
	}

	public Vector getActiveTSProxies(Vector list,int mode)
	{
		if(list == null) {
			list = new Vector();
		}
		// Condition 1 is HINDCAST_KNOWN_RELEASE, so proxy 43 is listed in mode 1 only when the
		// known-release condition is set.
		if(mode == 1 && _hindcastCondition == HINDCAST_KNOWN_RELEASE) {
			list.add(getTSRecordProxy(FLOW_KNOWN_RELEASE));
		}
		if(mode == 0) {
			if(_flowParam != null) {
				list.add(getTSRecordProxy(FLOW_SETTING));
			}
		}
		if (_controller != null) {
			 // The controller may return a different vector, so its result replaces list.
			 list = _controller.getActiveTSRecordProxies(list,mode);

		}
		return list;
	}
	
	public void updateTSProxyList() {
		if (element == null) {
			return;
		}
		// Adds only the proxies that are missing on both nodes and on this function, so repeated
		// calls add nothing.
		RssNode node = element.getNode(0);
		if(node != null) {
			if(node.getTSRecordProxy(FLOW) == null) {
				node.addTSRecordProxy(FLOW);
			}
		}
		node = element.getNode(1);
		if(node != null) {
			if(node.getTSRecordProxy(FLOW) == null) {
				node.addTSRecordProxy(FLOW);
			}
		}
		if(getTSRecordProxy(FLOW_KNOWN_RELEASE) == null) {
			addTSRecordProxy(FLOW_KNOWN_RELEASE);
		}
		
		if (_flowParam != null) {
			if(getTSRecordProxy(FLOW_SETTING) == null) {
				addTSRecordProxy(FLOW_SETTING);
			}
		}
		if (_controller != null) {
			 _controller.updateTSProxyList();
		}
	}
	
	
	public void setupForSerialization() {
		super.setupForSerialization();
        if(_capacityValues == null) {
            return;
        }
        // The pathname is built from the system name, the output B part and the elevation and flow
        // parameter names joined by a hyphen; the file is the system's paired-data DSS path.
        DSSPathname dPathname = new DSSPathname();
        dPathname.setAPart(getElement().getSystem().getName());
        dPathname.setBPart(getOutputBPart());
        dPathname.setCPart(Parameter.getParamString(Parameter.PARAMID_ELEV)+
                           "-" +
                           Parameter.getParamString(Parameter.PARAMID_FLOW));
        String dssFilename = getElement().getSystem().getDssPairedDataFilePath();
        String dssPathname = dPathname.getPathname();
        _capacityValues.setDssIdentifer(new DSSIdentifier(dssFilename,dssPathname));
        _capacityValues.setParamXId(Parameter.PARAMID_ELEV);
        _capacityValues.setParamYId(Parameter.PARAMID_FLOW);
        _capacityValues.setUnitSystem(getUnitSystem());

	}

	public boolean initialize()
	{
		// Clearing the series first means a failed initialize leaves them null, and the compute
		// methods check for that.
		flowSeries = null;
		inflowSeries = null;
		flowSettingSeries = null;
		super.initialize();
		if (getController() == null){
			return false;
		} // check if the controller is set up correctly
		
		RssNode downNode = element.getNode(1);
		RssNode upNode = element.getNode(0);

		// Node 0 is upstream and node 1 downstream, and both must supply series 0.
		if (upNode == null || downNode == null) {
			element.getSystem().printErrorMessage("AdjustableDiversion:initialize - error in node connectivity");
			return false;
		}

		//get the flow series from the node
		flowSeries = downNode.getTSContainer(FLOW);
		inflowSeries = upNode.getTSContainer(FLOW);

		if (inflowSeries == null || flowSeries == null) {
			element.getSystem().printErrorMessage("AdjustableDiversion:initialize - error finding time series");
			return false;
		}

		_flowParam = super.getAdjustableParameter();
		if(_flowParam != null) {
			// A non-positive maximum or a non-negative minimum is widened to the full double
			// range; for example, max 0 and min 0 become MAX_VALUE and -MAX_VALUE.
			if(_flowParam.getMaxValue() <= 0.0) {
				_flowParam.setMaxValue(Double.MAX_VALUE);
			}
			if(_flowParam.getMinValue() >= 0.0) {
				_flowParam.setMinValue(-Double.MAX_VALUE);
			}
			_flowParam.setMaxRateOfIncrease(Double.NEGATIVE_INFINITY);
			_flowParam.setMaxRateOfDecrease(Double.NEGATIVE_INFINITY);
			
			//Flow setting defaults to the upstream inflow value.
			flowSettingSeries =  getTSContainer(FLOW_SETTING);
		
			if (flowSettingSeries == null) {
				printErrorMessage("initialize", "failed to load flow setting time-series");
				return false;
			}
			_flowParam.setValueTSContainer(flowSettingSeries);

		}

 		// Rebuilt on each initialize. The two vectors are parallel: each container is added
 		// together with its factor at the same index.
 		upstreamContainers = new Vector();
 		upstreamFactors = new Vector();
 		
 		DiversionElement diversionElement = (DiversionElement )element.getParent();
		//Collect the inflow series at the source element of this diversion
 		Element srcElem = diversionElement.getSourceElement();
 		if(srcElem != null) {
 			//go through all the nodes attached to the source element
 			Vector srcNodes = srcElem.getNodeVector();
 			for(int i = 0;i < srcNodes.size();i++){
 				RssNode node = (RssNode) srcNodes.elementAt(i);	
 				if(node == null) {
 					continue;
 				}
				int nodeDir = srcElem.getNodeDir(i);
				// Nodes with direction 0 on the source element do not contribute.
				if(nodeDir == 0) {
 					continue;
 				}
				//if the upstream element is a diversion it must be before this one in the diversion list.
 				Element upElem = node.getUpstreamElement();
 				// Diversions are ordered by their parent's index. An upstream diversion with an
 				// equal or higher index is computed after this one, so its flow for the step is
 				// not yet set.
 				if(upElem != null && upElem.getFunction() instanceof AdjustableDiversion) {
 					if(upElem.getParent() != null && 
 					   upElem.getParent().getIndex() >= element.getParent().getIndex()) {
 						continue;  //the upstream diversion is going to be computed after this one. Do not include it in the infow.
 					}
 				}
				doubleArrayContainer upstreamSeries = node.getTSContainer(FLOW);
				// Series 4 is used when series 0 is absent; a node with neither series adds
				// nothing.
				if (upstreamSeries == null) { //fall back to the alternate series
					upstreamSeries = node.getTSContainer(FLOW_LOCAL);
				}
				if (upstreamSeries != null) {
 					upstreamContainers.addElement(upstreamSeries);
 					double upstreamFactor = node.getTSFactor(0);
 					upstreamFactors.addElement(upstreamFactor);
				}
 			}
 		}

 		// Reset so that overrides from an earlier initialize do not carry over when none are
 		// configured now.
 		releaseOverrides = null;
 		ReleaseOverrides overrides = this.getSystem().getRssRun().getDiversionOverrides();
 		if(overrides != null) {
 			// Overrides are found by the key string of the downstream node, and getOverrideVal
 			// reads the table by time in minutes.
 			releaseOverrides = overrides.getReleaseValues( this.getSystem().getKeyStringForObject(element.getDownstreamNode()));
 		}

		return true;
	}
	
	public Controller getController() {
		// Lazily creates the controller and, if there is no flow parameter, an unbounded parameter
		// named Flow.
		if (_controller == null) {
			_controller = new Controller(this);
			if (_flowParam == null) {
				_flowParam = new AdjustableParameter(this);
				_flowParam.setName("Flow");
				_flowParam.setMaxValue(Double.MAX_VALUE);
				_flowParam.setMinValue(-Double.MAX_VALUE);
				_flowParam.setMaxRateOfIncrease(Double.MAX_VALUE);
				_flowParam.setMaxRateOfDecrease(Double.MAX_VALUE);
 			}
		}
		// Runs on every call, so it also reattaches a parameter whose controller was cleared, as
		// clone does, and a controller read from the network file to this diversion.
		_flowParam.setController(_controller);
		_controller.setDiversionFunction(this);
		return _controller;
	}
	


	public synchronized Object clone() {
		AdjustableDiversion newObj = (AdjustableDiversion)super.clone();
		//Controller
		if (_controller != null) {
			// The copied controller and parameter are pointed at the new object so that the copy
			// does not drive the original.
			newObj._controller = (Controller)_controller.clone();
			newObj._controller.setDiversionFunction(newObj);
		}
		if (_flowParam != null) {
			newObj._flowParam = (AdjustableParameter)_flowParam.clone();
			newObj._flowParam.setFunction(newObj);
			// The copy's parameter is detached here and rebound by the next getController call on
			// the copy.
			newObj._flowParam.setController(null);
		}
		if (_capacityValues != null) {
			newObj._capacityValues = (PairedValues)_capacityValues.clone();
		} 
		
		return newObj;
	}

	public double getInitialRelease() {
		return _initialRelease;
	}
	
	public void setInitialRelease(double doouble) {
		_initialRelease = doouble;
	}
	
	public int getHindcastCondition() {
		return _hindcastCondition;
	}
	
	public boolean setHindcastCondition(int equation)
	{
		// Values outside 0 to 1 are rejected and leave the condition unchanged.
		if (equation < HINDCAST_INITIAL_RELEASE || 
			equation > HINDCAST_KNOWN_RELEASE) {
			return false;
		}
		_hindcastCondition = equation;
		return true;
	}
	
	// Adjustable Parameter stuff

	public AdjustableParameter findAdjParam(String paramName)
	{
		// Only the exact, case-sensitive name Flow matches.
		if (paramName.compareTo("Flow")==0) {
			return _flowParam;
		} else return null;
	}
	
	public PairedValues getCapacityValues() {
		return _capacityValues;
	}
	
	public void setCapacityValues(PairedValues capacityValues) {
		_capacityValues = capacityValues;
	}
	
	//doubleArrayContainers for upstream nodes
	private transient Vector upstreamContainers;
	private transient Vector upstreamFactors;
	
	private transient doubleArrayContainer flowSeries;    ///< downstream flow time series
	private transient doubleArrayContainer inflowSeries;  ///< upstream inflow time series
	private transient doubleArrayContainer flowSettingSeries;  ///< flow setting time series


	public double getAvailableFlow(RunTimeStep timeStep) {
		
		// When the downstream element is a junction, this relies on initialize having built
		// upstreamContainers and upstreamFactors.
		RssNode downNode = element.getNode(1);
		double availableFlow = 0;
		Element downStreamElement = downNode.getDownstreamElement();

		Function function;
		if( downStreamElement != null && (function = downStreamElement.getFunction()) !=null) {
			//downstream junction: sum the weighted upstream inflows
			if( function instanceof Junction) {
				// Entries equal to -Float.MAX_VALUE are skipped. For example, values 100 and 50
				// with factors 1.0 and 0.5 give 125.
				for(int j = 0; j < upstreamContainers.size(); j++) {
					doubleArrayContainer upContainer = (doubleArrayContainer)upstreamContainers.elementAt(j);
					if (upContainer != null) {
						if (upContainer.array[timeStep.step] != -Float.MAX_VALUE) {
							double factor = ((Double)upstreamFactors.elementAt(j)).doubleValue();
							availableFlow += (upContainer.array[timeStep.step] * factor);
						}
					}
				}
			} else if( function instanceof Storage) {  // downstream is a storage node
				Storage storage = (Storage) function; // the downstream node
				double dsdt = storage.getStorage(timeStep);
				// For downstream storage, the storage value is divided by the step length in
				// seconds and scaled by DSDT_TO_Q.
				availableFlow = dsdt /  timeStep.getTimeStepSeconds() * Storage.DSDT_TO_Q;
			}
		}
		
		// Any other downstream function, or none, leaves 0. Negative sums are clamped to 0, so the
		// release cap is never below zero.
		if (availableFlow < 0) { availableFlow = 0; }
		return availableFlow;
	}

	// Decide which hindcast equation to use and fill the flow time series
	public int computeHindcastStep(RunTimeStep timeStep) {
		double[] flow; // flow at downstream junction node - negative
		double[] inflow; // inflow into upstream node (Diversion) and 
		// out of downstream junction node - positive

		if( (flowSeries == null) || (inflowSeries == null) ) {
			element.getSystem().printErrorMessage("AdjustableDiversion:getForecastEquation - error in node connectivity");
			return 1;
		}
		
		flow = flowSeries.array;
		inflow = inflowSeries.array;
		
		if(inflow == null || flow == null) {
			element.getSystem().printErrorMessage("AdjustableDiversion:getForecastEquation - error finding time series");
			return 1;
		}

		/*******************************************************
		*  Step 1: Get Time Steps for Diversion Equation
		*******************************************************/
		// For time steps with flag 2, 3 or 4, set the values
		// associated with the time step to 0 and return 0.
		if (timeStep.flag == 4 ||
			timeStep.flag == 2	 ||
			timeStep.flag == 3 	 ) 
		{
			// Steps with flags 2, 3 and 4 set both series and the parameter to zero and report
			// success.
			flow[timeStep.step] = 0.0;
			inflow[timeStep.step] = 0.0;
			_flowParam.setValue(inflow[timeStep.step]);
			return 0;
		}

		/*******************************************************
		*  Step 2: Get Hindcast Equation for Diversion Equation
		*******************************************************/
		int equationNum = getHindcastCondition();
		if (equationNum == HINDCAST_KNOWN_RELEASE) {
			double[] regVal = getTSArray(FLOW_KNOWN_RELEASE);
			//Check for empty time series
			if(regVal == null || !RMAConst.isValidValue(regVal[timeStep.step])) {
				element.getSystem().printErrorMessage("AdjustableDiversion.getHindcastEquation: known release TS empty or invalid");
				element.getSystem().printErrorMessage("Date and Time: "+timeStep.dateTimeString());
				return 1;
			}
			inflow[timeStep.step] = regVal[timeStep.step];
		} 
		else if (equationNum == HINDCAST_INITIAL_RELEASE) {
			inflow[timeStep.step] = getInitialRelease();
		}
		else {
			element.getSystem().printErrorMessage("AdjustableDiversion.getHindcastEquation: unknown hindcast equation "
												  +equationNum);
			return 1;
		}
		
		/*******************************************************
		*  Step 3: Get available flow at the node for the time step
		*******************************************************/
		double availableFlow = getAvailableFlow(timeStep);
		
		/*******************************************************
		*  Step 4: Limit the release to the available flow
		*******************************************************/

		if (inflow[timeStep.step] > availableFlow) { // release what is available
			// For example, an initial release of 200 with 150 available gives 150 in inflow and
			// -150 in flow.
			inflow[timeStep.step] = availableFlow;
		}
		flow[timeStep.step] = -inflow[timeStep.step];
		_flowParam.setValue(inflow[timeStep.step]);
		return 0;
	}

	public int computeForecastStep(RunTimeStep timeStep) {
		double[] inflow; // inflow into upstream node (Diversion)
		double[] flow; // outflow out of downstream node

		RssNode downNode = element.getNode(1);
		
		if( (flowSeries == null) || (inflowSeries == null) ) {
			element.getSystem().printMessage("AdjustableDiversion:getForecastEquation - error in node connectivity");
			return 1;
		}
		flow = flowSeries.array;
		inflow = inflowSeries.array;
		if(inflow == null || flow == null) {
			element.getSystem().printMessage("AdjustableDiversion:getForecastEquation - error finding time series");
			return 1;
		}

		if (timeStep.flag == 4 ||
				timeStep.flag == 2 ||
				timeStep.flag == 3) {
				flow[timeStep.step] = 0.0;
				inflow[timeStep.step] = 0.0;
				_flowParam.setValue(inflow[timeStep.step]);
				return 0;
		}
		
		/*******************************************************
		*  Step 1: Limit the flow parameter to the available flow and get the release
		*******************************************************/

		double availableFlow = getAvailableFlow(timeStep);
		// The maximum is set before the value is read, so the clamp in getOverrideVal also uses
		// this step's available flow.
		_flowParam.setMaxValue(availableFlow);
		double flowOut = _flowParam.getValue(timeStep);
		
		double override = getOverrideVal(timeStep);
		// NEGATIVE_INFINITY means there is no override; otherwise the override replaces the
		// parameter value.
		if(override != Double.NEGATIVE_INFINITY) {
			flowOut = override;
		}
		
		inflow[timeStep.step] = flowOut;
		flow[timeStep.step] = -inflow[timeStep.step];
		// An invalid value is still written to both series before the step fails.
		if (!RMAConst.isValidValue(flowOut)) {return 1;}

		// Decrease the downstream Junction's available flow by the release.
		// If we have a storage node downstream, we don't have to worry about this.
		Element  downStream = downNode.getDownstreamElement();
		Function function = null;
		if (downStream != null) {
			function = downStream.getFunction();
			if(function instanceof Junction) {
				
				Junction junction = (Junction)function;
				// This leaves less flow at the junction for anything computed after this
				// diversion; with 300 available and a release of 120, 180 remains.
				double remainingFlow = junction.getAvailableFlow() - flowOut; //decrease the available flow by the release
				junction.setAvailableFlow(remainingFlow);
			}
		}
		return 0;
	}
	
	private transient Hashtable releaseOverrides = null;
	
	public double getOverrideVal(RunTimeStep timeStep) {
		double result = Double.NEGATIVE_INFINITY;
		if(releaseOverrides == null) {
			return result;
		}
		
		// Overrides are looked up by the step's time in minutes.
		Double value = (Double)releaseOverrides.get(new Integer(timeStep.valueMinutes()));

		if(value == null || value == Double.NEGATIVE_INFINITY) {
			return result;
		}

		double overrideValue = value.doubleValue();

		// Constrain flowval to max/min values
		result = Math.min(_flowParam.getMaxValue(),overrideValue);
		result = Math.max(0.0,result);
		return result;
		
	}
	public Vector getComputedTSRecordProxies()
	{
		Vector list = new Vector();
		RssNode node;
		
		// The downstream node comes first, then the upstream node; a node without proxy 0 is left
		// out.
		node = element.getNode(1);
		if (node != null) {
			if(node.getTSRecordProxy(FLOW) != null)	{
				list.addElement(node.getTSRecordProxy(FLOW));
			}
		}
		node = element.getNode(0);
		if (node != null) {
			if(node.getTSRecordProxy(FLOW) != null)	{
				list.addElement(node.getTSRecordProxy(FLOW));
			}

		}
		return list; 	
	}

	public Object getFieldObject(Field f) {
		try{
			// If reflection cannot read the field on this object, the superclass is asked instead.
			return f.get(this);
		}
		catch (IllegalAccessException  iae) {
			return super.getFieldObject(f);
		}
	}

	public boolean setFieldObject(Field f, Object value) {
		try{
			// Both access failures and argument type mismatches fall back to the superclass
			// setter.
			f.set(this,value);
			return true;
		}
		catch(IllegalAccessException iae){
			return super.setFieldObject(f,value);
		}
		catch(IllegalArgumentException iae){
			return super.setFieldObject(f,value);
		}

	}
	
}
