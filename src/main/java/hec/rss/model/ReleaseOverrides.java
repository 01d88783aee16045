/*
 * Overrides of a run: for each named object (the key string of a reservoir release, a diversion's
 * downstream node or an elevation) a table from a time in minutes to the value that replaces the
 * computed one. Readers get the live table, so edits go straight into the run's overrides.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import rma.util.RMAIO;

public class ReleaseOverrides {

	private final Map<String, Hashtable<Integer, Double>> values = new LinkedHashMap<>();
	private transient RssRun run;

	public ReleaseOverrides() {
	}

	public void setRun(RssRun run) {
		this.run = run;
	}

	public String[] getReleaseNames() {
		return values.keySet().toArray(new String[0]);
	}

	public Hashtable<Integer, Double> getReleaseValues(String name) {
		return values.get(name);
	}

	public void setReleaseValues(String name, Hashtable<Integer, Double> table) {
		if (table == null) {
			values.remove(name);
		} else {
			values.put(name, table);
		}
	}

	/**
	 * Writes one block per name: the begin line with the name, a "minutes,value" line per entry
	 * and the end line.
	 */
	void write(BufferedWriter out, String tag) throws IOException {
		for (Map.Entry<String, Hashtable<Integer, Double>> e : values.entrySet()) {
			out.write(tag + "=" + e.getKey());
			out.newLine();
			for (Map.Entry<Integer, Double> v : e.getValue().entrySet()) {
				out.write(v.getKey() + "," + v.getValue());
				out.newLine();
			}
			out.write(tag + "End");
			out.newLine();
		}
	}

	/**
	 * Reads the entries of one block whose begin line named the object; stops at the end line.
	 */
	void read(BufferedReader in, String name, String tag) throws IOException {
		Hashtable<Integer, Double> table = new Hashtable<>();
		String line;
		while ((line = in.readLine()) != null && !line.equalsIgnoreCase(tag + "End")) {
			int comma = line.indexOf(',');
			if (comma > 0) {
				table.put(RMAIO.parseInt(line.substring(0, comma).trim()),
						RMAIO.parseDouble(line.substring(comma + 1).trim()));
			}
		}
		values.put(name, table);
	}
}
