/*
 * Part of the stand-in for the maker's record-file library (hec.heclib.dss, not obtainable): the
 * small file-backed record store that takes the place of the native record files. Own code.
 *
 * One store file per record-file path, at that path. It holds a marker and a LinkedHashMap from
 * record key to record, written with plain Java serialisation (to a temporary file that then
 * replaces the store, so a reader never sees half a file). A record is a TimeSeriesContainer or a
 * PairedDataContainer as written. Pathnames match without regard to case. A time series is one
 * record per pathname with its D part (the block date) blank, so its pathname matches whatever D
 * part a caller gives; writing a series into an existing record replaces the values from its
 * first to its last time and keeps the others.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class RecordFile {

	/** Read status: ok. */
	static final int OK = 0;
	/** Read status: the record exists but holds no values in the window asked for. */
	static final int NO_DATA = -1;
	/** Status: no such record, or no file name or pathname given. */
	static final int NOT_FOUND = -2;
	/** Status: the file cannot be read or written as a store. */
	static final int FILE_ERROR = -3;

	private static final String MARKER = "record-store-1";
	private static final String TS = "T|";
	private static final String PD = "P|";

	private RecordFile() {
	}

	// ---------------------------------------------------------------- time series

	static int writeTimeSeries(String fileName, TimeSeriesContainer tsc) {
		if (fileName == null || fileName.isEmpty() || tsc == null || tsc.fullName == null) {
			return NOT_FOUND;
		}
		synchronized (RecordFile.class) {
			try {
				File file = file(fileName);
				Map<String, DataContainer> records = load(file);
				DSSPathname path = new DSSPathname(tsc.fullName);
				path.setDPart("");
				String key = TS + path.getPathname().toUpperCase(Locale.ENGLISH);
				TimeSeriesContainer record = (TimeSeriesContainer) tsc.clone();
				record.fullName = path.getPathname();
				record.fileName = fileName;
				int n = count(tsc);
				DataContainer old = records.get(key);
				TreeMap<Integer, Double> points = new TreeMap<>();
				if (old instanceof TimeSeriesContainer && n > 0) {
					TimeSeriesContainer previous = (TimeSeriesContainer) old;
					int from = tsc.times[0];
					int to = tsc.times[n - 1];
					for (int i = 0; i < count(previous); i++) {
						if (previous.times[i] < from || previous.times[i] > to) {
							points.put(previous.times[i], previous.values[i]);
						}
					}
				}
				for (int i = 0; i < n; i++) {
					points.put(tsc.times[i], tsc.values[i]);
				}
				record.times = new int[points.size()];
				record.values = new double[points.size()];
				int k = 0;
				for (Map.Entry<Integer, Double> e : points.entrySet()) {
					record.times[k] = e.getKey();
					record.values[k] = e.getValue();
					k++;
				}
				record.numberValues = k;
				if (k > 0) {
					record.startTime = record.times[0];
					record.endTime = record.times[k - 1];
				}
				records.put(key, record);
				save(file, records);
				return OK;
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				return FILE_ERROR;
			}
		}
	}

	/**
	 * Fills target with the series at pathname, cut to the window (null or undefined ends are
	 * open); trim drops missing values at both ends.
	 */
	static int readTimeSeries(String fileName, String pathname, HecTime start, HecTime end, boolean trim,
			TimeSeriesContainer target) {
		if (fileName == null || fileName.isEmpty() || pathname == null || pathname.isEmpty()) {
			return NOT_FOUND;
		}
		DataContainer found;
		try {
			DSSPathname path = new DSSPathname(pathname);
			path.setDPart("");
			found = records(fileName).get(TS + path.getPathname().toUpperCase(Locale.ENGLISH));
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return FILE_ERROR;
		}
		if (!(found instanceof TimeSeriesContainer)) {
			return NOT_FOUND;
		}
		TimeSeriesContainer record = (TimeSeriesContainer) found;
		boolean windowed = (start != null && start.isDefined()) || (end != null && end.isDefined());
		if (windowed) {
			record.trimToTime(start, end);
		}
		if (trim) {
			int first = 0;
			int last = record.numberValues - 1;
			while (first <= last && TimeSeriesContainer.isMissing(record.values[first])) {
				first++;
			}
			while (last >= first && TimeSeriesContainer.isMissing(record.values[last])) {
				last--;
			}
			record.times = Arrays.copyOfRange(record.times, first, last + 1);
			record.values = Arrays.copyOfRange(record.values, first, last + 1);
			record.numberValues = record.times.length;
			if (record.numberValues > 0) {
				record.startTime = record.times[0];
				record.endTime = record.times[record.numberValues - 1];
			}
		}
		record.fileName = fileName;
		record.clone(target);
		return record.numberValues > 0 ? OK : NO_DATA;
	}

	// ---------------------------------------------------------------- paired data

	static int writePairedData(String fileName, PairedDataContainer pdc) {
		if (fileName == null || fileName.isEmpty() || pdc == null || pdc.fullName == null) {
			return NOT_FOUND;
		}
		synchronized (RecordFile.class) {
			try {
				File file = file(fileName);
				Map<String, DataContainer> records = load(file);
				PairedDataContainer record = (PairedDataContainer) pdc.clone();
				record.fileName = fileName;
				records.put(PD + pdc.fullName.trim().toUpperCase(Locale.ENGLISH), record);
				save(file, records);
				return OK;
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				return FILE_ERROR;
			}
		}
	}

	static int readPairedData(String fileName, String pathname, PairedDataContainer target) {
		if (fileName == null || fileName.isEmpty() || pathname == null || pathname.isEmpty()) {
			return NOT_FOUND;
		}
		DataContainer found;
		try {
			found = records(fileName).get(PD + pathname.trim().toUpperCase(Locale.ENGLISH));
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return FILE_ERROR;
		}
		if (!(found instanceof PairedDataContainer)) {
			return NOT_FOUND;
		}
		PairedDataContainer r = (PairedDataContainer) found;
		target.fileName = fileName;
		target.fullName = r.fullName;
		target.xOrdinates = r.xOrdinates;
		target.yOrdinates = r.yOrdinates;
		target.numberOrdinates = r.numberOrdinates;
		target.numberCurves = r.numberCurves;
		target.labels = r.labels;
		target.labelsUsed = r.labelsUsed;
		target.curveVisible = r.curveVisible;
		target.switchXyAxis = r.switchXyAxis;
		target.xparameter = r.xparameter;
		target.yparameter = r.yparameter;
		target.xunits = r.xunits;
		target.yunits = r.yunits;
		target.xtype = r.xtype;
		target.ytype = r.ytype;
		target.date = r.date;
		return OK;
	}

	// ---------------------------------------------------------------- catalogue

	/** True when the file is absent or readable as a store. */
	static boolean isReadable(String fileName) {
		try {
			records(fileName);
			return true;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return false;
		}
	}

	/**
	 * The stored pathnames matching filter, whose parts may be "*" (any) or hold "*" wildcards;
	 * a null, empty or "*" filter matches all.
	 */
	static List<String> catalog(String fileName, String filter) throws IOException {
		List<String> result = new ArrayList<>();
		Pattern[] parts = partPatterns(filter);
		try {
			for (DataContainer record : records(fileName).values()) {
				if (matches(parts, record.fullName)) {
					result.add(record.fullName);
				}
			}
		} catch (ClassNotFoundException | ClassCastException e) {
			throw new IOException(e);
		}
		return result;
	}

	// ---------------------------------------------------------------- helpers

	private static Map<String, DataContainer> records(String fileName) throws IOException, ClassNotFoundException {
		synchronized (RecordFile.class) {
			return load(file(fileName));
		}
	}

	private static File file(String fileName) {
		return new File(fileName).getAbsoluteFile();
	}

	private static int count(TimeSeriesContainer tsc) {
		if (tsc.times == null || tsc.values == null) {
			return 0;
		}
		return Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, DataContainer> load(File file) throws IOException, ClassNotFoundException {
		if (!file.exists() || file.length() == 0) {
			return new LinkedHashMap<>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
			Object marker = in.readObject();
			if (!MARKER.equals(marker)) {
				throw new IOException("not a record store: " + file);
			}
			return (LinkedHashMap<String, DataContainer>) in.readObject();
		}
	}

	private static void save(File file, Map<String, DataContainer> records) throws IOException {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		File temp = new File(dir, file.getName() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(temp.toPath())))) {
			out.writeObject(MARKER);
			out.writeObject(new LinkedHashMap<>(records));
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static Pattern[] partPatterns(String filter) {
		if (filter == null || filter.trim().isEmpty() || filter.trim().equals("*")) {
			return null;
		}
		String[] parts = new DSSPathname(filter).getParts();
		Pattern[] patterns = new Pattern[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String regex = Pattern.quote(parts[i]).replace("*", "\\E.*\\Q");
			patterns[i] = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		}
		return patterns;
	}

	private static boolean matches(Pattern[] patterns, String pathname) {
		if (patterns == null) {
			return true;
		}
		String[] parts = new DSSPathname(pathname).getParts();
		for (int i = 0; i < patterns.length; i++) {
			if (!patterns[i].matcher(parts[i]).matches()) {
				return false;
			}
		}
		return true;
	}
}
