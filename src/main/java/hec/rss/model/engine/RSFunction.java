/*
 * Defines what every compute engine function provides: links to RSEngineTS input and output
 * series, computing over a range of steps, reacting to input changes, and exposing its order,
 * limits and connections. RSEngineTS relies on some of these members when it combines limits,
 * collects dependents and searches upstream, and the compute queue orders events at one step by
 * getOrder.
 */
package hec.rss.model.engine;

import hec.rss.model.Element;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

/**  
 * this interface is for compute engine functions
 */
public interface RSFunction {

	public String getName ();
	public Element getElement();
	public void setElement(Element element);

	public RSTSRef addInputTS (RSEngineTS timeSeries, double initialValue, int lagRefIndex, RSEngineTS.TSDIR dir);
	public RSTSRef addInputTS (RSEngineTS timeSeries, double initialValue, int lagRefIndex, boolean required,  RSEngineTS.TSDIR dir);
	public RSTSRef addOutputTS (RSEngineTS timeSeries, double initialValue, int lagRefIndex, boolean listen, RSEngineTS.TSDIR dir);

	public boolean compute (int index, int nsteps);
	public void inputChanged(int index, int nsteps);

	/**
	 * Among queued events at the same step, a lower value is placed earlier.
	 */
	public int getOrder();
	public boolean isDependentFunction(RSFunction function);
	/**
	 * Adds functions to the given list. RSEngineTS.addDependentFunctions calls this for each newly
	 * added listener function, so dependents are collected transitively.
	 */
	public void getDependentFunctions(List<RSFunction> functions);
	public void writeConnectivity(BufferedWriter bw); 
	public void writePlantUMLObj(BufferedWriter bw, List<String> queueNames) throws IOException; 
	public void writePlantUMLLink(BufferedWriter bw) throws IOException;
	public boolean isPhysicalControl();
	public List<RSEngineTS> getOutputTSList();
	public List<RSEngineTS> getInputTSList();
	public List<RSEngineTS> getInflowTSList();
	public List<RSEngineTS> getOutflowTSList();
	public ControllerFunction getControllerFunction();
	public void setControllerFunction(ControllerFunction controllerFunction);
	
	public int getInputLag(RSEngineTS input);
	public int getOutputLag(RSEngineTS output);
	
	public ResSimEngine getEngine();
	public ComputeGraph getGraph();
	public RSDistributionFunction newRSDistributionFunction(ComputeGraph parent, String name, int order, 
			RSRuleFunction userRule, RSDistributionFunction.DIRECTION tsDirection, ComputeGraph graph);

	/**
	 * Takes the limit built so far, which may be null, and returns the updated one.
	 * RSEngineTS.combineLimits chains this across every function that sets a series.
	 */
	public RSRuleLimit getPhysicalLimits(int index, RSRuleLimit limit);

	/**
	 * Carries on the upstream search begun by RSEngineTS.findUpstream for sources that are not
	 * StorageFunction, adding to the same visited list and result lists.
	 */
	public void findUpstreamStorAndInflow (List<Object> testing, List<ReachRoutingTS> adjustments, 
			List<StorageFunction> linkedTo, List<RSEngineTS> upstreamSeries, 
			List<List<ReachRoutingTS>> linkedAdjustments, List<List<ReachRoutingTS>> upstreamAdjustments);
	public boolean hasPhysicalLimit();
	public void getMatrixEqns(RSMatrixDistFunc func, int firstRow, int lastRow);
	
};
