/*
 * Stand-in for the maker's class hec.clientapp.model.TSRecordImpl (not obtainable). Own code,
 * written from the callers: a time-series record kept in a record (DSS) file, read and written
 * through the record store of hec.heclib.dss (HecTimeSeries) or a DSSManager.
 *
 * A record with a time step (setTimeStep, as a data set with a window gives its records) is read
 * onto that time axis: the values at the window start and every step up to the end, read from the
 * record's values (and one interval of the record beyond each end) as getInterpolatedTSArray reads
 * them.
 *
 * Writing puts the values at their times (when loaded) or at the record's window start plus
 * index times the interval; the interval is the loaded one, else that of the pathname's E part,
 * else the window's length over the values. A record without a pathname is written under
 * //name/parameter//interval// and keeps that pathname.
 *
 * Scripts read and write a record's values by compute step (getCurrentValue, setCurrentValue,
 * getPreviousValue, getLaggedValue) or by index (getValue, setValue).
 */
package hec.clientapp.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.model.AbstractTSRecord;
import hec.model.RunTimeStep;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Locale;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

public class TSRecordImpl extends AbstractTSRecord {

	/** The time step (minutes) the values are read onto; 0: as stored. */
	private int _timeStep;

	public TSRecordImpl() {
	}

	/** The time step (minutes) loads put the values onto; 0 keeps them as stored. */
	void setTimeStep(int minutes) {
		_timeStep = minutes;
	}

	/** Sets the value at the index; an index outside the values is ignored. */
	@Scriptable
	public void setValue(int index, double value) {
		double[] values = getTSArray();
		if (values != null && index >= 0 && index < values.length) {
			values[index] = value;
		}
	}

	/** The value of the step (scripts read a record per compute step). */
	@Scriptable
	public double getCurrentValue(RunTimeStep step) {
		return getValue(step.step);
	}

	@Scriptable
	public void setCurrentValue(RunTimeStep step, double value) {
		setValue(step.step, value);
	}

	/** The value of the step before (NaN at the first step). */
	@Scriptable
	public double getPreviousValue(RunTimeStep step) {
		return getValue(step.step - 1);
	}

	/** The value lag steps before the step (NaN before the first). */
	@Scriptable
	public double getLaggedValue(RunTimeStep step, int lag) {
		return getValue(step.step - lag);
	}

	/**
	 * Reads the values from start to end from the record file (none when the file has no such
	 * record); a record without a file or pathname keeps its values.
	 */
	@Override
	public void loadTSData(HecTime start, HecTime end) {
		setTimeWindow(start, end);
		if (_dssFilename == null || _dssPathname == null) {
			return;
		}
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(_dssFilename);
		ts.setPathname(_dssPathname);
		// read onto a time axis: one interval of the record more at each end, to read between
		int margin = 0;
		if (_timeStep > 0) {
			margin = Math.max(_timeStep, HecTimeSeriesBase.getIntervalFromEPart(new DSSPathname(_dssPathname).getEPart()));
		}
		if (start != null) {
			HecTime from = new HecTime(start);
			from.addMinutes(-margin);
			ts.setStartTime(from);
		}
		if (end != null) {
			HecTime to = new HecTime(end);
			to.addMinutes(margin);
			ts.setEndTime(to);
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		int status = ts.read(tsc, false);
		ts.close();
		if (status != 0 && status != -1) {
			_values.array = null;
			_values.length = 0;
			_times = null;
			return;
		}
		int n = Math.max(0, Math.min(tsc.numberValues, tsc.values == null ? 0 : tsc.values.length));
		_values.array = tsc.values == null ? new double[0] : Arrays.copyOf(tsc.values, n);
		_values.length = n;
		_times = tsc.times == null ? null : Arrays.copyOf(tsc.times, Math.min(n, tsc.times.length));
		_interval = tsc.interval;
		if (_units == null || _units.isEmpty()) {
			_units = tsc.units;
		}
		if (tsc.type != null && !tsc.type.isEmpty()) {
			_unitsType = tsc.type;
		}
		if ((_paramName == null || _paramName.isEmpty()) && tsc.parameter != null) {
			_paramName = tsc.parameter;
		}
		if (_timeStep > 0 && start != null && end != null && n > 0) {
			double[] values = getInterpolatedTSArray(start, end, _timeStep);
			int first = (int) start.getMinutes();
			int[] times = new int[values.length];
			for (int i = 0; i < times.length; i++) {
				times[i] = first + i * _timeStep;
			}
			_values.array = values;
			_values.length = values.length;
			_times = times;
			_interval = _timeStep;
		}
	}

	/** Writes the values to the record file through the record store. */
	@Override
	public boolean writeTSData() {
		TimeSeriesContainer tsc = toContainer();
		if (tsc == null) {
			return false;
		}
		HecTimeSeries ts = new HecTimeSeries();
		int status = ts.write(tsc);
		ts.close();
		return status == 0;
	}

	/** Writes the values to the record file through the manager. */
	public boolean writeTSData(DSSManager manager) {
		TimeSeriesContainer tsc = toContainer();
		if (tsc == null || manager == null) {
			return false;
		}
		try {
			return manager.write(tsc) == 0;
		} catch (RemoteException e) {
			return false;
		}
	}

	/** Whether the record's values are elevations (the parameter kept with a vertical datum). */
	public boolean hasVerticalDatum() {
		String parameter = _paramName;
		if ((parameter == null || parameter.isEmpty()) && _dssPathname != null) {
			parameter = new DSSPathname(_dssPathname).getCPart();
		}
		return parameter != null && parameter.toUpperCase(Locale.ENGLISH).startsWith("ELEV");
	}

	/** The record as a container to write; null without a file or values. */
	protected TimeSeriesContainer toContainer() {
		double[] values = _values.array;
		if (_dssFilename == null || values == null) {
			return null;
		}
		int n = values.length;
		int interval = _interval;
		if (interval <= 0 && _dssPathname != null) {
			interval = HecTimeSeriesBase.getIntervalFromEPart(new DSSPathname(_dssPathname).getEPart());
		}
		if (interval <= 0 && _startTime != null && _endTime != null && n > 1) {
			interval = (int) ((_endTime.getMinutes() - _startTime.getMinutes()) / (n - 1));
		}
		int[] times = new int[n];
		if (_times != null && _times.length >= n) {
			System.arraycopy(_times, 0, times, 0, n);
		} else if (_startTime != null && interval > 0) {
			int first = (int) _startTime.getMinutes();
			for (int i = 0; i < n; i++) {
				times[i] = first + i * interval;
			}
		} else {
			return null;
		}
		if (_dssPathname == null || _dssPathname.isEmpty()) {
			DSSPathname pathname = new DSSPathname();
			pathname.setBPart(_name == null ? "" : _name.replace('/', '-'));
			pathname.setCPart(_paramName == null ? "" : _paramName.replace('/', '-'));
			pathname.setEPart(DSSPathname.getRegularTsEPartFromInterval(6, interval, null));
			_dssPathname = pathname.getPathname();
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = _dssFilename;
		tsc.fullName = _dssPathname;
		tsc.values = Arrays.copyOf(values, n);
		tsc.times = times;
		tsc.numberValues = n;
		tsc.interval = interval;
		tsc.units = _units;
		tsc.type = _unitsType != null && !_unitsType.isEmpty() ? _unitsType : "INST-VAL";
		tsc.parameter = _paramName;
		if (n > 0) {
			tsc.startTime = times[0];
			tsc.endTime = times[n - 1];
		}
		return tsc;
	}
}
