/*
 * Builds a row per offset n over the input series, with -1 at offset n-1 and +1 at n, so it reads
 * input[n] - input[n-1]. buildRow lays out the entries, and buildRowAt sets the constant, which is
 * nonzero only when n-1 falls before offset 0.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

/**
 * PassThroughEquation relates an input's values at consecutive steps.
 */
public final class PassThroughEquation extends InputEquation
{
	public PassThroughEquation(int modelIndex, double coeff) {
		super(modelIndex, coeff);
		setInitialized(false);
		setDirty(true);
	}
	
	public PassThroughEquation(int modelIndex) {
		this(modelIndex, 0.0);
	}
	
	public PassThroughEquation(double coef) {
		this(0, coef);
	}
	
	public PassThroughEquation() {
		this(0);
	}
	
	public PassThroughEquation(int modelIndex, double coeff, NamedValues input) {
		this(modelIndex, coeff);
		setInput(input);
	}
	
	public PassThroughEquation(NamedValues input) {
		this(0, 0.0, input);
	}
	
	@Override
	public final void update(RunTimeStep step) {
	}

	/**
	 * At n = 0 only the current-step entry exists, so the row has min(n + 1, 2) slots.
	 */
	@Override
	protected final LinearRow buildRow(RSVarList list, RunTimeStep t, int n) 
	{
		int n0 = Math.min(n + 1, 2);
		LinearRow lrw = new LinearRow(n0);
		
		int idx = 0;
		int col = list.indexOf(getInput());
		if (n - 1 >= 0) 
		{
			lrw.setEntry(idx++, col, n - 1, getRowCount(), -1.0);
		}
		lrw.setEntry(idx++, col, n, getRowCount(), 1.0);
		
		setRow(n, lrw);
		
		// return result of buildRowAt to set top-level constant
		return buildRowAt(t, n);
	}

	/**
	 * At n = 0 the -1 times input(step-1) term moves into the constant as +input(step-1); for
	 * other offsets the constant is 0.
	 */
	@Override
	protected final LinearRow buildRowAt(RunTimeStep t, int n) 
	{
		LinearRow lrw = getRow(n);
		double k = 0.0;
		
		if (n - 1 < 0) 
		{
			final double coef = -1.0;
			k -= coef * getInput().getValue(t.getStep() + n - 1);
		}
		lrw.setConstant(k);		
		
		return lrw;		
	}

	@Override
	protected final double evaluate(int step, RunTimeStep t) {
		return 1.0;
	}
}
