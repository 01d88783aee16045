/*
 * An objective row toward a target value of a series, one per step of the batch:
 * "series[n] against target[n]", the targets held in the second values array (getValues2), which
 * update sizes to the rows and subclasses fill. Its limit is the weight of a violated row.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public abstract class TargetStorageEquation extends RankedItem {

	private NamedValues series;
	private double[] values2 = new double[0];

	public TargetStorageEquation(int rowCount, double factor) {
		super(rowCount, factor);
		setInitialized(false);
		setDirty(true);
	}

	public NamedValues getSeries() {
		return series;
	}

	public void setSeries(NamedValues values) {
		series = values;
	}

	/** the series the rows hold to their targets */
	public void setItem(NamedValues values) {
		setSeries(values);
	}

	/** the weight of a violated row */
	public void setLimit(double weight) {
		setFactor(weight);
	}

	/** the targets of the rows */
	public double[] getValues2() {
		return values2;
	}

	@Override
	public void update(RunTimeStep step) {
		if (values2.length != getRowCount()) {
			values2 = new double[getRowCount()];
		}
	}

	@Override
	protected LinearRow buildRow(RSVarList vars, RunTimeStep step, int n) {
		setUnitRow(vars, series, n);
		return buildRowAt(step, n);
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		LinearRow row = getRow(n);
		row.setConstant(values2[n]);
		return row;
	}

	/** a violated row counts fully */
	@Override
	protected double evaluate(int n, RunTimeStep step) {
		return 1.0;
	}
}
