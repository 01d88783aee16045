/*
 * An inequality of an input series against a constant, one row per step of the batch:
 * "input[n] against constant". Its limit is the weight of a violated row.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public abstract class ConstantRegEquation extends InputEquation implements RSInEqn {

	private double constant;

	public ConstantRegEquation(int rowCount, double constant) {
		super(rowCount, 0.0);
		this.constant = constant;
		setInitialized(false);
		setDirty(true);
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
	public void update(RunTimeStep step) {
	}

	@Override
	protected LinearRow buildRow(RSVarList vars, RunTimeStep step, int n) {
		setUnitRow(vars, getInput(), n);
		return buildRowAt(step, n);
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		LinearRow row = getRow(n);
		row.setConstant(constant);
		return row;
	}

	/** a violated row counts fully */
	@Override
	protected double evaluate(int n, RunTimeStep step) {
		return 1.0;
	}
}
