/*
 * Queued unit of work naming a function, a start step and a step count; running it computes that
 * window and then removes itself from the function's graph.
 */
package hec.rss.model.engine;

public final class ComputeEvent 
{

	RSFunction function;
	int index;
	int count = 1;
	
	public ComputeEvent(RSFunction function, int index)
	{
		this.function = function;
		this.index = index;
	}

	public ComputeEvent(RSFunction function, int index, int count)
	{
		this.function = function;
		this.index = index;
		this.count = count;
	}

	public final RSFunction getFunction()
	{
		return function;
	}

	public final int getIndex()
	{
		return index;
	}

	public final boolean matches(ComputeEvent event)
	{
		if (event != null)
		{
			if (function == event.function && 
				index == event.index && 
				count == event.count) return true;
		}
		return false;
	}
	
	public final boolean run()
	{
		boolean rv = false;
		if (function != null)
		{
			rv = function.compute(index, count);
			if (function.getGraph() != null) function.getGraph().removeEvent(this);
		}
		return rv;
	}
	
	/**
	 * Equality and hashCode use only the function and index, while matches also compares count, so
	 * two events that differ only in count are equal but do not match.
	 */
	public final boolean equals (Object obj)
	{
		if (obj instanceof ComputeEvent)
		{
			if (((ComputeEvent)obj).function == function && ((ComputeEvent)obj).index == index)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	public final int hashCode()
	{
		return function.hashCode()*1000 + index;
	}

	@Override
	public final String toString()
	{
		return function.toString()+"\t"+index;
	}
}
