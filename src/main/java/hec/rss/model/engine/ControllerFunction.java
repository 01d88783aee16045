/*
 * At each step, combines the limits of all input series into one value and writes it, scaled by
 * each output's factor and shifted by its lag, to the output series.
 */
package hec.rss.model.engine;

public class ControllerFunction extends AbstractFunction
{

	public ControllerFunction(ComputeGraph graph, String name, int order)
	{
		super(graph, name, order);
	}

	@Override
	public void inputChanged(int index, int offset)
	{
		// Unlike the base version, queues the shifted step without checking inputs or a negative
		// index.
		ComputeEvent elem = new ComputeEvent(this, index + offset);
		graph.addEvent(elem);
	}

	@Override
	public boolean computeAt(int index)
	{
		RSRuleLimit limit = new RSRuleLimit();
		limit.init();
		
		for (RSTSRef inputRef : inputs)
		{
			RSEngineTS ts = inputRef.getTS();
			if (ts != null)
				limit.combine(ts.getCombinedLimit(Integer.MAX_VALUE, index));
		}
		
		//start with lower limit
		double rv = Math.max(0.0, limit.getMin());
			
		// The value starts at the min floored at 0, is raised to the setting, then capped by the
		// max: min 50, setting 80 and max 70 give 70.
		rv = Math.max(rv, limit.getSetting());

		//check max limit
		rv = Math.min(rv, limit.getMax());
		
		//set outputs
		for (RSTSRef outputRef : outputs)
		{
			if (outputRef.getTS() != null)
			{
				int setIndex = index + outputRef.getLag();
				if (setIndex >= 0 && setIndex < outputRef.getTS().getLength())
				{
					double inflow = rv * outputRef.getFactor();
					outputRef.getTS().setValue(inflow, setIndex, this);
				}
			}
		}
		return true;
	}

}
