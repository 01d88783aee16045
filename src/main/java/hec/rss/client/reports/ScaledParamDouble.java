/*
 * A value cell of a user report: a ParamDouble (value, parameter id, unit system; a parameter id
 * of -1 when no model variable matched, as UserReportColumn passes it) with a scale factor and a
 * display precision. getValue gives the value scaled by the factor, the value the report shows
 * and plots; getValueNoFactor the value as it was filled, which column formulas use. The text
 * shows the scaled value with the precision's decimal places, and nothing for a missing value
 * (the reports mark those with negative infinity).
 */
package hec.rss.client.reports;

import hec.data.ParamDouble;

import rma.util.RMAConst;

public class ScaledParamDouble extends ParamDouble {

	private double _factor = 1.;

	public ScaledParamDouble(double value, int paramId, int unitSystem) {
		super(value, paramId, unitSystem);
	}

	public void setFactor(double factor) {
		_factor = factor;
	}

	@Override
	public double getValue() {
		double value = super.getValue();
		return RMAConst.isValidValue(value) ? value * _factor : value;
	}

	public double getValueNoFactor() {
		return super.getValue();
	}

	@Override
	public String toString() {
		double value = getValue();
		if (!RMAConst.isValidValue(value)) {
			return "";
		}
		return new ParamDouble(value, getParameterId(), getUnitSystem(), getPrecision()).toString();
	}
}
