/*
 * Reservoir operation rule that steers releases toward a water-quality target, using results from
 * a water-quality engine. initializeCompute must run first. It checks the WQ run, geometry,
 * constituent, subdomain and control devices, and caches them in transient fields. It also rejects
 * a second such rule on the same gated intake. evaluateRule then dispatches by device type: a
 * continuous intake gets an interpolated withdrawal elevation recorded in a time series, and a
 * gated intake gets per-port flows from the engine, applied as flow ratios. In both paths the rule
 * limit type and the release type choose between the target result and a bound.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.WQOpValue;
import hec.rss.wq.model.WQRun;
import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.WQException;
import hec.wqenginecore.geometry.WQControlDevice;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.UnitsConversionException;

public class WaterQualityOpRule extends ReleaseFuncOpRule{
	
	public static final Logger			logger				= Logger.getLogger(WaterQualityOpRule.class.getName());
	/**
	 * -1 is the unset default, and the setter never stores anything lower.
	 */
	private int 					    _downstreamLocationID = -1;
	private String 						_constituentName = "";
	private WaterQualityOpReleaseType 	_releaseType = WaterQualityOpReleaseType.TOP_OF_POOL;
	/**
	 * The transient fields below are not serialized and are filled by initializeCompute; the
	 * evaluation methods read them, so they must not run before initialization succeeds.
	 * opValueContainer is set only for continuous intakes, the only path that writes it.
	 */
	private transient doubleArrayContainer opValueContainer;
	private transient WQOpValue wqOpValue;
	private transient RssWQGeometry wqGeometry;
	private transient WQEngineAdapter engineAdapter;
	private transient WQGeoSubDomain subDomain;
	private transient WQControlDevice controlDevice;
	private transient WaterControlDevice waterControlDevice;
	private transient WQConstituent constituent;
	
	public WaterQualityOpRule() {
		super();
	}
	
	/**
	 * @param ruleName The name of the rule
	 */
	public WaterQualityOpRule(String ruleName) {
		super(ruleName);
	}
	
	public int getDownstreamControlLocationID(){
		return _downstreamLocationID;
	}
	public void setDownstreamControlLocationID(int inputLocID){
		// Any value below -1 collapses to -1, so -5 is stored as -1.
		if(inputLocID < -1){
			inputLocID = -1;
		}
		_downstreamLocationID = inputLocID;
	}
	
	public String getConstituentName(){
		return _constituentName;
	}
	public void setConstituentName(String inputName){
		_constituentName = inputName;
	}
	
	public WaterQualityOpReleaseType getReleaseType(){
		return _releaseType;
	}
	public void setReleaseType(WaterQualityOpReleaseType inputType){
		_releaseType = inputType;
	}
	
	@Override
	public boolean initializeCompute() {
		//initialize ReleaseFuncOpRule
		if(!super.initializeCompute()){
			return false;
		}
		
		// Initialize data
		RssSystem network = getNetwork();
		RssRun run = network.getRssRun();
		OpController controller = getController();
		ReservoirOp reservoirOp = controller.getReservoirOp();
		ReservoirElement reservoir = reservoirOp.getReservoirElement();
		WQRun wqRun = network.getWQRun();
		//check whether a WQ run exists
		if(wqRun == null){
			// A missing WQ run leaves the rule inactive rather than failing: true is returned, and
			// evaluateRule returns early at its own WQ-run check.
			String warningStr = WqMessages.getMessages("WQOpRule.Init.MissingWQRun.Msg").format(new Object[]{this.getName(),reservoir.getName()});
	    	logger.log(Level.WARNING, warningStr);
			run.printWarningMessage(warningStr);
			return true;
		}
		//check for RSSWQ geometry
		wqGeometry = wqRun.getRssWQGeometry();
		// A missing geometry, constituent or WQ control device fails initialization, unlike the
		// missing-run and out-of-extent cases.
		if (wqGeometry == null) {
			String errorStr = WqMessages.getMessages("WQOpRule.Init.MissingRSSGeom.Error").format(new Object[]{this.getName(),reservoir.getName()});
			logger.log(Level.SEVERE, errorStr);
			run.printErrorMessage(errorStr);
			return false;
		}
		//check for specific constituent
		constituent = wqRun.getWQConstituent(_constituentName);
		if (constituent==null) {
			String errorStr = WqMessages.getMessages("WQOpRule.Init.MissingConstit.Error").format(new Object[]{_constituentName,this.getName(),reservoir.getName()});
			logger.log(Level.SEVERE, errorStr);
			run.printErrorMessage(errorStr);
			return false;
		}
		//check for generated water quality data for reservoir
		subDomain = wqGeometry.getWQSubdomain(reservoir);
		if (subDomain == null || !wqGeometry.isInExtent(subDomain)){
			// A reservoir outside the WQ extent is tolerated: true is returned with the device
			// fields unset, and evaluateRule repeats this same test before touching them.
			String warningStr = WqMessages.getMessages("WQOpRule.Init.MissingRes.Msg").format(new Object[]{reservoir.getName(),this.getName()});
	    	logger.log(Level.WARNING, warningStr);
			run.printWarningMessage(warningStr);
			return true;
		}
		
		//check for valid control device
		Element controlElement = controller.getReleaseElement();
		waterControlDevice = controlElement.getWaterControlDevice();
		if (waterControlDevice == null){
			// A missing outlet device is reported only as a warning, yet initialization still
			// fails.
			String warningStr = WqMessages.getMessages("WQOpRule.Init.MissingOutletDevice.Msg").format(new Object[]{this.getName(),reservoir.getName()});
	    	logger.log(Level.WARNING, warningStr);
			run.printWarningMessage(warningStr);
			return false;
		}
		//get subdomain element control device
		controlDevice = wqGeometry.getWQControlDevice(controlElement);
		//check control device
		if (controlDevice == null) {
			String errorStr = WqMessages.getMessages("WQOpRule.Init.MissingWQControlDevice.Error").format(new Object[]{waterControlDevice.getName(),reservoir.getName()});
			logger.log(Level.SEVERE, errorStr);
			run.printErrorMessage(errorStr);
			return false;
		}
		
		//check for multiple op rules tied to the same gated intake control device
		if (waterControlDevice instanceof GatedIntakeControlDevice) {
			// Walks every rule in every storage zone of the reservoir's selected operation set.
			// Any other WaterQualityOpRule whose controller releases through the same element
			// index makes this rule fail, so at most one such rule drives a gated intake.
			List<StorageZone> wqStorageZones = new ArrayList<StorageZone>();
			List<OpRule> zoneRules = new ArrayList<OpRule>();
			RssAlt alt = run.getAlternative();
			reservoir.getStorageZones(alt.getResOpSetSelection(reservoir.getIndex()), wqStorageZones);
			for (StorageZone zone : wqStorageZones) {
				zoneRules.clear();
				zone.getRules(zoneRules);
				for (OpRule opRule : zoneRules) {
					// The identity check skips this rule itself, including when it appears in
					// several zones.
					if (opRule == this) {
						continue;
					}
					if (opRule instanceof WaterQualityOpRule) {
						WaterQualityOpRule wqOpRule = (WaterQualityOpRule)opRule;
						OpController wqController = wqOpRule.getController();
						Element curReleaseElement = wqController.getReleaseElement();
						if (curReleaseElement != null && curReleaseElement.getIndex() == controlElement.getIndex()) {
							String errorStr = WqMessages.getMessages("WQOpRule.Init.MultipleWQGatedIntakeRules.Error")
													.format(new Object[]{waterControlDevice.getName(),reservoir.getName()});
							logger.log(Level.SEVERE, errorStr);
							run.printErrorMessage(errorStr);
							return false;
						}
					}
				}
			}
		}
		

		//get wq engine adapter
		engineAdapter = wqRun.getWQEngineAdapter();
		//get pointer to tsContainer for operation value data for continuous intake control devices
		if (waterControlDevice instanceof ContinuousIntakeControlDevice) {
			// This is the same time-series key that getActiveTSRecordProxies and updateTSProxyList
			// register; evaluateRuleContinuousIntake writes one value per step into it.
			opValueContainer = getTSContainer(RssModelVariableConstants.WQ_OP_VALUE);
		}
		//initialize op value
		wqOpValue = new WQOpValue();
		
		return true;
	}

	public void evaluateRule(RunTimeStep timeStep, int ruleLimitType) {
		RssSystem network = getNetwork();
		// Both guards mirror initializeCompute's early successful returns, so the device and
		// engine fields are never read while unset. A device that is neither a continuous nor a
		// gated intake gets no action.
		if (network.getWQRun() == null) {
			return;
		}
		if (subDomain == null || !wqGeometry.isInExtent(subDomain)){
			return;
		}
		if (waterControlDevice instanceof ContinuousIntakeControlDevice){
			evaluateRuleContinuousIntake(timeStep,ruleLimitType);
		} else if (waterControlDevice instanceof GatedIntakeControlDevice){
			evaluateRuleGatedIntake(timeStep,ruleLimitType);
		}
	}
	
	public void evaluateRuleContinuousIntake(RunTimeStep timeStep, int ruleLimitType){
		//initialize data
		RssSystem network = getNetwork();
		RssRun run = network.getRssRun();
		OpController controller = getController();
		ReservoirOp reservoirOp = controller.getReservoirOp();
		ReservoirElement reservoir = reservoirOp.getReservoirElement();
		//get total release and set flow ratios to the computed value passed in via the release rule
		double totalRelease = controller.getCurOpValue(timeStep).value;
		double[] totalReleaseArray = new double[]{totalRelease};
		reservoirOp.setWQControlDeviceFlowRatios(totalReleaseArray,this,totalRelease);
		//determine min & max elevations for bounds of control device opening
		double maxElev = getWQCDOpElevation(timeStep,true);
		double minElev = getWQCDOpElevation(timeStep,false);
		//get reservoir elevation
		double resElev = reservoir.getStorageFunction().getElevation(timeStep);
		//load layer boundary elevations
		double[] layerBoundaryElevs = subDomain.getResLayerBoundaryElevs();
		//get result values for each layer
		double[] layerVals = null;
		try{
			layerVals = engineAdapter.getReservoirLayerWQResults(subDomain, constituent);
		} catch (WQException e){
			String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.LayerValues.Error").format(new Object[] {constituent.getDisplayName(),reservoir.getName()});
			logger.log(Level.SEVERE, warningStr,e);
			run.printErrorMessage(warningStr);
			return;
		}
		// With no layer results the step is skipped, and this step's time-series entry is not
		// written.
		if (layerVals == null) {
			return;
		}
		//determine op target value
		double opTargetVal = getLimitValue(timeStep);  //units are deg F if english
		// Conversion applies only when getUnitSystem() and the constituent id are both 1. If it
		// fails, a warning is printed and the unconverted target is used.
		if (getUnitSystem() == 1 && constituent.getId()==1) {
			try {
				opTargetVal = UnitUtil.convertUnits(opTargetVal, "F", "C");
			} catch (UnitsConversionException e) {
				String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.TempConversion.Error").format(new Object[] {this.getName(),reservoir.getName()});
				logger.log(Level.WARNING, warningStr,e);
				run.printWarningMessage(warningStr);
			}
		}
		//compute op value (water quality control elevation)
		double opElev = findOpElevation(layerBoundaryElevs,layerVals,opTargetVal,minElev,maxElev,resElev,totalRelease);

		boolean isRuleAtTop = false;
		if (_releaseType == WaterQualityOpReleaseType.TOP_OF_POOL) {
			isRuleAtTop = true;
		}
		boolean isWQValsIncreasing = testValsIncreasingUp(layerVals);
		double opValue1;
		double opValue2;
		// The case comes from getRuleLimitType(), not from the ruleLimitType argument. Case 1 and
		// unknown values pin both bounds to opElev. Cases 0 and 2 widen to a band reaching maxElev
		// or minElev, with the side chosen by whether the layer results rise from first to last.
		switch(getRuleLimitType()){
		case 1:
			opValue1 = opElev;
			opValue2 = opValue1;
			break;
		case 0:
			if (isWQValsIncreasing) {
				opValue1 = opElev;
				opValue2 = minElev;
			} else {
				opValue1 = maxElev;
				opValue2 = opElev;
			}
			break;
		case 2:
			if (isWQValsIncreasing) {
				opValue1 = maxElev;
				opValue2 = opElev;
			} else {
				opValue1 = opElev;
				opValue2 = minElev;
			}
			break;
		default:
			opValue1 = opElev;
			opValue2 = opValue1;
		}
		wqOpValue.setUpperBound(opValue1);
		wqOpValue.setLowerBound(opValue2);
			
		double retVal;
		// TOP_OF_POOL returns the lower bound and other release types the upper. Example: case 0
		// with increasing results, opElev 420 and minElev 380 gives bounds 420/380, so TOP_OF_POOL
		// yields 380.
		if (isRuleAtTop) {
			retVal = opValue2;
		} else {
			retVal = opValue1;
		}
		wqOpValue.setValue(retVal);
		// Indexed by step number. The container is non-null because this method is only dispatched
		// for continuous intakes, the same condition under which initializeCompute fetched it.
		opValueContainer.array[timeStep.step] = retVal;
	}
	
	public void evaluateRuleGatedIntake(RunTimeStep timeStep, int ruleLimitType){
		//initialize data
		RssSystem network = getNetwork();
		RssRun run = network.getRssRun();
		OpController controller = getController();
		ReservoirOp reservoirOp = controller.getReservoirOp();
		ReservoirElement reservoir = reservoirOp.getReservoirElement();
		//get total release
		double totalRelease = controller.getCurOpValue(timeStep).value;
		//initialize port min/max flows and set all ports to closed (minFLow) and open+unrestricted (maxFlow)
		int nPorts = ((GatedIntakeControlDevice)waterControlDevice).getNumberOfPortLevels();
		double[] portMinFlows = new double[nPorts];
		double[] portMaxFlows = new double[nPorts];
		double[] portZeroFlows = new double[nPorts];
		Arrays.fill(portMinFlows, 0);
		Arrays.fill(portMaxFlows, totalRelease);
		Arrays.fill(portZeroFlows, 0);
		double[] portLevelElevations = ((GatedIntakeControlDevice)waterControlDevice).getPortCenterlines();
		//determine if all ports closed and, if not, close ports above reservoir water surface
		double resElev = reservoir.getStorageFunction().getElevation(timeStep);
		int minSubmergedIdx = -1;
		// Ports whose centerline lies above the pool get zero maximum flow, and minSubmergedIdx
		// ends as the last index at or below the pool. Example: centerlines {350,380,410} with
		// pool 400 give max flows {Q,Q,0} and index 1.
		for(int i=0;i<nPorts;i++){
			if (portLevelElevations[i] > resElev) {
				portMaxFlows[i] = 0;
			} else {
				minSubmergedIdx = i;
			}
		}
		// With every port above the pool, all ports get zero flow and the step ends without
		// consulting the engine.
		if (minSubmergedIdx == -1) {
			String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.NoSubmergedPorts.Warning").format(new Object[]{waterControlDevice.getName(),reservoir.getName()});
			logger.log(Level.WARNING, warningStr);
			run.printWarningMessage(warningStr);
			reservoirOp.setWQControlDeviceFlowRatios(portZeroFlows,this,totalRelease);
			return;
		}
		//determine op target value
		double opTargetVal = getLimitValue(timeStep);  //units are deg F if english
		if (getUnitSystem() == 1 && constituent.getId()==1) {
			try {
				opTargetVal = UnitUtil.convertUnits(opTargetVal, "F", "C");
			} catch (UnitsConversionException e) {
				String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.TempConversion.Error").format(new Object[] {this.getName(),reservoir.getName()});
				logger.log(Level.WARNING, warningStr,e);
				run.printWarningMessage(warningStr);
			}
		}
		//compute port releases that meet the target value
		double[] newDeviceReleases = new double[nPorts];
		try {
			// Receives the per-port limits built above, the total release and the possibly
			// converted target. On a WQException no flow ratios are set for this step.
			newDeviceReleases = engineAdapter.computeWQCDFlows(subDomain, controlDevice, constituent, nPorts, portMinFlows, portMaxFlows, totalRelease, opTargetVal);
		}catch (WQException e){
			String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.LayerValues.Error").format(new Object[] {this.getName(),reservoir.getName()});
			logger.log(Level.SEVERE, warningStr,e);
			run.printErrorMessage(warningStr);
			return;
		}
		//compute release through the highest submerged port
		double[] portGroupTopReleases = getTopRelease(nPorts,minSubmergedIdx,totalRelease);
		//compute release through the bottom port
		double[] portGroupBottomReleases = getBottomRelease(nPorts,totalRelease);
		
		boolean isRuleAtTop = false;
		if (_releaseType == WaterQualityOpReleaseType.TOP_OF_POOL) {
			isRuleAtTop = true;
		}
		
		
		double[] opValue1;
		double[] opValue2;
		//get result values for each layer
		double[] layerVals = null;
		try{
			// Layer results are fetched here only so testValsIncreasingUp can decide which edge
			// bounds the band.
			layerVals = engineAdapter.getReservoirLayerWQResults(subDomain, constituent);
		} catch (WQException e){
			String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.LayerValues.Error").format(new Object[] {constituent.getDisplayName(),reservoir.getName()});
			logger.log(Level.SEVERE, warningStr,e);
			run.printErrorMessage(warningStr);
			return;
		}
		if (layerVals == null) {
			return;
		}

		boolean isWQValsIncreasing = testValsIncreasingUp(layerVals);
		// Case selection matches the continuous path, with port-flow arrays in place of
		// elevations. Each candidate is copied, so later changes to one array do not affect
		// another.
		switch(getRuleLimitType()){
		case 1:
			opValue1 = Arrays.copyOf(newDeviceReleases,nPorts);
			opValue2 = Arrays.copyOf(newDeviceReleases,nPorts);
			break;
		case 0:
			if (isWQValsIncreasing) {
				opValue1 = Arrays.copyOf(newDeviceReleases,nPorts);
				opValue2 = Arrays.copyOf(portGroupTopReleases,nPorts);
			} else {
				opValue1 = Arrays.copyOf(portGroupBottomReleases,nPorts);
				opValue2 = Arrays.copyOf(newDeviceReleases,nPorts);
			}
			break;
		case 2:
			if (isWQValsIncreasing) {
				opValue1 = Arrays.copyOf(portGroupBottomReleases,nPorts);
				opValue2 = Arrays.copyOf(newDeviceReleases,nPorts);
			} else {
				opValue1 = Arrays.copyOf(newDeviceReleases,nPorts);
				opValue2 = Arrays.copyOf(portGroupTopReleases,nPorts);
			}
			break;
		default:
			opValue1 = Arrays.copyOf(newDeviceReleases,nPorts);
			opValue2 = Arrays.copyOf(newDeviceReleases,nPorts);
		}
			
		double[] finalRetVals;
		if (isRuleAtTop) {
			// As in the continuous path, TOP_OF_POOL takes the second array and other release
			// types the first.
			finalRetVals = Arrays.copyOf(opValue2,nPorts);
		} else {
			finalRetVals = Arrays.copyOf(opValue1,nPorts);
		}

		reservoirOp.setWQControlDeviceFlowRatios(finalRetVals,this,totalRelease);
		//update time series values
		for (int i=0;i<nPorts;i++) {
			int portNum = i+1;
			String pathname = waterControlDevice.getDSSBpart(portNum);
			doubleArrayContainer avgPortGroupContainer = waterControlDevice.getTSContainer(pathname, RssModelVariableConstants.FLOW_PORT);
			avgPortGroupContainer.array[timeStep.step] = finalRetVals[i];
		}
	}
	
	/**
	 * alwaysOpenIdx must be a valid port index; evaluateRuleGatedIntake calls this only after
	 * finding a submerged port.
	 */
	private double[] getTopRelease(int nPorts, int alwaysOpenIdx,double totalRelease){
		double[] portFlows = new double[nPorts];
		Arrays.fill(portFlows, 0);
		//open the highest submerged port group
		portFlows[alwaysOpenIdx] = totalRelease;
		return portFlows;
	}
	
	private double[] getBottomRelease(int nPorts, double totalRelease){
		double[] portFlows = new double[nPorts];
		Arrays.fill(portFlows, 0);
		//open the bottom port group
		portFlows[0] = totalRelease;
		return portFlows;
	}
	
	public WQOpValue getWQOpValue() {
		return wqOpValue;
	}
	
	public void setWQControlDeviceElev(double newDeviceElev) {

		double[] newPortGroupCenterlines = new double[1];
		newPortGroupCenterlines[0]=newDeviceElev;
		try {
			// Sends one centerline elevation to the engine. A WQException is logged and reported
			// to the run, not thrown.
			engineAdapter.reallocateWQControlDeviceElevs(subDomain, controlDevice, 1, newPortGroupCenterlines);
		} catch (WQException e) {
			ReservoirOp resOp = getController().getReservoirOp();
			ReservoirElement res = resOp.getReservoirElement();
			RssRun run = getNetwork().getRssRun();
			String errorStr = WqMessages.getMessages("WQOpRule.EvalRule.ApplyRule.Error").format(new Object[]{this.getName(),res.getName(),newDeviceElev});
			logger.log(Level.SEVERE, errorStr,e);
			run.printErrorMessage(errorStr);
		}
	}
	
	private boolean testValsIncreasingUp(double[] testVals){
		// Only the first and last entries are compared, so {10,5,14} counts as increasing despite
		// the dip; a single value also counts as increasing.
		int nVals = testVals.length;
		if (nVals == 1) {
			return true;
		}
		return testVals[0] < testVals[nVals-1];
	}
	
	
    /**
     * Builds a profile of (elevation, result) pairs from the bottom boundary up through layer
     * midpoints to the pool. It then linearly interpolates the elevation where the result first
     * reaches opTargetVal.
     */
    private double findOpElevation(double[] bElevs,double[] bVals, double opTargetVal, double minElev, double maxElev, double resElev, double totalRelease){
        // This sentinel survives if the interpolation loop finds no bracket; the final clamp then
        // lifts it to the fourth argument.
        double tempOpElev = -Float.MAX_VALUE;
        
        //compute elevation of lowest intake
        int resLowLayer = 0;
        // Index of the layer holding the pool, from 0 to layers-1.
        resLowLayer = findLayerForElevation(bElevs,resElev);
        double highIntakeElev = 0.5*(bElevs[0]+bElevs[1]);
        
        // When the pool lies in the bottom layer, that layer's midpoint is used without querying
        // the engine.
        if(resLowLayer == 0){
        	//if lowest intake is below lowest layer set low intake to lowest layer elevation
        	tempOpElev = highIntakeElev;
        }else{
        	List<Double> elevs = new ArrayList<Double>();
        	List<Double> vals = new ArrayList<Double>();
        	elevs.add(bElevs[0]);
        	vals.add(bVals[0]);
        	double wqVal = 0;
        	// The loop runs to resLowLayer inclusive; idx+1 stays within bElevs because
        	// findLayerForElevation never returns above layers-1.
        	for(int idx=0;idx<=resLowLayer;idx++){
        		double curElev = .5*(bElevs[idx]+bElevs[idx+1]);
        		elevs.add(curElev);
        		try{ 
        			wqVal = engineAdapter.getWQResultForReleaseAtElev(subDomain, constituent,totalRelease, curElev);
        			// At the pool's layer, a result below 0.001 in magnitude is replaced by the
        			// previous profile value.
        			if (idx == resLowLayer && Math.abs(wqVal) < 0.001) {
        				wqVal = vals.get(vals.size()-1);
        			}
        			vals.add(wqVal);
                } catch (WQException e){
                	String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.GetWQResult.Error").format(new Object[]{curElev,constituent.getDisplayName()});
                	logger.log(Level.WARNING, warningStr,e);
                	// On engine failure, the stored boundary value at this index is used instead.
                	vals.add(bVals[idx]);
                }
        	}
        	// The list already holds resLowLayer+2 elevations at this point. Replacing the last
        	// entry changes its elevation but not its paired value; otherwise the pool
        	// elevation is appended with its own engine result.
        	if(elevs.get(resLowLayer+1) >= resElev){
        		//if the top listed elevation is at or above the reservoir elevation replace it with the reservoir elevation
        		elevs.set(resLowLayer+1,resElev);
        	}else{
        		elevs.add(resElev);
        		try{ 
        			wqVal = engineAdapter.getWQResultForReleaseAtElev(subDomain, constituent,totalRelease, resElev);
        			if (Math.abs(wqVal) < 0.001) {
        				wqVal = vals.get(vals.size()-1);
        			}
        			vals.add(wqVal);
                } catch (WQException e){
                	String warningStr = WqMessages.getMessages("WQOpRule.EvalRule.GetWQResult.Error").format(new Object[]{resElev,constituent.getDisplayName()});
                	logger.log(Level.WARNING, warningStr,e);
                	vals.add(bVals[resLowLayer]);
                }
        	}
        	
        	int nIntakes = elevs.size();
        	
	        // Targets outside the profile snap to an end: below the first value gives the bottom
	        // boundary, and above the last gives the pool.
	        if(opTargetVal < vals.get(0)){
	        	//if op target is below minimum value release at high intake elevation
	        	tempOpElev = elevs.get(0);
	        }else if(opTargetVal > vals.get(nIntakes -1)){
	        	//if op target is above maximum value release at reservoir elevation
	        	tempOpElev = resElev;
	        }else{
	        	//interpolate inside wqResults
	        	for(int i =0; i<(nIntakes-1); i++){
	        		// Interpolation assumes values rise along the list. Example: elevations 100
	        		// and 105 with results 10 and 14 and target 12 give 100 + 2*5/4 = 102.5.
	        		if((opTargetVal > vals.get(i)) && (opTargetVal <= vals.get(i+1))){
	        			tempOpElev = elevs.get(i)+(opTargetVal-vals.get(i))*(elevs.get(i+1)-elevs.get(i))/(vals.get(i+1)-vals.get(i));
	        			break;
	        		}
	        	}
	        }
        }
        
        // Final clamp: at least the fourth argument and at most the fifth.
        tempOpElev = Math.max(tempOpElev, minElev);
        tempOpElev = Math.min(tempOpElev,maxElev);
        return tempOpElev;
        
    }
    
    /**
     * Returns the layer whose range (lower, upper] holds checkElev. Example: boundaries
     * {100,110,120,130} with 115 give 1; values below or exactly at 100 give 0, and values above
     * 130 give 2.
     */
    private int findLayerForElevation(double[] bElevs,double checkElev){
    	int nLayers = bElevs.length-1;
    	if(checkElev < bElevs[0]){
    		// check elevation is below lowest layer
    		return 0;
    	} 
    	if(checkElev > bElevs[nLayers]){
    		//check elevation is above highest layer
    		return nLayers-1;
    	}
    	for(int i=0; i<nLayers;i++){
    		if((checkElev > bElevs[i]) && (checkElev <= bElevs[i+1])){
    			return i;
    		}
    	}
    	//default: elevation is within lowest layer
    	return 0;
    }
    
    private double getWQCDOpElevation(RunTimeStep timeStep,boolean isMaxOp) {
    	//make sure operation elevation is above minimum reservoir elevation and below pool elevation
		ReservoirOp resOp = getController().getReservoirOp();
		ReservoirElement res = resOp.getReservoirElement();
		double minElev = RssWQGeometry.getReservoirMinElevation(res);
		double resElev = res.getStorageFunction().getElevation(timeStep);
		double retVal = Double.NaN;
    	if (waterControlDevice instanceof ContinuousIntakeControlDevice) {
    		ContinuousIntakeControlDevice continousIntake = (ContinuousIntakeControlDevice)waterControlDevice;
    		boolean useElev;
    		double intakeValue;
    		// Each bound is either a fixed elevation or a depth below the current pool, according
    		// to the device flags. Example: pool 400 with depth 30 gives 370.
    		if (isMaxOp) {
    			useElev = continousIntake.useElevationForMaxIntake();
    			if (useElev) {
    				intakeValue = continousIntake.getMaxIntake();
    			} else {
    				intakeValue = resElev-continousIntake.getMaxIntake();
    			}
    		} else {
    			useElev = continousIntake.useElevationForMinIntake();
    			if (useElev) {
    				intakeValue = continousIntake.getMinIntake();
    			} else {
    				intakeValue = resElev-continousIntake.getMinIntake();
    			}
    		}
    		//log warning if max intake is below minimum elevation or depth is greater than pool depth
    		String warningStr = "";
    		// A warning is issued only if the max intake falls below the reservoir minimum or the
    		// min intake rises above the pool; the value is still clamped and used.
    		if (isMaxOp && intakeValue < minElev) {
    			warningStr = WqMessages.getMessages("WQOpRule.EvalRule.HighIntake.Error").getText();
    		} else if (!isMaxOp && intakeValue > resElev) {
    			warningStr = WqMessages.getMessages("WQOpRule.EvalRule.LowIntake.Error").getText();
    		}
    		if(!warningStr.isEmpty()){
	    		logger.log(Level.WARNING, warningStr);
				getNetwork().printWarningMessage(warningStr);
    		}
    		// Clamped to [reservoir minimum, pool]; devices other than continuous intakes get NaN.
    		retVal = Math.min(Math.max(intakeValue, minElev), resElev);
    	}
		return retVal;
    	
    }
    
    public WaterControlDevice getWaterControlDevice(){
    	return waterControlDevice;
    }
    
	  /**
      * Returns the active TSRecordProxy objects for this OpRule
      * @param recordProxies If not null, the active TSRecordproxies will be added to the input Vector
      * @param summaryFlag If summaryFlag=0, the operation value TSRecordProxy is added as well
      * @return The active TSRecordProxy objects
      */
	@Override
	public Vector getActiveTSRecordProxies(Vector recordProxies, int summaryFlag) {
		// A null vector is replaced so the superclass and the added proxy have somewhere to go;
		// the contains check keeps the op proxy from appearing twice.
		if (recordProxies == null) {
			recordProxies = new Vector();
		}
		recordProxies =  super.getActiveTSRecordProxies(recordProxies,summaryFlag);
		TSRecordProxy opProxy;
		if (summaryFlag == 0) {
			//add user enterable operation value TSRecordProxy to list of active records
			opProxy = getTSRecordProxy(RssModelVariableConstants.WQ_OP_VALUE);
			if (opProxy != null && !recordProxies.contains(opProxy)) {
				recordProxies.addElement(opProxy);
			}
		}
		return recordProxies; 
	}
	
	@Override
    public void updateTSProxyList() {
        super.updateTSProxyList();
		String tsProxyName;
    	TSRecordProxy opProxy;
        tsProxyName = this.getTSProxyName();
        opProxy = getTSRecordProxy(tsProxyName,RssModelVariableConstants.WQ_OP_VALUE);
        // The proxy is added only when absent, so repeated calls keep one proxy per name.
        if (opProxy == null){
        	addTSRecordProxy(tsProxyName,RssModelVariableConstants.WQ_OP_VALUE);
        }
    }
	
	  /**
     * Overrides superclass method to use reflection to get object from a field 
     * if necessary.
     * @param f Field that stores the value
     * @return The value of the field passed in
     */
	@Override
	public Object getFieldObject(Field f) {
    	Object returnObject = null;
    	try {
			// Reads the field on this instance directly and falls back to the superclass only on
			// IllegalAccessException.
			returnObject = f.get(this);
		} catch (IllegalAccessException e) {
			returnObject = super.getFieldObject(f);
		}
    	return returnObject;
	}
	
	 /**
     * Overrides superclass method to use reflection to set value if necessary.
     * @param f The field to set
     * @param o The new value to set
     * @return True if the field was set successfully
     */
	@Override
	public boolean setFieldObject(Field f, Object o) {
    	try {
			// Falls back to the superclass on access or type-mismatch failures; any other
			// exception propagates.
			f.set(this, o);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(f, o);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(f, o);
		}
	}
	
}
