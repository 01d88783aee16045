/*
 * Generation pattern of one season of a hydropower rule: a weight for each hour of the day (index
 * 0 is the hour ending at 01:00), the same every day, or one day's weights per day of the week
 * (Sunday first) when the pattern is given for weekdays and weekend or for each day. The weights
 * only matter relative to each other; all start at 1, a flat pattern.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.Arrays;

public class SystemPwrGenerationPattern implements Serializable, Cloneable {

	/** how the pattern is given: VIEW_ALL_WEEK, VIEW_WEEKDAYS_WEEKEND or VIEW_EACH_DAY */
	public static final int VIEW_ALL_WEEK = 2;
	public static final int VIEW_WEEKDAYS_WEEKEND = 3;
	public static final int VIEW_EACH_DAY = 8;

	private double[] _hourlyValues = new double[24];
	/** weights by day of the week (Sunday first) and hour; null for the same weights every day */
	private double[][] _dayValues;
	private int _view = VIEW_ALL_WEEK;

	public SystemPwrGenerationPattern() {
		Arrays.fill(_hourlyValues, 1.0);
	}

	/**
	 * Weight of the hour a time falls in, given as minutes past midnight (0 and 1440 both count as
	 * the hour ending at midnight), on the day of the week (1 Sunday to 7; 0 for any day).
	 */
	double getWeight(int dayOfWeek, int minutesOfDay) {
		if (minutesOfDay <= 0) {
			minutesOfDay += 1440;
		}
		int hour = (minutesOfDay - 1) / 60;
		if (hour < 0 || hour >= _hourlyValues.length) {
			return 1.0;
		}
		return getValue(dayOfWeek, hour);
	}

	public int getView() {
		return _view;
	}

	/** the weight of the hour (0 ends at 01:00) on the day of the week (1 Sunday to 7; 0 for any) */
	public double getValue(int dayOfWeek, int hour) {
		return _dayValues == null || dayOfWeek < 1 ? _hourlyValues[hour] : _dayValues[dayOfWeek - 1][hour];
	}

	/** The weights by day of the week (Sunday first) and hour, given in the view. */
	public void setValues(int view, double[][] dayValues) {
		_view = view;
		_hourlyValues = dayValues[0].clone();
		_dayValues = view == VIEW_ALL_WEEK ? null : new double[7][];
		for (int d = 0; _dayValues != null && d < 7; d++) {
			_dayValues[d] = dayValues[d].clone();
		}
	}

	@Override
	public Object clone() {
		try {
			SystemPwrGenerationPattern copy = (SystemPwrGenerationPattern) super.clone();
			copy._hourlyValues = _hourlyValues.clone();
			if (_dayValues != null) {
				copy._dayValues = new double[7][];
				for (int d = 0; d < 7; d++) {
					copy._dayValues[d] = _dayValues[d].clone();
				}
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
