/*
 * Stand-in for the maker's class hec.model.AbstractTSRecord (not obtainable). Own code, written
 * from the callers: the part of a time-series record that is the same for every kind of record:
 * its description and names, its time window, and its values (in one doubleArrayContainer that
 * stays the same object, so that callers holding it see later loads) with their times. Reading and
 * writing the record file is left to the subclasses. The protected fields are for subclasses.
 *
 * Values are loaded when first asked for (getTSArray, getTSContainer) if the record has a time
 * window (setTimeWindow), a file and a pathname. getInterpolatedTSArray reads instantaneous values
 * linearly between their times and period values ("PER-..." units types) as the value of the
 * period that holds the time; before the first and after the last time it gives the end values.
 * Missing values are NaN or TimeSeriesContainer.UNDEFINED.
 */
package hec.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

public abstract class AbstractTSRecord implements TSRecord {

	protected String _name;
	protected String _description;
	protected String _paramName;
	protected int _variableId = -1;
	protected String _units;
	protected String _unitsType;
	protected String _dssFilename;
	protected String _dssPathname;
	/** The values; array is null until loaded or set. */
	protected final doubleArrayContainer _values = new doubleArrayContainer();
	/** The times of the values (HecTime minutes); null: start time plus index times interval. */
	protected int[] _times;
	/** The interval of regular values, minutes (0 when not known). */
	protected int _interval;
	protected HecTime _startTime;
	protected HecTime _endTime;
	private transient boolean _loadTried;

	protected AbstractTSRecord() {
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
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
		return _variableId;
	}

	public void setVariableId(int variableId) {
		_variableId = variableId;
	}

	@Override
	public String getUnits() {
		return _units;
	}

	public void setUnits(String units) {
		_units = units;
	}

	/** The data type text, e.g. "INST-VAL" or "PER-AVER" (an empty text when not known). */
	@Override
	public String getUnitsType() {
		return _unitsType != null ? _unitsType : "";
	}

	public void setUnitsType(String unitsType) {
		_unitsType = unitsType;
	}

	@Override
	public String getDSSFilename() {
		return _dssFilename;
	}

	@Override
	public void setDSSFilename(String fileName) {
		_dssFilename = fileName;
		_loadTried = false;
	}

	@Override
	public String getDSSPathname() {
		return _dssPathname;
	}

	public void setDSSPathname(String pathname) {
		_dssPathname = pathname;
		_loadTried = false;
	}

	/** The window the record's values cover (loads and writes use it). */
	public void setTimeWindow(HecTime start, HecTime end) {
		_startTime = start == null ? null : new HecTime(start);
		_endTime = end == null ? null : new HecTime(end);
		_loadTried = false;
	}

	@Override
	public double[] getTSArray() {
		loadIfNeeded();
		return _values.array;
	}

	@Override
	public doubleArrayContainer getTSContainer() {
		loadIfNeeded();
		return _values;
	}

	@Override
	public int[] getTimeArray() {
		loadIfNeeded();
		if (_times == null && _values.array != null && _startTime != null && _interval > 0) {
			int[] times = new int[_values.array.length];
			for (int i = 0; i < times.length; i++) {
				times[i] = timeAt(i);
			}
			return times;
		}
		return _times;
	}

	/** The value at the index; NaN when there is none. */
	@Override
	public double getValue(int index) {
		double[] values = getTSArray();
		if (values == null || index < 0 || index >= values.length) {
			return Double.NaN;
		}
		return values[index];
	}

	@Override
	public double[] getInterpolatedTSArray(HecTime start, HecTime end, int intervalMinutes) {
		if (_values.array == null && start != null && end != null) {
			loadTSData(start, end);
		}
		double[] values = _values.array;
		if (values == null || start == null || end == null) {
			return null;
		}
		if (intervalMinutes <= 0) {
			return values.clone();
		}
		long first = start.getMinutes();
		int n = (int) ((end.getMinutes() - first) / intervalMinutes) + 1;
		double[] out = new double[Math.max(n, 0)];
		boolean period = getUnitsType().toUpperCase().startsWith("PER");
		for (int i = 0; i < out.length; i++) {
			out[i] = valueAtTime(first + (long) i * intervalMinutes, period);
		}
		return out;
	}

	/** The value at a time (minutes) read from the loaded values (see the class comment). */
	private double valueAtTime(long time, boolean period) {
		double[] values = _values.array;
		int n = values.length;
		if (n == 0) {
			return Double.NaN;
		}
		// last index at or before the time
		int lo = -1;
		int hi = n;
		while (hi - lo > 1) {
			int mid = (lo + hi) >>> 1;
			if (timeAt(mid) <= time) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		if (lo < 0) {
			return values[0];
		}
		if (timeAt(lo) == time || lo == n - 1) {
			return values[lo];
		}
		if (period) {
			return values[lo + 1];
		}
		double v0 = values[lo];
		double v1 = values[lo + 1];
		if (TimeSeriesContainer.isMissing(v0)) {
			return v0;
		}
		if (TimeSeriesContainer.isMissing(v1)) {
			return v1;
		}
		double t0 = timeAt(lo);
		double t1 = timeAt(lo + 1);
		return v0 + (time - t0) / (t1 - t0) * (v1 - v0);
	}

	/** The time (minutes) of the value at the index. */
	protected int timeAt(int index) {
		if (_times != null && index < _times.length) {
			return _times[index];
		}
		int base = _startTime != null ? (int) _startTime.getMinutes() : 0;
		return base + index * _interval;
	}

	/** Loads the values of the record's window once, if it has a window, a file and a pathname. */
	private void loadIfNeeded() {
		if (_values.array == null && !_loadTried && _startTime != null && _endTime != null
				&& _dssFilename != null && _dssPathname != null) {
			_loadTried = true;
			loadTSData(_startTime, _endTime);
		}
	}

	@Override
	public String toString() {
		return _name;
	}
}
