/*
 * Stand-in for the maker's class hec.clientapp.model.TSDataSet (not obtainable). Own code, written
 * from the callers: the time-series records of an alternative or a run (its input mapping, its
 * results, observed data), each found by its name (location key) and model variable id or
 * parameter name. Its file lists the records: "Name=", "Description=" and one "Record=" line per
 * record with tab-separated name, parameter, variable id, units, units type, record file,
 * pathname and description.
 *
 * initialize(window) sets the window the records are read for (from its lookback time to its end
 * time), on the window's time axis (one value per step, see TSRecordImpl); loadTSRecords() reads
 * every record that has a file and a pathname. A proxy bound to the data set
 * (TSRecordProxy.setTSDataSet) gets the record of its name and variable (else parameter); when
 * there is none the data set makes one from the proxy (of the class TSRecordImplFactory names):
 * read for the window when the proxy names a file and pathname, else with one missing value (NaN)
 * per step of the window (none without a window). It keeps the record, except that of an input
 * proxy without a file (not part of the data set's mapping).
 */
package hec.clientapp.model;

import hec.heclib.util.HecTime;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.AbstractTSRecord;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class TSDataSet extends Manager {

	private static final String NAME = "Name=";
	private static final String DESCRIPTION = "Description=";
	private static final String RECORD = "Record=";

	private final Vector<TSRecord> _records = new Vector<>();
	private RunTimeWindow _window;

	public TSDataSet() {
	}

	/** Sets the window the records are read for. */
	public void initialize(RunTimeWindow window) {
		_window = window;
		if (window != null) {
			for (TSRecord record : _records) {
				if (record instanceof TSRecordImpl) {
					onWindow((TSRecordImpl) record);
				} else if (record instanceof AbstractTSRecord) {
					((AbstractTSRecord) record).setTimeWindow(window.getLookbackTime(), window.getEndTime());
				}
			}
		}
	}

	/** The records (the list itself). */
	public Vector<TSRecord> getTSRecords() {
		return _records;
	}

	/** The record of that name and model variable id; null when there is none. */
	public TSRecord getTSRecord(String name, int variableId) {
		for (TSRecord record : _records) {
			if (record.getVariableId() == variableId && name != null && name.equals(record.getName())) {
				return record;
			}
		}
		return null;
	}

	/** The record of that name and parameter (any case); null when there is none. */
	public TSRecord getTSRecord(String name, String paramName) {
		for (TSRecord record : _records) {
			if (name != null && name.equals(record.getName())
					&& (paramName == null || paramName.equalsIgnoreCase(record.getParamName()))) {
				return record;
			}
		}
		return null;
	}

	/**
	 * The record of that name and variable id, read for the data set's window, or else for the
	 * window text ("start - end", as HecTime reads them); null when there is no such record.
	 */
	public TSRecord loadTSRecord(String name, int variableId, String timeWindow) {
		TSRecord record = getTSRecord(name, variableId);
		if (record == null) {
			return null;
		}
		HecTime start = null;
		HecTime end = null;
		if (_window != null) {
			start = _window.getLookbackTime();
			end = _window.getEndTime();
		} else if (timeWindow != null) {
			int dash = timeWindow.indexOf(" - ");
			if (dash > 0) {
				start = new HecTime(timeWindow.substring(0, dash));
				end = new HecTime(timeWindow.substring(dash + 3));
			}
		}
		if (start != null && start.isDefined() && end != null && end.isDefined()) {
			record.loadTSData(start, end);
		}
		return record;
	}

	/** Reads every record that has a file and a pathname for the window (nothing without one). */
	public void loadTSRecords() {
		if (_window == null) {
			return;
		}
		HecTime start = _window.getLookbackTime();
		HecTime end = _window.getEndTime();
		for (TSRecord record : _records) {
			if (record.getDSSFilename() != null && record.getDSSPathname() != null) {
				record.loadTSData(start, end);
			}
		}
	}

	/** The record of the proxy, made and kept when there is none (see the class comment). */
	TSRecord getTSRecord(TSRecordProxy proxy) {
		TSRecord record = null;
		if (proxy.getVariableId() >= 0) {
			record = getTSRecord(proxy.getName(), proxy.getVariableId());
		}
		if (record == null && proxy.getParamName() != null) {
			record = getTSRecord(proxy.getName(), proxy.getParamName());
		}
		if (record != null) {
			return record;
		}
		TSRecordImpl made = TSRecordImplFactory.newTSRecord();
		describe(made, proxy);
		boolean hasFile = made.getDSSFilename() != null && made.getDSSPathname() != null;
		if (_window != null) {
			onWindow(made);
			if (hasFile) {
				made.loadTSData(_window.getLookbackTime(), _window.getEndTime());
			} else {
				double[] values = new double[_window.getNumSteps() + 1];
				Arrays.fill(values, Double.NaN);
				made.getTSContainer().array = values;
				made.getTSContainer().length = values.length;
			}
		}
		if (hasFile || !proxy.isInput()) {
			_records.add(made);
		}
		return made;
	}

	/** Puts the record on the window's time axis. */
	private void onWindow(TSRecordImpl record) {
		record.setTimeWindow(_window.getLookbackTime(), _window.getEndTime());
		record.setTimeStep(_window.getTimeStepMinutes());
	}

	/** Gives the record the proxy's names, units and file. */
	static void describe(TSRecordImpl record, TSRecordProxy proxy) {
		record.setName(proxy.getName());
		record.setDescription(proxy.getDisplayName());
		record.setParamName(proxy.getParamName());
		record.setVariableId(proxy.getVariableId());
		record.setUnits(proxy.getUnits());
		record.setDSSFilename(proxy.getDSSFilename());
		record.setDSSPathname(proxy.getDSSPathname());
	}

	/** Reads the list of records (an absent file gives an empty data set). */
	@Override
	public boolean readFile(Identifier identifier) {
		super.readFile(identifier);
		_records.clear();
		HecFile file = identifier == null ? null : identifier.getFile();
		if (file == null || !file.exists()) {
			setModified(false);
			return true;
		}
		try (BufferedReader reader = file.getBufferedReader()) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(NAME)) {
					setName(line.substring(NAME.length()));
				} else if (line.startsWith(DESCRIPTION)) {
					setDescription(line.substring(DESCRIPTION.length()));
				} else if (line.startsWith(RECORD)) {
					_records.add(parseRecord(line.substring(RECORD.length())));
				}
			}
		} catch (IOException | RuntimeException e) {
			printErrorMessage("Failed to read time-series data set " + file.getPath() + ": " + e);
			return false;
		}
		if (_window != null) {
			initialize(_window);
		}
		setModified(false);
		return true;
	}

	/** Writes the list of records. */
	@Override
	public boolean writeFile(Identifier identifier) {
		super.writeFile(identifier);
		HecFile file = identifier == null ? null : identifier.getFile();
		BufferedWriter writer = file == null ? null : file.getBufferedWriter();
		if (writer == null) {
			printErrorMessage("Failed to write time-series data set " + (identifier == null ? null : identifier.getPath()));
			return false;
		}
		try (BufferedWriter out = writer) {
			out.write(NAME + clean(getName()));
			out.newLine();
			out.write(DESCRIPTION + clean(getDescription()));
			out.newLine();
			for (TSRecord record : _records) {
				String description = record instanceof AbstractTSRecord ? ((AbstractTSRecord) record).getDescription() : null;
				out.write(RECORD + String.join("\t", clean(record.getName()), clean(record.getParamName()),
						Integer.toString(record.getVariableId()), clean(record.getUnits()), clean(record.getUnitsType()),
						clean(record.getDSSFilename()), clean(record.getDSSPathname()), clean(description)));
				out.newLine();
			}
		} catch (IOException e) {
			printErrorMessage("Failed to write time-series data set " + file.getPath() + ": " + e);
			return false;
		}
		setModified(false);
		return true;
	}

	private static TSRecord parseRecord(String text) {
		String[] f = Arrays.copyOf(text.split("\t", -1), 8);
		TSRecordImpl record = TSRecordImplFactory.newTSRecord();
		record.setName(value(f[0]));
		record.setParamName(value(f[1]));
		try {
			record.setVariableId(Integer.parseInt(f[2].trim()));
		} catch (RuntimeException e) {
			record.setVariableId(-1);
		}
		record.setUnits(value(f[3]));
		record.setUnitsType(value(f[4]));
		record.setDSSFilename(value(f[5]));
		record.setDSSPathname(value(f[6]));
		record.setDescription(f[7] == null ? "" : f[7]);
		return record;
	}

	/** Empty text reads as null. */
	private static String value(String text) {
		return text == null || text.isEmpty() ? null : text;
	}

	/** Null writes as empty text; tabs and line ends become spaces. */
	private static String clean(String text) {
		return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}
}
