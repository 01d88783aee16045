/*
 * Provides the shared base for engine functions that read time series through lagged references
 * and write results to other series. addInputTS and addOutputTS wrap each series in a reference
 * and connect the function to it as a listener or a setter. When an input changes, inputChanged
 * checks that every input has data and queues a ComputeEvent on the graph. When that event runs,
 * it calls compute, which steps computeAt across a window. The same reference lists drive the
 * connectivity and PlantUML dumps, the dependency and upstream searches, and the building of rule
 * distribution functions.
 */
package hec.rss.model.engine;

import hec.rss.model.Element;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFunction implements RSFunction
{
	/**
	 * Set directly by one constructor or taken from the graph by the other; the PlantUML writers
	 * dereference it, so it must be non-null before they run.
	 */
	protected ResSimEngine engine;
	protected ComputeGraph graph;
	String name;
	private int order;
	Element element;
	/**
	 * References are kept in the order they were added, and subclasses read them by position (for
	 * example inputs.get(0) as the inflow), so the order of addInputTS and addOutputTS calls is
	 * part of their contract.
	 */
	protected List<RSTSRef> inputs = new ArrayList<RSTSRef>();
	protected List<RSTSRef> outputs = new ArrayList<RSTSRef>();
	
	protected List<RSTSRef> inflows = new ArrayList<RSTSRef>(); //time series added with SOURCE direction
	protected List<RSTSRef> outflows = new ArrayList<RSTSRef>();	//time series added with DESTIN direction
	/**
	 * Created lazily by isDependentFunction and filled by getDependentFunctions; nothing here
	 * clears it, so entries build up across calls.
	 */
	protected List<RSFunction> dependents = null;
	protected ControllerFunction controllerFunction = null;

	/*
	 * Abstract class for all functions.
	 */
	public AbstractFunction(ResSimEngine engine, String name, int order)
	{
		this.name = name;
		this.engine = engine;
		this.order = order;
	}
	
	/**
	 * With a null graph the engine also stays null, and inputChanged later drops its events
	 * because there is no graph to queue them on.
	 */
	public AbstractFunction(ComputeGraph graph, String name, int order)
	{
		this.name = name;
		this.graph = graph;
		if (graph != null)
			this.engine = graph.getEngine();
		this.order = order;
	}
	
	public ResSimEngine getEngine()
	{
		return engine;
	}
	
	public void setElement(Element element)
	{
		this.element = element;
	}
	
	
	@Override
	public Element getElement()
	{
		return element;
	}
	
	public void setGraph(ComputeGraph graph)
	{
		this.graph = graph;
	}
		
	/**
	 * Matches on the identity of the series object and returns the lag of the first matching
	 * input; a series that is not an input gives 0, the same as a real lag of 0.
	 */
	public int getInputLag(RSEngineTS ts)
	{
		for (RSTSRef input : inputs)
		{
			if (input.getTS() == ts)
				return input.getLag();
		}
		return 0;
	}
	
	/**
	 * Same lookup as getInputLag but over the output references.
	 */
	public int getOutputLag(RSEngineTS ts)
	{
		for (RSTSRef output : outputs)
		{
			if (output.getTS() == ts)
				return output.getLag();
		}
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#getControllerFunction()
	 */
	@Override
	public ControllerFunction getControllerFunction()
	{
		return controllerFunction;
	}

	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#setControllerFunction(hec.rss.model.engine.ControllerFunction)
	 */
	@Override
	public void setControllerFunction(ControllerFunction controllerFunction)
	{
		this.controllerFunction = controllerFunction;
	}
	
	/**
	 * Writes one tab-separated line: "func", the name, the order, the graph name or "null", then
	 * one In: entry per input and one Out: entry per output in list order; an I/O error is printed
	 * and swallowed, so the caller is never told about it.
	 */
	public void writeConnectivity(BufferedWriter writer)
	{
		try
		{
			writer.write("func" + "\t" + name + "\t" + order + "\t" );
			if (graph != null)
				writer.write("PG:" + graph.getName() + "\t");
			else
				writer.write("PG:" + "null" + "\t");
			
			for (RSTSRef tsRef: inputs)
			{
				writer.write("In:" + tsRef.toString() + "\t");
			}
			for (RSTSRef tsRef: outputs)
			{
				writer.write("Out:" + tsRef.toString() + "\t");
			}
			writer.newLine();
		}
		catch (IOException ex)
		{
			System.out.println(ex);
		}
	}

	/**
	 * Writes the function object only once, keyed by its PlantUML name in writtenObjects; a repeat
	 * call returns before visiting the outputs, which stops both duplicate objects and endless
	 * recursion through the output series.
	 */
	@Override
	public void writePlantUMLObj(BufferedWriter writer, List<String> writtenObjects) throws IOException
	{
		String fnType = "F";
		
		String objectName = engine.sanitize(name);
		if (!writtenObjects.contains(objectName))
		{
			writer.write("object" + "\t" + objectName + "\t" + "<<" + fnType + ">>");
			writer.newLine();
			writtenObjects.add(objectName);
		}
		else
			return;
		
		for (RSTSRef dependent : outputs)
		{
			RSEngineTS ts = dependent.getTS();
			if (!writtenObjects.contains(ts))
			{
				ts.writeQueueObject(writer, writtenObjects);
			}
		}

	}
	
	/**
	 * Draws an arrow from each input series to the function and from the function to each output
	 * series, naming series nodes "t_" plus the PlantUML form of the series name, and ends with a
	 * blank line.
	 */
	public void writePlantUMLLink(BufferedWriter writer) throws IOException
	{
		String fnName = engine.sanitize(name);

		for (RSTSRef input : inputs)
		{
			String dependent = "t_" + engine.sanitize(input.getTS().getName().toString());
			writer.write(dependent + " --> " + fnName);
			writer.newLine();
		}
		for (RSTSRef output : outputs)
		{
			String dependent = "t_" + engine.sanitize(output.getTS().getName().toString());
			writer.write(fnName + " --> " + dependent);
			writer.newLine();
		}
		writer.newLine();
	}

	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#getName()
	 */
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#getOrder()
	 */
	@Override
	public int getOrder()
	{
		return order;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#inputChanged(int, int)
	 */
	@Override
	public void inputChanged(int index, int lag)
	{
		// The event step is the changed index shifted by the listener lag; a negative result lies
		// before the start of the series and is ignored. For example, index 5 with lag -7 gives -2
		// and returns.
		int augIndex = index + lag;
		if (augIndex < 0)
			return;
		//Check all inputs to see if they are all ready at index (+lag), if so, add to compute graph.
		for (RSTSRef ref : inputs)
		{
			double testX;
			// An input reference with no series is skipped and does not hold back the event.
			if (ref.getTS() == null)
			{
				testX = RSEngineTS.MISSING_VALUE;
				continue;
			}
			else
			{
				int testIndex = Math.max(0, augIndex - ref.getLag());
				testX = ref.getTS().valueAt(testIndex);
			}
			if (testX == RSEngineTS.MISSING_VALUE)
			{
				return;
			}
		}
		// The event covers a single step; without a graph nothing is queued.
		ComputeEvent elem = new ComputeEvent(this, augIndex, 1);
		if (graph != null)
			graph.addEvent(elem);
	}
	
	public RSTSRef addInputTS(RSEngineTS ts, double factor, int lag, RSEngineTS.TSDIR dir)
	{
		return addInputTS(ts, factor, lag, true, dir);
	}
	
	/**
	 * Records the reference as an input, and also as an inflow for SOURCE or an outflow for
	 * DESTIN. The series is told the opposite direction, since it sees the link from its own side:
	 * SOURCE becomes DESTIN, DESTIN becomes SOURCE, and anything else becomes REF. With doConnect,
	 * the function connects as a lagged LISTEN user, and that connection is what triggers
	 * inputChanged.
	 */
	public RSTSRef addInputTS(RSEngineTS ts, double factor, int lag, boolean doConnect, RSEngineTS.TSDIR dir)
	{
		RSTSRef tsRef = new RSTSRef(ts, factor, lag);
		inputs.add(tsRef);
		RSEngineTS.TSDIR oDir = RSEngineTS.TSDIR.REF;
		if (dir == RSEngineTS.TSDIR.SOURCE)
		{
			inflows.add(tsRef);
			oDir = RSEngineTS.TSDIR.DESTIN;
		}
		else if (dir == RSEngineTS.TSDIR.DESTIN)
		{
			outflows.add(tsRef);
			oDir = RSEngineTS.TSDIR.SOURCE;
		}
		if (doConnect)
			ts.connect(this, RSEngineTS.TSUSE.LISTEN, oDir, lag);
		return tsRef;
	}
	
	/**
	 * Does the same bookkeeping as addInputTS, but for outputs. With doSet, the function connects
	 * as the SET user with lag 0 whatever the reference lag; that lag is kept only in the
	 * reference.
	 */
	public RSTSRef addOutputTS(RSEngineTS ts, double factor, int lag, boolean doSet, RSEngineTS.TSDIR dir)
	{
		RSTSRef tsRef = new RSTSRef(ts, factor, lag);
		outputs.add(tsRef);
		RSEngineTS.TSDIR oDir = RSEngineTS.TSDIR.REF;
		if (dir == RSEngineTS.TSDIR.SOURCE)
		{
			inflows.add(tsRef);
			oDir = RSEngineTS.TSDIR.DESTIN;
		}
		else if (dir == RSEngineTS.TSDIR.DESTIN)
		{
			outflows.add(tsRef);
			oDir = RSEngineTS.TSDIR.SOURCE;
		}
		if (doSet)
			ts.connect(this, RSEngineTS.TSUSE.SET, oDir, 0);
		return tsRef;
	}
	
	public boolean isDependentFunction(RSFunction func)
	{
		if (this == func)
			return false;  //Can't be a dependent function for self.
		if (dependents == null)
			dependents = new ArrayList<RSFunction>();
		
		getDependentFunctions(dependents); //get the dependent function list.
		return dependents.contains(func);
	}
	
	/**
	 * A null list is ignored; each output series appends its dependents to the caller's list in
	 * output order, and the list is not cleared first.
	 */
	public void getDependentFunctions(List<RSFunction> funcList)
	{
		if (funcList == null)
			return;
		//Loop over outputs and add the dependent functions of each output time series.
		for (RSTSRef outRef : outputs)
		{
			outRef.getTS().addDependentFunctions(funcList);
		}
	}
	
	/**
	 * This accessor and the three after it build a new list on every call from their reference
	 * list, keeping the order and including a null series if a reference holds one.
	 */
	@Override
	public List<RSEngineTS> getOutputTSList()
	{
		List<RSEngineTS> outTSList = new ArrayList<RSEngineTS>();
		/*
		 * Return a list of the output time series linked to the function
		 */
		for (RSTSRef outRef : outputs)
		{
			outTSList.add(outRef.getTS());
		}
		return outTSList;
	}
	
	@Override
	public List<RSEngineTS> getInputTSList()
	{
		List<RSEngineTS> inTSList = new ArrayList<RSEngineTS>();
		for (RSTSRef inRef : inputs)
		{
			inTSList.add(inRef.getTS());
		}
		return inTSList;
	}
	
	@Override
	public List<RSEngineTS> getInflowTSList()
	{
		List<RSEngineTS> inTSList = new ArrayList<RSEngineTS>();
		for (RSTSRef inRef : inflows)
		{
			inTSList.add(inRef.getTS());
		}
		return inTSList;
	}
	
	@Override
	public List<RSEngineTS> getOutflowTSList()
	{
		List<RSEngineTS> outTSList = new ArrayList<RSEngineTS>();
		for (RSTSRef outRef : outflows)
		{
			outTSList.add(outRef.getTS());
		}
		return outTSList;
	}

	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#isPhysicalControl()
	 */
	@Override
	public boolean isPhysicalControl()
	{
		return false;
	}
	
	public ComputeGraph getGraph()
	{
		return graph;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#compute(int, int)
	 */
	@Override
	public boolean compute(int index, int windowSize)
	{
		
		// Calls computeAt for each step in [index, index + windowSize) and stops at the first
		// failure, leaving later steps uncomputed; for example, index 10 with window 3 computes
		// 10, 11 and 12. A window of 0 or less computes nothing and reports success.
		for (int computeIndex = index; computeIndex < index + windowSize; computeIndex++)
		{
			boolean success = computeAt(computeIndex);
			if (!success)
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * The default always fails, so a subclass that does not override it makes every compute call
	 * return false.
	 */
	public boolean computeAt(int index)
	{
		return false;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#newRSDistributionFunction(hec.rss.model.engine.ComputeGraph, java.lang.String, int, hec.rss.model.engine.RSRuleFunction, hec.rss.model.engine.RSDistributionFunction.DIRECTION, hec.rss.model.engine.ComputeGraph)
	 */
	@Override
	public RSDistributionFunction newRSDistributionFunction(ComputeGraph graph, 
			String name, int order, RSRuleFunction ruleFunction, 
			RSDistributionFunction.DIRECTION direction, ComputeGraph baseGraph)
	{
		// Builds a RuleDistribution that mirrors this function's links for the given rule. For any
		// direction other than UP, inputs stay inputs; for UP the two lists are swapped and every
		// lag is negated, so an input with lag 2 becomes an output with lag -2.
		RuleDistribution distRule = new RuleDistribution(graph, name, order, ruleFunction.getRuleIndex());
		distRule.setDirection(direction);
		//Now add Time Series while adding listeners, reversed for UP.
		List<RSTSRef> inputList = this.inputs;
		List<RSTSRef> outputList = this.outputs;
		int sign = 1;
		
		RSEngineTS.TSDIR inDir = RSEngineTS.TSDIR.REF;
		RSEngineTS.TSDIR outDir = RSEngineTS.TSDIR.REF;

		if (direction == RSDistributionFunction.DIRECTION.UP)
		{
			inputList = this.outputs;
			outputList = this.inputs;
			sign = -1;
			inDir = RSEngineTS.TSDIR.REF;
			outDir = RSEngineTS.TSDIR.REF;
		}

		// Each input is connected as a listener with REF direction and also registered as an
		// indexed listener under the rule index, tying the distribution function to that rule's
		// changes.
		for (RSTSRef inputRef : inputList)
		{
			distRule.addInputTS(inputRef.getTS(), inputRef.getFactor(), sign * inputRef.getLag(), inDir);
			//add indexed listener with rule index and lag.
			inputRef.getTS().addIndexedListener(distRule, sign * inputRef.getLag(), ruleFunction.getRuleIndex());
		}
		
		// Outputs are not connected as setters (doSet is false); instead the distribution function
		// becomes a queued listener on each output series with the signed lag.
		for (RSTSRef outputRef : outputList)
		{
			distRule.addOutputTS(outputRef.getTS(), outputRef.getFactor(), sign * outputRef.getLag(), false, outDir);
			outputRef.getTS().addQueuedListener(distRule, sign * outputRef.getLag());//add a queued listener with lag
		}
		
		return distRule;
	}
	
	@Override
	public boolean hasPhysicalLimit()
	{	
		return false;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#getPhysicalLimits(int, hec.rss.model.engine.RSRuleLimit)
	 */
	@Override
	public RSRuleLimit getPhysicalLimits(int index, RSRuleLimit limit)
	{
		// Base functions impose no physical limit and return the caller's limit unchanged, even
		// when it is null.
		return limit;
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.RSFunction#findUpstreamStorAndInflow(java.util.List, java.util.List, java.util.List, java.util.List, java.util.List, java.util.List)
	 */
	@Override
	public void findUpstreamStorAndInflow(List<Object> traversedElements, List<ReachRoutingTS> traversedReaches,
			List<StorageFunction> upstreamStorages, List<RSEngineTS> upstreamOutflows, List<List<ReachRoutingTS>> upReaches,
			List<List<ReachRoutingTS>> dnReaches)
	{
		// Marks this function as visited before walking its inflows, so cycles end. Only
		// SOURCE-direction inputs are followed upstream, and series already visited are skipped.
		traversedElements.add(this);
		
		//check inflows and search upstream from each.
		for (RSTSRef inflow : this.inflows)
		{
			if (!traversedElements.contains(inflow.getTS()))
				inflow.getTS().findUpstream(traversedElements, traversedReaches, upstreamStorages, upstreamOutflows, upReaches, dnReaches);
		}
		return;
	}

	@Override
	public void getMatrixEqns(RSMatrixDistFunc matrixFunction, int index, int eqnIndex)
	{
		//Default method for getMatrixEqns, adds no equations.
		return;
	}
}
