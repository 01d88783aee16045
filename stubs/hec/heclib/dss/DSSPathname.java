/*
 * Stand-in for the maker's class hec.heclib.dss.DSSPathname (not obtainable). Own code: a record
 * pathname "/A/B/C/D/E/F/" split into its six parts and joined back. Parts are never null (empty
 * for a blank part); case is kept.
 */
package hec.heclib.dss;

import java.util.Arrays;

public class DSSPathname {

	private final String[] _parts = { "", "", "", "", "", "" };

	public DSSPathname() {
	}

	public DSSPathname(String pathname) {
		setPathname(pathname);
	}

	/** Splits "/A/B/C/D/E/F/" into the parts; missing parts are blank. */
	public void setPathname(String pathname) {
		Arrays.fill(_parts, "");
		if (pathname == null) {
			return;
		}
		String p = pathname.trim();
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		String[] split = p.split("/", -1);
		for (int i = 0; i < _parts.length && i < split.length; i++) {
			_parts[i] = split[i].trim();
		}
	}

	public String getPathname() {
		return "/" + String.join("/", _parts) + "/";
	}

	/** A copy of the six parts, A to F. */
	public String[] getParts() {
		return _parts.clone();
	}

	/** Sets the parts from an array of up to six (null is blank). */
	public void setParts(String[] parts) {
		for (int i = 0; i < _parts.length; i++) {
			_parts[i] = (parts != null && i < parts.length && parts[i] != null) ? parts[i] : "";
		}
	}

	public String aPart() {
		return _parts[0];
	}

	public String bPart() {
		return _parts[1];
	}

	public String cPart() {
		return _parts[2];
	}

	public String dPart() {
		return _parts[3];
	}

	public String ePart() {
		return _parts[4];
	}

	public String fPart() {
		return _parts[5];
	}

	public String getBPart() {
		return _parts[1];
	}

	public String getCPart() {
		return _parts[2];
	}

	public String getDPart() {
		return _parts[3];
	}

	public String getEPart() {
		return _parts[4];
	}

	public String getFPart() {
		return _parts[5];
	}

	public void setAPart(String part) {
		_parts[0] = part == null ? "" : part;
	}

	public void setBPart(String part) {
		_parts[1] = part == null ? "" : part;
	}

	public void setCPart(String part) {
		_parts[2] = part == null ? "" : part;
	}

	public void setDPart(String part) {
		_parts[3] = part == null ? "" : part;
	}

	public void setEPart(String part) {
		_parts[4] = part == null ? "" : part;
	}

	public void setFPart(String part) {
		_parts[5] = part == null ? "" : part;
	}

	/**
	 * The E part naming a regular interval: interval in seconds for file version 7, in minutes
	 * otherwise. status[0] is 0, or -1 (and the result empty) when no E part names that interval.
	 */
	public static String getRegularTsEPartFromInterval(int fileVersion, int interval, int[] status) {
		int minutes = interval;
		if (fileVersion == 7) {
			minutes = (interval % 60 == 0) ? interval / 60 : -1;
		}
		String ePart = HecTimeSeriesBase.getEPartFromInterval(minutes);
		if (status != null && status.length > 0) {
			status[0] = ePart == null ? -1 : 0;
		}
		return ePart == null ? "" : ePart;
	}

	@Override
	public String toString() {
		return getPathname();
	}
}
