/*
 * Stand-in for the maker's class hec.heclib.dss.HecTimeSeriesBase (not obtainable). Own code: the
 * regular-interval E parts of time-series pathnames and their lengths in minutes.
 */
package hec.heclib.dss;

import java.util.Locale;

public class HecTimeSeriesBase {

	private static final String[] E_PARTS = { "1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN", "10MIN",
			"12MIN", "15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR", "8HOUR",
			"12HOUR", "1DAY", "1WEEK", "1MONTH", "1YEAR" };
	private static final int[] MINUTES = { 1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 60, 120, 180, 240, 360,
			480, 720, 1440, 10080, 43200, 525600 };

	protected HecTimeSeriesBase() {
	}

	/** The interval in minutes of a regular E part ("1HOUR" gives 60, any case); -1 when unknown. */
	public static int getIntervalFromEPart(String ePart) {
		if (ePart == null) {
			return -1;
		}
		String e = ePart.trim().toUpperCase(Locale.ENGLISH);
		for (int i = 0; i < E_PARTS.length; i++) {
			if (E_PARTS[i].equals(e)) {
				return MINUTES[i];
			}
		}
		return -1;
	}

	/** The E part of a regular interval of the given minutes; null when there is none. */
	static String getEPartFromInterval(int minutes) {
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == minutes) {
				return E_PARTS[i];
			}
		}
		return null;
	}
}
