/*
 * Extends the base function with rule-specific state. A rule index keys the indexed listeners and
 * rule limits. There is also an optional priority series, a duplicate-free set of storage
 * functions tied to the rule, and target-limit references registered as secondary listeners under
 * the rule index. Its PlantUML output gives each rule its own output and target nodes by appending
 * "_R" and the index.
 */
package hec.rss.model.engine;

import hec.rss.model.OpRule;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRuleFunction extends AbstractFunction implements RSRuleFunction
{
	private int ruleIndex;
	private RSEngineTS priorityTS;
	
	//list of storage functions registered with this rule function.
	private List<StorageFunction> activeStorages = null;
	protected List<IndexedTSRef> targetLimits  = new ArrayList<IndexedTSRef>();
	
	public AbstractRuleFunction(ResSimEngine engine, String name, int order, int ruleIndex)
	{
		super(engine, name, order);
		this.ruleIndex = ruleIndex;
	}
	
	public AbstractRuleFunction(ComputeGraph graph, String name, int order, int ruleIndex)
	{
		super(graph, name, order);
		this.ruleIndex = ruleIndex;
	}
	
	/**
	 * Duplicates are ignored, so each storage appears once, in the order first added.
	 */
	public void addActiveStorage(StorageFunction activeStorage)
	{
		if (this.activeStorages == null)
			this.activeStorages = new ArrayList<StorageFunction>();
		if (!this.activeStorages.contains(activeStorage))
			this.activeStorages.add(activeStorage);
	}
	
	@Override
	public List<StorageFunction> getActiveStorList()
	{
		return activeStorages;
	}

	/**
	 * Besides storing the series, the function listens to it with REF direction and lag 0 so
	 * priority changes reach inputChanged; passing null makes getPriority fall back to the rule
	 * index.
	 */
	@Override
	public void setPriorityTS(RSEngineTS tsRef)
	{
		this.priorityTS = tsRef;
		if (tsRef != null) { tsRef.connect(this, RSEngineTS.TSUSE.LISTEN, RSEngineTS.TSDIR.REF, 0); }
	}
	
	/**
	 * Without a priority series the rule index is the priority; otherwise the series value at
	 * ptRef is truncated to an int, so 2.9 gives 2.
	 */
	@Override
	public int getPriority(int ptRef)
	{
		if (priorityTS == null) {return this.getRuleIndex();}
		return (int) priorityTS.valueAt(ptRef);
	}

	@Override
	public RSEngineTS getPriorityTS()
	{
		return priorityTS;
	}


	
	
	@Override
	public int getRuleIndex()
	{
		return ruleIndex;
	}

	@Override
	public OpRule getOpRule()
	{
		return null;
	}
	
	/**
	 * Target limits are not linked through connect; instead, the function is appended to the
	 * series' secondary listener list for this rule index with offset 0.
	 */
	public void addTargetLimitTS(RSEngineTS tsRef, double factor, int lag)
	{
		
		IndexedTSRef targetRef = new IndexedTSRef(tsRef,this.getRuleIndex(), factor, lag);
		targetLimits.add(targetRef);
		List<TSEventEntry> targetList = tsRef.secondaryListenersAt(this.getRuleIndex());
		TSEventEntry tgtEntry = new TSEventEntry(this, 0);
		targetList.add(tgtEntry);
	}

	/**
	 * Mirrors the base writer with type "R", but each output and target series writes a
	 * load-dependency object for this rule instead of a queue object, and null series are skipped.
	 */
	@Override
	public void writePlantUMLObj(BufferedWriter writer, List<String> writtenObjects) throws IOException
	{
		String fnType = "R";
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
			if (ts != null) ts.writeLoadDependencyObject(writer, writtenObjects, this.getRuleIndex());
		}
		
		for (IndexedTSRef dependent : targetLimits)
		{
			RSEngineTS ts = dependent.getTS();
			if (ts != null) ts.writeLoadDependencyObject(writer, writtenObjects, this.getRuleIndex());
		}
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.model.engine.AbstractFunction#writePlantUMLLink(java.io.BufferedWriter)
	 */
	@Override
	public void writePlantUMLLink(BufferedWriter writer) throws IOException
	{
		
		// Input arrows point at plain series nodes, while output and target arrows point at
		// per-rule nodes; for example, rule 3 links to "t_" plus the series name plus "_R3".
		String fnName = engine.sanitize(name);
		
		for (RSTSRef input : inputs)
		{
			String dependent = "t_" + engine.sanitize(input.getTS().getName());
			writer.write(dependent + " --> " + fnName);
			writer.newLine();
		}
		for (RSTSRef output : outputs)
		{
			if (output.getTS() != null)
			{
				String dependent = "t_" + engine.sanitize(output.getTS().getName()) + "_" + "R" + this.getRuleIndex();
				writer.write(fnName + " --> " + dependent);
				writer.newLine();
			}
		}
		for (IndexedTSRef tgt : targetLimits)
		{
			if (tgt.getTS() != null)
			{
				String dependent = "t_" + engine.sanitize(tgt.getTS().getName()) + "_" + "R" + this.getRuleIndex();
				writer.write(fnName + " --> " + dependent);
				writer.newLine();
			}
		}
		writer.newLine();//add extra line break.
	}


}
