/*
 * Applies a downstream operating rule as a release limit. At each step it evaluates the rule's
 * limit value, writes it to its output series, and sets it as a rule limit on its target series at
 * the function's priority and rule index. At construction it registers as active storage the
 * storage function of every covered reservoir that is not marked pass-through.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableSet;

import java.util.List;

public final class DownstreamReleaseFunction extends AbstractRuleFunction {
	
	private DownstreamOpRule rule;
	
	public DownstreamReleaseFunction( ComputeGraph parent, String name, int steps, int ruleIndex, DownstreamOpRule rule){
		super( parent,name,steps,ruleIndex);
		
		this.rule = rule;
		List<?> reservoirs = this.rule.getReservoirs(null);
		boolean[] passthru = this.rule.getReservoirPassThru();
		// The pass-through flags are read by the same index as the reservoir list, so both must
		// have the same length; a reservoir without a matching storage function is skipped.
		for( int ii = 0; ii < reservoirs.size(); ii++){
			ReservoirElement res = (ReservoirElement)reservoirs.get(ii);
			if( passthru[ii])
				continue;
			
			// get the storage function
			String storeName = NameUtil.joinName( res.getStorageElement().getFullName(), RssModelVariableSet.getParamName( 11));
			RSFunction func = engine.getRootGraph().findFunction( storeName, true);
			if( func != null && func instanceof StorageFunction)
				addActiveStorage( (StorageFunction)func);
		}
	}

	@Override
	public final OpRule getOpRule(){
		return rule;
	}
	
	@Override
	public final boolean computeAt( int step){
		RSTSRef out = outputs.get(0);

		if( out == null || out.getTS() == null)
			return false;

		RunTimeStep timeStep = engine.createRunTimeStep( step);
		double value = this.rule.getLimitValue( timeStep);

		out.getTS().setValue( value, step, this);

		RSTSRef limit = this.targetLimits.get(0);
		
		if( limit == null || limit.getTS() == null)
			return false;
		
		int priority = getPriority( step);
		
		// convert the value to a rule limit of the rule's limit type
		RSRuleLimit lim = new RSRuleLimit();
		lim.clear();
		// For example, a value of 300 with limit type 2 (maximum) becomes a maximum of 300 and no
		// minimum. Type 0 (minimum) sets only a minimum, type 1 sets both bounds, and any other
		// type leaves the limit cleared.
		switch( this.rule.getRuleLimitType()){
			case OpRule.LIMIT_TYPE_MIN:
				lim.setMinimum( value);
				break;
			case OpRule.LIMIT_TYPE_SPEC:
				lim.setMinimum( value);
				lim.setMaximum( value);
				break;
			case OpRule.LIMIT_TYPE_MAX:
				lim.setMaximum( value);
				break;
			default:
				break;
		}
		lim.priority = priority;

		limit.getTS().setRuleLimit( lim, step, this, getRuleIndex());

		return true;
	}
	
	public final DownstreamOpRule getDownstreamRule(){
		return this.rule;
	}
	
	@Override
	public final void getMatrixEqns( RSMatrixDistFunc context, int step, int eqnNum){
		RSTSRef in = targetLimits.get(0);
		
		double value = this.rule.getLimitValue( this.engine.createRunTimeStep(step));
		
		int col = context.getColumn( in, RSMatrixDistFunc.TSUSE.OUTPUT);
		int[] cols = new int[1];
		double[] coeffs = new double[1];
		
		cols[0] = col;
		coeffs[0] = 1.0;
		// Adds target = value with coefficient 1, which fixes the target series to the rule's
		// limit value for this step in the matrix solve.
		context.addEquation( new MatrixEquation( eqnNum, value, cols, coeffs));
	}
}
