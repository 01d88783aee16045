/*
 * Models an adjustable diversion as two series that always carry the same flow: output 0 is the
 * diverted flow and output 1 the inflow side. The value is the diversion's controlled flow, taken
 * after its maximum is set to the flow available at the step, and the same value is reported as a
 * fixed physical limit. Rule limits are passed between the two series by a DiversionLimitFunction
 * it creates.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.AdjustableDiversion;

public final class AdjustableDiversionFunction extends AbstractFunction{
	private AdjustableDiversion diversion;
	
	public AdjustableDiversionFunction( ComputeGraph parent, String name, int steps, AdjustableDiversion diversion){
		super( parent,name,steps);
		this.diversion = diversion;
	}
	
	@Override
	public final boolean computeAt( int step){
		RSTSRef flow = outputs.get(0);
		RSTSRef inflow = outputs.get(1);
		
		if( flow == null || flow.getTS() == null || inflow.getTS() == null)
			return false;
		
		double value = 0.0;
		
		int mode = engine.getMode();
		// In modes 2, 3 and 4 no diversion is computed and both series get zero.
		if( mode == 4 || mode == 2 || mode == 3)
			value = 0.0;
		else {
			value = 0.0;
			RunTimeStep runTimeStep = engine.createRunTimeStep( step);
			double avail = diversion.getAvailableFlow( runTimeStep);
			// The maximum is set before getControlledValue so the controlled value is taken
			// against the flow available at this step; getPhysicalLimits uses the same order.
			this.diversion.getFlowParam().setMaxValue( avail);
			value = diversion.getFlowParam().getControlledValue( runTimeStep);
		}
		
		flow.getTS().setValue( value, step, this);
		inflow.getTS().setValue( value, step, this);
		
		return true;
	}
	
	@Override
	public final void getMatrixEqns( RSMatrixDistFunc context, int step, int eqnNum){
		RSTSRef in = outputs.get(1);
		
		int col1 = context.getColumn( outputs.get(0), RSMatrixDistFunc.TSUSE.OUTPUT);
		int col2 = context.getColumn( in, RSMatrixDistFunc.TSUSE.INPUT);
		
		int[] cols = new int[2];
		double[] coeffs = new double[2];
		
		cols[0] = col1;
		// Coefficients -1 and +1 with a right side of 0 give inflow - flow = 0, which keeps both
		// series equal in the matrix solve.
		coeffs[0] = -1.0;
		cols[1] = col2;
		coeffs[1] = 1.0;
		context.addEquation( new MatrixEquation( eqnNum, 0.0, cols, coeffs));
	}
	
	@Override
	public final RSDistributionFunction newRSDistributionFunction( ComputeGraph parent, String name, int steps, RSRuleFunction ruleFunction, RSDistributionFunction.DIRECTION direction, ComputeGraph parent2){
		DiversionLimitFunction limit = new DiversionLimitFunction( parent, name, steps, ruleFunction.getRuleIndex());
		
		limit.setAdjustableDiversion( this);
		limit.setDirection( direction);
		RSTSRef target;
		// UP copies limits from the inflow series to the flow series, and any other direction
		// copies the reverse way; the limit function listens to its source series at this rule
		// index.
		if( direction == RSDistributionFunction.DIRECTION.UP){
			RSTSRef inflow = this.outputs.get(1);
			limit.addInputTS( inflow.getTS(), inflow.getCoefficient(), 0, RSEngineTS.TSDIR.REF);
			inflow.getTS().addIndexedListener( limit, 0, ruleFunction.getRuleIndex());
			target = this.outputs.get(0);
			limit.addOutputTS( target.getTS(), 1.0, 0, false, RSEngineTS.TSDIR.REF);
		} else {
			target = this.outputs.get(0);
			limit.addInputTS( target.getTS(), 1.0, 0, RSEngineTS.TSDIR.REF);
			target.getTS().addIndexedListener( limit, 0, ruleFunction.getRuleIndex());
			RSTSRef iflow = this.outputs.get(1);
			limit.addOutputTS( iflow.getTS(), iflow.getCoefficient(), 0, false, RSEngineTS.TSDIR.REF);
		}
		
		return limit;
	}
	
	@Override
	public final RSRuleLimit getPhysicalLimits( int step, RSRuleLimit lim){
		RSRuleLimit limit = lim;
		if( lim != null){
			limit = lim;
		} else {
			limit = new RSRuleLimit();
			limit.clear();
		}
		
		double flow = 0.0;
		RunTimeStep rts = engine.createRunTimeStep( step);
		double avail = diversion.getAvailableFlow( rts);
		this.diversion.getFlowParam().setMaxValue( avail);
		flow = diversion.getFlowParam().getControlledValue( rts);
		
		// Both bounds are the controlled flow, which pins the diversion to one value.
		limit.setMaximum( flow);
		limit.setMinimum( flow);
		limit.setLevel( 0);
		
		return limit;
	}
	
	@Override
	public final boolean hasPhysicalLimit(){
		return true;
	}
}
