/*
 * Computes the release of an adjustable flow element step by step. During the lookback period it
 * copies hindcast values. After that, it reads the control input, clamps it between zero and the
 * capacity the element reports for the inflow, and writes it to output 0. It also supplies
 * physical limits, a matrix equation that ties the output to the control, and a LimitPassRule
 * between the output and the element's SETTING series.
 */
package hec.rss.model.engine;

import hec.rss.model.AdjustableFlow;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

public final class AdjustableFlowFunction extends AbstractFunction
{
	private AdjustableFlow m_AdjustableFlow;
	
	public AdjustableFlowFunction(ComputeGraph g, String name, int order, AdjustableFlow adjFlow)
	{
		super(g, name, order);
		m_AdjustableFlow = adjFlow;
		if (adjFlow != null) setElement(adjFlow.getElement());
	}
	

	
	/**
	 * Reports no inflow series, even if SOURCE-direction references were added.
	 */
	@Override
	public final List<RSEngineTS> getInflowTSList()
	{
		return new ArrayList<RSEngineTS>();
	}

	@Override
	public final boolean computeAt(int computeIndex)
	{
		int priorIdx;
		// Steps up to and including the lookback count take the hindcast value at the engine's
		// series index for that step, and need only output 0.
		if (computeIndex <= engine.getWindow().getNumLookbackSteps())
		{
			//Just load the hindcast values.
			RSTSRef tsRef = this.outputs.get(0);
			if (tsRef == null || tsRef.getTS() == null) return false;
			int idx = engine.toTSIndex(computeIndex);
			double value = m_AdjustableFlow.getHindcastValue(idx);
			tsRef.getTS().setValue(value, computeIndex, this);
			return true;
		}
		
		// Inputs are read by position: 0 is the inflow and 2 the control, so at least three inputs
		// must be added in that order. Both the prior and current inflow must be available or the
		// step fails; at step 0 the prior index is clamped to 0.
		RSTSRef inflowRef = this.inputs.get(0); 	//Get inflow ref.
		if (inflowRef == null || inflowRef.getTS() == null) return false;
		priorIdx = Math.max(0, computeIndex - 1);
		double inflowT1 = inflowRef.getTS().valueAt(priorIdx);
		double inflowT2 = inflowRef.getTS().valueAt(computeIndex);
		if (inflowT2 == RSEngineTS.MISSING_VALUE || inflowT1 == RSEngineTS.MISSING_VALUE) return false;
		double maxLimit = m_AdjustableFlow.getCurrentCapacity(engine.toTSIndex(computeIndex), inflowT1, inflowT2);
		
		//now get the control to apply/
		RSTSRef controlRef = this.inputs.get(2); 	//Get control or target ref.
		if (controlRef == null || controlRef.getTS() == null) return false;
		
		//get the output reference for current output value.
		RSTSRef outputRef = this.outputs.get(0);
		if (outputRef == null || outputRef.getTS() == null) return false;
		double controlValue = controlRef.getTS().valueAt(computeIndex);
		// A missing control falls back to the output at the prior step, and then to 0. For
		// example, a control of 120 with capacity 100 writes 100, and a control of -5 writes 0.
		if (controlValue == RSEngineTS.MISSING_VALUE)
		{
			//maintain current output.
			controlValue = outputRef.getTS().valueAt(priorIdx);
			if (controlValue == RSEngineTS.MISSING_VALUE)
			{
				//set to zero.
				controlValue = 0.0;
			}
		}
				
				
		if(controlValue < 0) controlValue = 0;
		if (controlValue > maxLimit) controlValue = maxLimit;
		
		outputRef.getTS().setValue(controlValue, computeIndex, this);
		return true; //Success
	}
	
	@Override
	public final boolean isPhysicalControl()
	{
		return true;
	}
	
	@Override
	public final void getMatrixEqns(RSMatrixDistFunc func, int index, int eqnIndex)
	{
		//add the eqn for the function, this case is q - x = 0
		RSTSRef qRef = this.outputs.get(0);
		int xIndex = func.getVariableIndex(this.inputs.get(2), RSMatrixDistFunc.TSUSE.OUTPUT);
		int qIndex = func.getVariableIndex(qRef, RSMatrixDistFunc.TSUSE.INPUT);
		
		int[] indexArr = new int[2];
		double[] coeffArr = new double[2];
		indexArr[0] = xIndex;
		coeffArr[0] = -1.0;
		indexArr[1] = qIndex;
		coeffArr[1] = 1.0; 
		MatrixEquation eqn = new MatrixEquation(eqnIndex, 0.0, indexArr, coeffArr); 
		func.addEquation(eqn);

	}
	
	/**
	 * Returns the same input at position 2 that computeAt treats as the control.
	 */
	public final RSTSRef getCapacityRef()
	{
		return this.inputs.get(2);
	}
	
	@Override
	public final RSDistributionFunction newRSDistributionFunction(ComputeGraph graph, 
			String name, int order, RSRuleFunction ruleFunction, 
			RSDistributionFunction.DIRECTION direction, ComputeGraph baseGraph)
	{
		LimitPassRule distRule = new LimitPassRule( graph, name, order, ruleFunction.getRuleIndex());
		distRule.setFlowFunction(this);
		distRule.setDirection(direction);
		//Now add Time Series while adding listeners.
		 String targetName = NameUtil.joinName(this.getElement().getFullName(), "SETTING");
		 RSEngineTS targetTS = engine.findTimeSeries(targetName);
	
		 if (direction == RSDistributionFunction.DIRECTION.UP)
		{
			//up uses the output as the input and the setting as the output.
			RSTSRef inputRef = outputs.get(0);
			distRule.addInputTS(inputRef.getTS(), inputRef.getFactor(), 0, RSEngineTS.TSDIR.REF);
			inputRef.getTS().addIndexedListener(distRule, 0, ruleFunction.getRuleIndex());
			//add output with target ts.
			distRule.addOutputTS(targetTS, 1, 0, false, RSEngineTS.TSDIR.REF);
		}
		else
		{
			distRule.addInputTS(targetTS, 1, 0, RSEngineTS.TSDIR.REF);
			targetTS.addIndexedListener(distRule, 0, ruleFunction.getRuleIndex());
			RSTSRef outputRef = outputs.get(0);
			distRule.addOutputTS(outputRef.getTS(), outputRef.getFactor(), 0, false, RSEngineTS.TSDIR.REF);
		}
				
		return distRule;
	}
	
	@Override
	public final RSRuleLimit getPhysicalLimits(int index, RSRuleLimit limit)
	{
		// Fills the caller's limit if one is given, otherwise a fresh one. Max starts at
		// Double.MAX_VALUE and becomes the element's capacity for the current inflow; an undefined
		// current inflow reuses the prior one. Min and priority are both set to 0.
		RSRuleLimit retLimit;
		if (limit != null) retLimit = limit;
		else
		{
			retLimit = new RSRuleLimit();
			retLimit.init();
		}
		//Get the inflow at the current/prior step.as the input
		//then calc capacity at inflowT+1
		
		int priorIdx;
		double maxLimit = Double.MAX_VALUE;
		
		
		RSTSRef inflowRef = this.inputs.get(0); 	//Get inflow ref.
		if (inflowRef != null && inflowRef.getTS() != null)
		{
			priorIdx = Math.max(0, index - 1);
			double inflowT1 = inflowRef.getTS().valueAt(priorIdx);
			double inflowT2 = inflowRef.getTS().valueAt(index);
			if (RMAConst.isUndefinedValue(inflowT2)) inflowT2 = inflowT1;
			
			if (inflowT2 != RSEngineTS.MISSING_VALUE && inflowT1 != RSEngineTS.MISSING_VALUE)
				 maxLimit = m_AdjustableFlow.getCapacity(inflowT2);
		
		}
		
		retLimit.setMax(maxLimit);
		retLimit.setMin(0.0);

		retLimit.setPriority(0);
		return retLimit;
	}
	
	public final boolean hasPhysicalLimit()
	{	
		return true;
	}

	
}
