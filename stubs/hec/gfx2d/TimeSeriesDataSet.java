/*
 * Stand-in for the maker's class hec.gfx2d.TimeSeriesDataSet (not obtainable). Own code, written
 * from the callers: a plotted time series, holding the container it was made from (_timeSeries,
 * getData()); x values are its times (HecTime minutes), y values its values. The y axis name is
 * the parameter followed by " (%S)", the place of the units.
 */
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.util.Arrays;

public class TimeSeriesDataSet extends G2dData {

	public TimeSeriesContainer _timeSeries;
	private boolean _endOfPeriodData = true;

	public TimeSeriesDataSet(TimeSeriesContainer timeSeries) {
		_timeSeries = timeSeries;
		if (timeSeries != null) {
			setName(timeSeries.fullName);
		}
	}

	public TimeSeriesContainer getData() {
		return _timeSeries;
	}

	public void setEndOfPeriodData(boolean endOfPeriodData) {
		_endOfPeriodData = endOfPeriodData;
	}

	/** The container's parameter followed by " (%S)". */
	public String getYAxisName() {
		String parameter = _timeSeries != null ? _timeSeries.getParameterName() : null;
		if (parameter == null || parameter.isEmpty()) {
			parameter = _timeSeries != null && _timeSeries.parameter != null ? _timeSeries.parameter : "";
		}
		return parameter + " (%S)";
	}

	/** The container's units. */
	@Override
	public String getVerticalUnits() {
		return _timeSeries != null ? _timeSeries.units : null;
	}

	/** The times (HecTime minutes); null without times. */
	@Override
	public double[] getXValues() {
		if (_timeSeries == null || _timeSeries.times == null) {
			return null;
		}
		int count = count();
		double[] x = new double[count];
		for (int i = 0; i < count; i++) {
			x[i] = _timeSeries.times[i];
		}
		return x;
	}

	@Override
	public double[] getYValues() {
		if (_timeSeries == null || _timeSeries.values == null) {
			return null;
		}
		return Arrays.copyOf(_timeSeries.values, count());
	}

	private int count() {
		int count = Math.min(_timeSeries.times != null ? _timeSeries.times.length : 0,
				_timeSeries.values != null ? _timeSeries.values.length : 0);
		return _timeSeries.numberValues > 0 ? Math.min(count, _timeSeries.numberValues) : count;
	}
}
