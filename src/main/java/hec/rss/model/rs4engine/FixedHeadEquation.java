/*
 * A scalar reach between two locations: one row per step, "from[n] - to[n] = 0", the two holding
 * the same value.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public final class FixedHeadEquation extends RankedItem {

	private final NamedValues from;
	private final NamedValues to;

	public FixedHeadEquation(NamedValues from, NamedValues to) {
		this.from = from;
		this.to = to;
		setInitialized(false);
		setDirty(false);
	}

	@Override
	public void update(RunTimeStep step) {
	}

	@Override
	protected LinearRow buildRow(RSVarList vars, RunTimeStep step, int n) {
		LinearRow row = new LinearRow(2);
		row.setEntry(0, vars.indexOf(from), n, getRowCount(), 1.0);
		row.setEntry(1, vars.indexOf(to), n, getRowCount(), -1.0);
		setRow(n, row);
		return row;
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		return getRow(n);
	}

	@Override
	protected double evaluate(int n, RunTimeStep step) {
		return 1.0;
	}
}
