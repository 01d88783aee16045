/*
 * Builds one routing row per offset n: the target series at n with weight -1, plus every term
 * series at lags 0 to k-1, each lag weighted by the matching coefficient. update refreshes those
 * coefficients through the attached Routing. buildRow lays out variable indices and buildRowAt
 * fills the weights. Coefficients must be set before either runs, since the row size depends on
 * their count.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;
import hec.rss.model.Routing;

import java.util.ArrayList;
import java.util.List;

public final class RoutingEquation extends StatefulEquation
{
	private List<NamedValues> terms;
	private NamedValues target;
	private double[] coefficients;
	private Routing routing;
	
	public RoutingEquation(int modelIndex) {
		super(modelIndex);
		terms = new ArrayList<NamedValues>();
		setInitialized(true);
		setDirty(true);
	}
	
	public RoutingEquation() {
		this(0);
	}
	
	public RoutingEquation(int modelIndex, List<NamedValues> terms, NamedValues target) {
		this(modelIndex);
		setTerms(terms);
		setTarget(target);
	}
	
	public RoutingEquation(List<NamedValues> terms, NamedValues target) {
		this(0, terms, target);
	}
	
	public final void setRouting(Routing source) {
		this.routing = source;
	}
	
	public final List<NamedValues> getTerms() {
		return terms;
	}
	
	public final void setTerms(List<NamedValues> terms) {
		this.terms = terms;
	}
	
	public final void addTerm(NamedValues term) {
		getTerms().add(term);
	}
	
	public final NamedValues getTarget() {
		return target;
	}
	
	public final void setTarget(NamedValues target) {
		this.target = target;
	}
	
	public final double[] getCoefficients() {
		return coefficients;
	}
	
	public final void setCoefficients(double[] value) {
		this.coefficients = value;
	}
	
	public final NamedValues getTerm(int idx) {
		return getTerms().get(idx);
	}
	
	public final int getTermCount() {
		return getTerms().size();
	}
	
	@Override
	public final void update(RunTimeStep step) {
		this.routing.estimateCoefRouting(step, coefficients);
	}

	/**
	 * Only lags with n - ct >= 0 get a variable, giving min(n+1, k) entries per term, and the
	 * target takes the last slot. Example: 2 terms, 3 coefficients and n = 1 give 2*2 + 1 = 5
	 * entries, with the target at index 4.
	 */
	@Override
	protected final LinearRow buildRow(RSVarList list, RunTimeStep t, int n) 
	{
		int rc = getTermCount();
		int ck = getCoefficients().length;
		LinearRow lrw = new LinearRow(rc * Math.min(n + 1, ck) + 1);
		
		int idx = 0;
		for (int r = 0; r < rc; ++ r) 
		{
			int i = list.indexOf(getTerm(r));
			for (int ct = 0; ct < ck; ++ ct)
			{
				if (n - ct >= 0) 
				{
					lrw.setIndex(idx++, i, n - ct, getRowCount());
				}
			}
		}
		
		int i = list.indexOf(getTarget());
		lrw.setEntry(rc * Math.min(n + 1, ck), i, n, getRowCount(), -1.0);
		
		setRow(n, lrw);
		
		// return result of buildRowAt to set top-level constant
		return buildRowAt(t, n);
	}

	/**
	 * Terms and lags must be walked in buildRow's order so each weight lands on its index. Lags
	 * before offset 0 go into the constant, using the term's value at step + n - ct clamped to
	 * step 0.
	 */
	@Override
	protected final LinearRow buildRowAt(RunTimeStep t, int n) 
	{
		int rc = getTermCount();
		int ck = getCoefficients().length;
		
		LinearRow lrw = getRow(n);
		double k = 0.0;
		
		int idx = 0;
		for (int r = 0; r < rc; ++ r) 
		{
			for (int ct = 0; ct < ck; ++ ct)
			{
				if (n - ct < 0) 
				{
					k -= coefficients[ct] * getTerm(r).getValue(Math.max(t.getStep() + n - ct, 0));
				}
				else 
				{
					lrw.setValue(idx++, coefficients[ct]);
				}
			}
		}
		lrw.setConstant(k);		
		
		return lrw;		
	}

	@Override
	public final void updateState(RunTimeStep t, int n) {
	}
}
