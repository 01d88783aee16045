/*
 * A vector reach between two locations: "to" follows "from" through the table of x values (of
 * from) and y values (of to). Each step's row is the table's line through the segment that holds
 * the value from has at the step: "to[n] - slope * from[n] = y0 - slope * x0".
 */
package hec.rss.model.rs4engine;

import hec.model.RunTimeStep;

public final class TableInterpolationEquation extends RankedItem {

	private final NamedValues from;
	private final NamedValues to;
	private double[] xValues;
	private double[] yValues;

	public TableInterpolationEquation(NamedValues from, NamedValues to) {
		this.from = from;
		this.to = to;
		setInitialized(true);
		setDirty(true);
	}

	public void setXValues(double[] values) {
		xValues = values;
	}

	public void setYValues(double[] values) {
		yValues = values;
	}

	@Override
	public void update(RunTimeStep step) {
	}

	@Override
	protected LinearRow buildRow(RSVarList vars, RunTimeStep step, int n) {
		LinearRow row = new LinearRow(2);
		row.setIndex(0, vars.indexOf(to), n, getRowCount());
		row.setIndex(1, vars.indexOf(from), n, getRowCount());
		setRow(n, row);
		return buildRowAt(step, n);
	}

	@Override
	protected LinearRow buildRowAt(RunTimeStep step, int n) {
		double x = from.getValue(step.getStep() + n);
		int i = 1;
		while (i < xValues.length - 1 && x > xValues[i]) {
			i++;
		}
		double slope = (yValues[i] - yValues[i - 1]) / (xValues[i] - xValues[i - 1]);
		LinearRow row = getRow(n);
		row.setValue(0, 1.0);
		row.setValue(1, -slope);
		row.setConstant(yValues[i - 1] - slope * xValues[i - 1]);
		return row;
	}

	@Override
	protected double evaluate(int n, RunTimeStep step) {
		return 1.0;
	}
}
