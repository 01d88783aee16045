/*
 * Builds one linear row per offset n that ties the getInflow series at n-1 and n, weighted plus
 * and minus coefficient, to the getOutflow series. The outflow enters at full weight at n for
 * period-average steps and as half of n-1 plus half of n otherwise. Terms before offset 0 have no
 * variable, so buildRowAt folds their known values into the row constant. updateState hands
 * updates to the attached Storage when one is set.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.rss.model.Storage;

public final class StorageEquation2 extends StatefulEquation
{
	private NamedValues inflow;
	private NamedValues outflow;
	private double coefficient;
	private Storage storage;
	
	public StorageEquation2(int modelIndex) {
		super(modelIndex);
		setInitialized(false);
		setDirty(true);
	}
	
	public StorageEquation2() {
		this(0);
	}
	
	public StorageEquation2(int modelIndex, NamedValues inflow, NamedValues outflow) {
		this(modelIndex);
		setInflow(inflow);
		setOutflow(outflow);
	}

	public StorageEquation2(NamedValues inflow, NamedValues outflow) {
		this(0, inflow, outflow);
	}
	
	public final void setStorage(Storage storage) {
		this.storage = storage;
	}
	
	public final Storage getStorage() {
		return storage;
	}
	
	public final NamedValues getInflow() {
		return inflow;
	}
	
	public final void setInflow(NamedValues inflow) {
		this.inflow = inflow;
	}

	public final NamedValues getOutflow() {
		return outflow;
	}
	
	public final void setOutflow(NamedValues outflow) {
		this.outflow = outflow;
	}
	
	/**
	 * The factor is recomputed and stored on every call, so it always follows the current step
	 * length.
	 */
	public final double computeCoefficient(RunTimeStep step) {
		return coefficient = Storage.DSDT_TO_Q / step.getTimeStepSeconds();
	}
	
	public final void setCoefficient(double value) {
		this.coefficient = value;
	}
	
	public final int termCount() {
		return 2;
	}
	
	@Override
	public final void update(RunTimeStep step) {
	}

	/**
	 * The row holds up to two inflow entries and up to two outflow entries, only one for
	 * period-average steps; at n = 0 only current-step entries exist. Example: n = 1 on an
	 * instantaneous step gives 4 entries, ordered inflow n-1, inflow n, outflow n-1, outflow n; a
	 * period-average step gives 3.
	 */
	@Override
	protected final LinearRow buildRow(RSVarList list, RunTimeStep t, int n) 
	{
		int n0 = Math.min(n + 1, 2);
		Storage storage = getStorage();
		
		if (storage != null) 
		{
			storage.isInstantaneousInput();
		}
		
		final boolean isAvg = t.isPerAvgTimeStep();
		int n1 = Math.min(n + 1, isAvg ? 1 : 2);
		
		LinearRow lrw = new LinearRow(n0 + n1);
		int idx = 0;
		
		// add inflow
		int i = list.indexOf(getInflow());
		if (n - 1 >= 0) 
		{
			lrw.setEntry(idx++, i, n - 1, getRowCount(), computeCoefficient(t));
		}
		lrw.setEntry(idx++, i, n, getRowCount(), -computeCoefficient(t));
		
		// add outflow
		i = list.indexOf(getOutflow());
		if (!isAvg && n - 1 >= 0) 
		{
			lrw.setEntry(idx++, i, n - 1, getRowCount(), 0.5);
		}
		lrw.setEntry(idx++, i, n, getRowCount(), isAvg ? +1.0 : +0.5);
		
		setRow(n, lrw);
		
		// return result of buildRowAt to set top-level constant
		return buildRowAt(t, n);
	}

	/**
	 * Only n = 0 gets a nonzero constant. The step-1 values are read from the series and moved
	 * across with opposite sign, as -coefficient times inflow and -0.5 times outflow.
	 */
	@Override
	protected final LinearRow buildRowAt(RunTimeStep t, int n) 
	{
		Storage storage = getStorage();
		
		if (storage != null) 
		{
			storage.isInstantaneousInput();
		}
		
		final boolean isAvg = t.isPerAvgTimeStep();
		
		LinearRow lrw = getRow(n);
		double k = 0.0;
		
		// add inflow
		if (n - 1 < 0) 
		{
			k -= computeCoefficient(t) * getInflow().getValue(t.getStep() + n - 1);
		}
		
		// add outflow
		if (!isAvg && n - 1 < 0) 
		{
			k += -0.5 * getOutflow().getValue(t.getStep() + n - 1);
		}
		
		lrw.setConstant(k);		
		
		return lrw;		
	}

	@Override
	public final void updateState(RunTimeStep t, int n)
	{
		Storage storage = getStorage();
		
		if (storage != null) 
		{
			storage.updateSystemState(t, n);
		}
	}
}
