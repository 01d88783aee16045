/*
 * Carries rule limits across an adjustable diversion: at each step it reads the limit at its rule
 * index from its input series and writes a reduced copy to its output series.
 * AdjustableDiversionFunction creates it and decides which of its two series is the input.
 */
package hec.rss.model.engine;

public final class DiversionLimitFunction extends SimpleRuleFunction {
	private AdjustableDiversionFunction adjustableDiversion;
	
	public DiversionLimitFunction( ResSimEngine engine, String name, int steps, int ruleIndex){
		super( engine,name,steps,ruleIndex);
	}
	
	public DiversionLimitFunction( ComputeGraph group, String name, int steps, int ruleIndex){
		super(group,name,steps,ruleIndex);
	}
	
	public final void setAdjustableDiversion( AdjustableDiversionFunction function){
		adjustableDiversion = function;
	}
	
	@Override
	public final boolean computeAt( int step){
		int ruleIndex = getRuleIndex();
		
		RSTSRef inRef = inputs.get(0);
		RSTSRef outRef = outputs.get(0);
		RSRuleLimit lim = inRef.getTS().getRuleLimit( ruleIndex, step);
		// Starts from a cleared limit. The level is always copied, but minimum, maximum and offset
		// are copied only when defined and bounded, and for the offset only when non-zero.
		RSRuleLimit newLim = new RSRuleLimit();
		newLim.clear();
		newLim.setLevel( lim.getLevel());
		
		if( !RSRuleLimit.isUndefined( lim.getMinimum()) && !RSRuleLimit.isUnboundedMinimum( lim.getMinimum()))
			newLim.setMinimum( lim.getMinimum());
		if( !RSRuleLimit.isUndefined( lim.getMaximum()) && !RSRuleLimit.isUnboundedMaximum( lim.getMaximum()))
			newLim.setMaximum( lim.getMaximum());
		if( !RSRuleLimit.isUndefined( lim.getOffset()) && lim.getOffset() != 0.0)
			newLim.setOffset( lim.getOffset());
		outRef.getTS().setRuleLimit( newLim, step, this, ruleIndex);
		
		return true;
	}
}
