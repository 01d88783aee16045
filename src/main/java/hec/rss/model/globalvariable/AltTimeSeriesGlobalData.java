/*
 * The series an alternative gives a time-series global variable, read from its DSS record. As a
 * time-series record it hands out the values loaded by loadTSData.
 */
package hec.rss.model.globalvariable;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecord;

public class AltTimeSeriesGlobalData extends GlobalVariableData implements TSRecord {

	private String _paramName = "";
	private transient TimeSeriesContainer _container;

	public AltTimeSeriesGlobalData(String name) {
		super(name, GlobalVariableType.TIME_SERIES);
	}

	public TimeSeriesContainer getTimeSeriesContainer() {
		return _container;
	}

	/**
	 * Reads the record over the window; on failure the container stays empty.
	 */
	@Override
	public void loadTSData(HecTime start, HecTime end) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		HecTimeSeries reader = new HecTimeSeries();
		reader.setDSSFileName(getDSSFilename());
		reader.setPathname(getDSSPathname());
		reader.setStartTime(start);
		reader.setEndTime(end);
		if (reader.read(tsc, false) != 0) {
			tsc = new TimeSeriesContainer();
		}
		_container = tsc;
	}

	@Override
	public boolean writeTSData() {
		if (_container == null) {
			return false;
		}
		HecTimeSeries writer = new HecTimeSeries();
		writer.setDSSFileName(getDSSFilename());
		writer.setPathname(getDSSPathname());
		_container.fullName = getDSSPathname();
		return writer.write(_container) == 0;
	}

	@Override
	public String getParamName() {
		return _paramName;
	}

	@Override
	public void setParamName(String paramName) {
		_paramName = paramName;
	}

	@Override
	public int getVariableId() {
		return -1;
	}

	@Override
	public String getUnits() {
		return _container == null ? null : _container.units;
	}

	@Override
	public String getUnitsType() {
		return _container == null ? null : _container.type;
	}

	@Override
	public void setDSSFilename(String fileName) {
		setDSSLocation(fileName, getDSSPathname());
	}

	@Override
	public double[] getTSArray() {
		return _container == null ? null : _container.values;
	}

	@Override
	public doubleArrayContainer getTSContainer() {
		return _container == null || _container.values == null ? null : new doubleArrayContainer(_container.values);
	}

	@Override
	public int[] getTimeArray() {
		return _container == null ? null : _container.times;
	}

	@Override
	public double getValue(int index) {
		if (_container == null || _container.values == null || index < 0 || index >= _container.values.length) {
			return Double.NEGATIVE_INFINITY;
		}
		return _container.values[index];
	}

	/**
	 * The loaded values at the times from start to end every interval minutes, each the value at
	 * or before its time (negative infinity before the first).
	 */
	@Override
	public double[] getInterpolatedTSArray(HecTime start, HecTime end, int intervalMinutes) {
		if (_container == null || _container.times == null || intervalMinutes <= 0) {
			return null;
		}
		int first = start.value();
		int last = end.value();
		int n = (last - first) / intervalMinutes + 1;
		double[] out = new double[Math.max(n, 0)];
		int k = 0;
		for (int i = 0; i < out.length; i++) {
			int t = first + i * intervalMinutes;
			while (k + 1 < _container.numberValues && _container.times[k + 1] <= t) {
				k++;
			}
			out[i] = _container.numberValues > 0 && _container.times[k] <= t ? _container.values[k]
					: Double.NEGATIVE_INFINITY;
		}
		return out;
	}
}
