/*
 * An input of the routing system: one row per step of the batch that holds a variable at a known
 * value, "variable[n] = value". The variable is the first series the equation is given (its node's
 * series); the value comes from the series given last, at the run step plus n, or from a
 * subclass's own values. Node controls built on it are told their physical parts.
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public class TimeSeriesInputEquation extends InputEquation {

	private NamedValues series;

	public TimeSeriesInputEquation(int modelIndex) {
		super(modelIndex, 1.0);
		setDirty(true);
	}

	public TimeSeriesInputEquation() {
		this(0);
	}

	public NamedValues getSeries() {
		return series;
	}

	/** the series of the values; the first one given is also the variable of the rows */
	public void setSeries(NamedValues values) {
		if (getInput() == null) {
			setInput(values);
		}
		series = values;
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
		row.setConstant(series.getValue(step.getStep() + n));
		return row;
	}

	@Override
	protected double evaluate(int n, RunTimeStep step) {
		return 1.0;
	}
}
