/*
 * Seasonal generation pattern of a hydropower rule: hourly patterns keyed by the date their season
 * starts ("ddMMM", e.g. "01Jun"). A date uses the pattern of the latest season start on or before
 * it, wrapping to the last season of the year. With no pattern every step weighs 1. With local
 * generation on, the pattern is instead the mean of the reservoirs' own patterns (a reservoir
 * without one weighs 1). The static helpers scale arrays and spread a total over a pattern.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

public class PowerGenerationPatternContainer implements Serializable, Cloneable {

	private LinkedHashMap<String, SystemPwrGenerationPattern> _patterns = new LinkedHashMap<String, SystemPwrGenerationPattern>();
	private transient boolean _useLocalGeneration = false;
	private transient int[] _resIds;
	private transient Hashtable<Object, PowerGenerationPatternContainer> _resPatternContainer;

	public PowerGenerationPatternContainer() {
	}

	public SystemPwrGenerationPattern getPwrGenPattern(String seasonStart) {
		return _patterns.get(seasonStart);
	}

	public void setPwrGenPattern(String seasonStart, SystemPwrGenerationPattern pattern) {
		_patterns.put(seasonStart, pattern);
	}

	public void clearPwrGenPatterns() {
		_patterns.clear();
	}

	public void setUseLocalGeneration(boolean useLocal) {
		_useLocalGeneration = useLocal;
	}

	public void setResIds(int[] resIds) {
		_resIds = resIds;
	}

	public void setResPatternContainer(Hashtable<Object, PowerGenerationPatternContainer> table) {
		_resPatternContainer = table;
	}

	/**
	 * Fills ts[i] with the pattern weight of step i of the window (index 0 is the window's first
	 * time), for as many steps as both have.
	 */
	public void fillPatternTS(RunTimeWindow window, double[] ts) {
		if (window == null || ts == null) {
			return;
		}
		int n = Math.min(ts.length, window.getNumSteps() + 1);
		for (int i = 0; i < n; i++) {
			ts[i] = getWeight(window.getTimeAtStep(i));
		}
	}

	/**
	 * Weight of the pattern at the time.
	 */
	double getWeight(HecTime time) {
		if (_useLocalGeneration && _resIds != null && _resIds.length > 0) {
			double sum = 0.0;
			for (int id : _resIds) {
				PowerGenerationPatternContainer own = _resPatternContainer == null ? null : _resPatternContainer.get(id);
				sum += own == null ? 1.0 : own.getOwnWeight(time);
			}
			return sum / _resIds.length;
		}
		return getOwnWeight(time);
	}

	private double getOwnWeight(HecTime time) {
		// the day the hour ends in: midnight is 2400 of the day before
		HecTime day = new HecTime(time);
		day.addMinutes(-1);
		// season starts are non-leap days of the year: from 29 Feb of a leap year count one less
		int dayOfYear = day.dayOfYear();
		int year = day.year();
		if (dayOfYear >= 60 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
			dayOfYear--;
		}
		SystemPwrGenerationPattern pattern = getPatternAt(dayOfYear);
		if (pattern == null) {
			return 1.0;
		}
		return pattern.getWeight(day.dayOfWeek(), time.minutesSinceMidnight());
	}

	/** the season starts ("ddMMM") of the patterns, in the order they were set */
	public List<String> getSeasonStarts() {
		return new ArrayList<String>(_patterns.keySet());
	}

	/**
	 * The weight of the time relative to the mean weight of the hours of its day, so that the
	 * relative weights of a day average one.
	 */
	public double getRelativeWeight(HecTime time) {
		HecTime hour = new HecTime(time);
		hour.addMinutes(-1);
		hour.set(hour.value() - hour.minutesSinceMidnight());
		double sum = 0.0;
		for (int h = 1; h <= 24; h++) {
			hour.addMinutes(60);
			sum += getWeight(hour);
		}
		return sum > 0.0 ? getWeight(time) * 24 / sum : 1.0;
	}

	/**
	 * The pattern of the latest season starting on or before the day of the year.
	 */
	private SystemPwrGenerationPattern getPatternAt(int dayOfYear) {
		SystemPwrGenerationPattern best = null;
		int bestStart = Integer.MIN_VALUE;
		SystemPwrGenerationPattern last = null;
		int lastStart = Integer.MIN_VALUE;
		for (Map.Entry<String, SystemPwrGenerationPattern> e : _patterns.entrySet()) {
			int start = seasonStartDay(e.getKey());
			if (start <= dayOfYear && start > bestStart) {
				bestStart = start;
				best = e.getValue();
			}
			if (start > lastStart) {
				lastStart = start;
				last = e.getValue();
			}
		}
		return best != null ? best : last;
	}

	/**
	 * Day of the year (1 is 01Jan) of a season start "ddMMM", read in the non-leap year 1900.
	 */
	static int seasonStartDay(String seasonStart) {
		int[] jul = new int[1];
		HecTime.datjul(seasonStart + "1900", jul);
		int[] jan1 = new int[1];
		HecTime.datjul("01Jan1900", jan1);
		return jul[0] - jan1[0] + 1;
	}

	/**
	 * a[i] = a[i] * b[i] * factor for i from start up to (not including) end.
	 */
	public static void multiplyArrays(double[] a, double[] b, int start, int end, double factor) {
		int last = Math.min(end, Math.min(a.length, b.length));
		for (int i = Math.max(0, start); i < last; i++) {
			a[i] = a[i] * b[i] * factor;
		}
	}

	/**
	 * Spreads value over the pattern weights pattern[offset .. offset+length-1], in place, in
	 * proportion to the weights, keeping each share within [minimum[k], maximum[k]] where those
	 * give a range (maximum above minimum; both indexed like pattern): shares held at a bound give their excess or shortfall
	 * to the others. Entries outside the range are left as they are. Example: weights 1, 1, 2 and
	 * value 8 give 2, 2, 4; with a maximum of 3 on the last they give 2.5, 2.5, 3.
	 */
	public static void patternMvalueInto(double[] pattern, double value, int offset, int length,
			double[] maximum, double[] minimum) {
		int end = Math.min(pattern.length, offset + length);
		if (offset < 0 || offset >= end) {
			return;
		}
		int n = end - offset;
		double[] weight = new double[n];
		boolean[] fixed = new boolean[n];
		for (int k = 0; k < n; k++) {
			double w = pattern[offset + k];
			weight[k] = RMAConst.isValidValue(w) && w > 0.0 ? w : 0.0;
		}
		double remaining = value;
		for (int pass = 0; pass <= n; pass++) {
			double sumWeight = 0.0;
			for (int k = 0; k < n; k++) {
				if (!fixed[k]) {
					sumWeight += weight[k];
				}
			}
			boolean changed = false;
			for (int k = 0; k < n; k++) {
				if (fixed[k]) {
					continue;
				}
				double share = sumWeight > 0.0 ? remaining * weight[k] / sumWeight : 0.0;
				int i = offset + k;
				double max = bound(maximum, i);
				double min = bound(minimum, i);
				boolean ranged = RMAConst.isValidValue(max) && RMAConst.isValidValue(min) && max > min;
				if (ranged && share > max) {
					share = max;
					fixed[k] = true;
					changed = true;
				} else if (ranged && share < min) {
					share = min;
					fixed[k] = true;
					changed = true;
				}
				pattern[i] = share;
			}
			if (!changed) {
				return;
			}
			remaining = value;
			for (int k = 0; k < n; k++) {
				if (fixed[k]) {
					remaining -= pattern[offset + k];
				}
			}
		}
	}

	private static double bound(double[] values, int k) {
		if (values == null || k >= values.length) {
			return Double.NEGATIVE_INFINITY;
		}
		return values[k];
	}

	@Override
	public PowerGenerationPatternContainer clone() {
		try {
			PowerGenerationPatternContainer copy = (PowerGenerationPatternContainer) super.clone();
			copy._patterns = new LinkedHashMap<String, SystemPwrGenerationPattern>();
			for (Map.Entry<String, SystemPwrGenerationPattern> e : _patterns.entrySet()) {
				copy._patterns.put(e.getKey(), (SystemPwrGenerationPattern) e.getValue().clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
