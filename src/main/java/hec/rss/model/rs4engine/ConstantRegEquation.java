/*
 * An inequality of an input series against a constant, one row per step of the batch:
 * "input[n] against constant" (the rows of a time-series input, the constant in place of its
 * series). Its limit is the weight of a violated row, which counts fully.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public abstract class ConstantRegEquation extends TimeSeriesInputEquation {

	private double constant;

	public ConstantRegEquation(int rowCount, double constant) {
		super(rowCount);
		this.constant = constant;
		setFactor(0.0);
		setInitialized(false);
	}

	public double getConstant() {
		return constant;
	}

	public void setConstant(double value) {
		constant = value;
	}

	/** the weight of a violated row */
	public void setLimit(double weight) {
		setFactor(weight);
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		LinearRow row = getRow(n);
		row.setConstant(constant);
		return row;
	}
}
