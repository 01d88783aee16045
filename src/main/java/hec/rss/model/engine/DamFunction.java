/*
 * Models a dam whose release depends only on inflow: each step averages the prior and current
 * inflow and asks the control structure for the release. For rule distribution the release is
 * treated as fixed, both in its physical limits and in the matrix equation it adds.
 */
package hec.rss.model.engine;

import hec.rss.model.Dam;

import java.util.ArrayList;
import java.util.List;

public final class DamFunction extends AbstractFunction
{
	private Dam m_Dam;
	
	public DamFunction(ComputeGraph g, String name, int order, Dam dam)
	{
		super(g, name, order);
		m_Dam = dam;
		if (dam != null) setElement(dam.getElement());
	}
	
	
	
	@Override
	public final List<RSEngineTS> getInflowTSList()
	{
		return new ArrayList<RSEngineTS>();
	}

	@Override
	public final boolean computeAt(int computeIndex)
	{
		double release;
		
		// Input 0 must be the inflow and output 0 the release; if either inflow value is missing,
		// the step fails. For example, inflows of 100 then 140 give an average of 120.
		RSTSRef inflowRef = this.inputs.get(0); 	//Get inflow ref.
		if (inflowRef == null || inflowRef.getTS() == null) return false;
		double inflowT1 = inflowRef.getTS().valueAt(Math.max(0, computeIndex - 1));
		double inflowT2 = inflowRef.getTS().valueAt(computeIndex);
		if (inflowT2 == RSEngineTS.MISSING_VALUE || inflowT1 == RSEngineTS.MISSING_VALUE) return false;
		
		RSTSRef outputRef = this.outputs.get(0);
		if (outputRef == null || outputRef.getTS() == null) return false;
		double inflowAvg = 0.5*(inflowT2+inflowT1);
		release = m_Dam.getRelease(inflowAvg);
		outputRef.getTS().setValue(release, computeIndex, this);
		return true;
	}
	
	
	
	@Override
	public final RSRuleLimit getPhysicalLimits(int index, RSRuleLimit limit)
	{
		RSRuleLimit retLimit;
		if (limit != null) retLimit = limit;
		else
		{
			retLimit = new RSRuleLimit();
			retLimit.init();
		}
		//The limits are fixed at the current release.
		RSTSRef outflowRef = this.outputs.get(0);
		if (outflowRef != null && outflowRef.getTS() != null)
		{
			double release = outflowRef.getTS().valueAt(index);
			retLimit.setMax(release);
			retLimit.setMin(release);
			retLimit.setPriority(0);
			return retLimit;
		}
		return limit;
	}
	
	@Override
	public final boolean hasPhysicalLimit()
	{	
		return true;
	}
	
	@Override
	public final void getMatrixEqns(RSMatrixDistFunc func, int index, int eqnIndex)
	{
		//lock the dam output at its current release.
		RSTSRef qRef = this.outputs.get(0);
		// The equation sets the release variable, with coefficient 1, equal to that fixed release.
		RSRuleLimit limit = this.getPhysicalLimits(index, null);
		int qIndex = func.getVariableIndex(qRef, RSMatrixDistFunc.TSUSE.OUTPUT);	
		int[] indexArr = new int[1];
		double[] coeffArr = new double[1];
		indexArr[0] = qIndex;
		coeffArr[0] = 1.0;
		MatrixEquation eqn = new MatrixEquation(eqnIndex, limit.getMin(), indexArr, coeffArr); 
		func.addEquation(eqn);
	}
}
