/*
 * Stand-in for the maker's class hec.model.SeasonalPairedValues (not obtainable). Own code,
 * written from the callers: PairedValues tables by season, each in force from its season date
 * ("ddMMM", e.g. "01JAN") until the next season's date; after the last date the last table holds
 * into the next year until the first date.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SeasonalPairedValues implements Cloneable {

	private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
			"SEP", "OCT", "NOV", "DEC" };
	private static final int[] MONTH_START_DAY = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	private List<String> _dates = new ArrayList<>();
	private List<PairedValues> _tables = new ArrayList<>();

	public SeasonalPairedValues() {
	}

	/** Sets the table of the season that starts on the date ("ddMMM"), replacing one of that date. */
	public void setData(PairedValues table, String seasonDate) {
		int minute = minuteOfDate(seasonDate);
		for (int i = 0; i < _dates.size(); i++) {
			int m = minuteOfDate(_dates.get(i));
			if (m == minute) {
				_dates.set(i, seasonDate);
				_tables.set(i, table);
				return;
			}
			if (m > minute) {
				_dates.add(i, seasonDate);
				_tables.add(i, table);
				return;
			}
		}
		_dates.add(seasonDate);
		_tables.add(table);
	}

	/** The number of seasons. */
	public int size() {
		return _tables.size();
	}

	/** The start date ("ddMMM") of the i-th season. */
	public String getSeasonDate(int i) {
		return _dates.get(i);
	}

	/** The table of the i-th season, in date order. */
	public PairedValues getPairedValues(int i) {
		return _tables.get(i);
	}

	/** The table in force at the time's date; null without seasons. */
	public PairedValues getPairedValues(HecTime time) {
		if (_tables.isEmpty()) {
			return null;
		}
		int minute = SeasonalRecord.minuteOfYear(time);
		int index = _tables.size() - 1;
		for (int i = 0; i < _dates.size(); i++) {
			if (minuteOfDate(_dates.get(i)) <= minute) {
				index = i;
			}
		}
		return _tables.get(index);
	}

	/** The y at x of the table in force at the time's date; NaN without seasons. */
	public double interpolate(HecTime time, double x) {
		PairedValues table = getPairedValues(time);
		return table == null ? Double.NaN : table.interpolate(x);
	}

	/** The largest y of all the seasons' tables; negative infinity when there is none. */
	public double getMaxYValue() {
		double max = Double.NEGATIVE_INFINITY;
		for (PairedValues table : _tables) {
			if (table != null) {
				for (double y : table.getYValues()) {
					if (!Double.isNaN(y) && y > max) {
						max = y;
					}
				}
			}
		}
		return max;
	}

	/** The "ddMMM" date of the day holding the minute of the 365-day year (0 is 01JAN). */
	public static String dateOfMinute(int minute) {
		int day = Math.floorMod(minute, 525600) / 1440;
		int m = MONTH_START_DAY.length - 1;
		while (MONTH_START_DAY[m] > day) {
			m--;
		}
		return String.format("%02d%s", day - MONTH_START_DAY[m] + 1, MONTHS[m]);
	}

	/** Minutes of the 365-day year at the start of a "ddMMM" date; 0 when unreadable. */
	public static int minuteOfDate(String date) {
		if (date == null) {
			return 0;
		}
		String text = date.trim().toUpperCase(Locale.ENGLISH);
		int k = 0;
		while (k < text.length() && Character.isDigit(text.charAt(k))) {
			k++;
		}
		if (k == 0 || text.length() < k + 3) {
			return 0;
		}
		int day = Integer.parseInt(text.substring(0, k));
		String month = text.substring(k, k + 3);
		for (int m = 0; m < MONTHS.length; m++) {
			if (MONTHS[m].equals(month)) {
				return (MONTH_START_DAY[m] + day - 1) * 1440;
			}
		}
		return 0;
	}

	@Override
	public SeasonalPairedValues clone() {
		try {
			SeasonalPairedValues copy = (SeasonalPairedValues) super.clone();
			copy._dates = new ArrayList<>(_dates);
			copy._tables = new ArrayList<>();
			for (PairedValues table : _tables) {
				copy._tables.add(table == null ? null : table.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
