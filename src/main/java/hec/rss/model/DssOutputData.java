/*
 * Which computed records a run writes to its DSS output file: every record, or only the selected
 * (element type, element id, parameter id) entries. Kept in the alternative's file as one
 * "DssOutputAll" line and one "DssOutput=type,id,param" line per selected entry.
 */
package hec.rss.model;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import rma.util.RMAIO;

public class DssOutputData {

	private boolean writeAll = true;
	private final Set<String> selected = new LinkedHashSet<>();

	public boolean writeAll() {
		return writeAll;
	}

	/**
	 * True when every record is written, or when this element's parameter is selected.
	 */
	public boolean writeRecord(String elementType, int elementId, int paramId) {
		return writeAll || selected.contains(key(elementType, elementId, paramId));
	}

	public void setWriteAll(boolean all) {
		writeAll = all;
	}

	/** Selects or unselects this element's parameter for output. */
	public void setWriteRecord(String elementType, int elementId, int paramId, boolean write) {
		if (write) {
			selected.add(key(elementType, elementId, paramId));
		} else {
			selected.remove(key(elementType, elementId, paramId));
		}
	}

	/** Whether this element's parameter is selected (whatever writeAll says). */
	public boolean isSelected(String elementType, int elementId, int paramId) {
		return selected.contains(key(elementType, elementId, paramId));
	}

	private static String key(String elementType, int elementId, int paramId) {
		return elementType + "," + elementId + "," + paramId;
	}

	void write(BufferedWriter out) throws IOException {
		out.write("DssOutputAll=" + writeAll);
		out.newLine();
		for (String k : selected) {
			out.write("DssOutput=" + k);
			out.newLine();
		}
	}

	/**
	 * Takes one line of the alternative file; returns false when the line is not its own.
	 */
	boolean parseLine(String type, String token) {
		if ("DssOutputAll".equalsIgnoreCase(type)) {
			writeAll = Boolean.parseBoolean(token.trim());
			return true;
		}
		if ("DssOutput".equalsIgnoreCase(type)) {
			String[] parts = token.split(",");
			if (parts.length == 3) {
				selected.add(key(parts[0].trim(), RMAIO.parseInt(parts[1].trim()), RMAIO.parseInt(parts[2].trim())));
			}
			return true;
		}
		return false;
	}
}
