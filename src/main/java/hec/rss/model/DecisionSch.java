/*
 * Decision schedule of a reservoir operation set: how often the release decision is made. The
 * current decision interval is 0 for every time step, 1 for a regular interval and 2 for a weekly
 * schedule. A regular interval is one of INTERVAL_MINUTES (1 hr ... Monthly), starting at an hour
 * of the day, a day of the week (0 Sunday) or a day of the month (0 is the 1st). A weekly schedule
 * lists decision times for each day of the week.
 */
package hec.rss.model;

import java.io.Serializable;

public class DecisionSch implements Serializable {

	public static final int EVERY_TIME_STEP = 0;
	public static final int REGULAR_INTERVAL = 1;
	public static final int WEEKLY_SCHEDULE = 2;

	/**
	 * Length in minutes of each regular type, in the editor's order: 1, 2, 3, 4, 6, 8 and 12
	 * hours, daily, weekly and monthly (taken as 31 days, the longest month).
	 */
	static final int[] INTERVAL_MINUTES = {60, 120, 180, 240, 360, 480, 720, 1440, 10080, 44640};

	private int _currentDecisionInterval = EVERY_TIME_STEP;
	private int _regularType = 0;
	private int _startHour = 0;
	private int _startDOW = 0;
	private int _startDOM = 0;

	/**
	 * Decision times of the weekly schedule: rows of seven times (Sunday first), each in minutes
	 * after midnight.
	 */
	private int[][] _weeklyTimes = new int[0][];

	public DecisionSch() {
	}

	public int[][] getWeeklyTimes() {
		return _weeklyTimes;
	}

	public void setWeeklyTimes(int[][] times) {
		_weeklyTimes = times;
	}

	public int getCurrentDecisionInterval() {
		return _currentDecisionInterval;
	}

	public void setCurrentDecisionInterval(int interval) {
		_currentDecisionInterval = interval;
	}

	public int getRegularType() {
		return _regularType;
	}

	public void setRegularType(int type) {
		_regularType = type;
	}

	public int getStartHour() {
		return _startHour;
	}

	public void setStartHour(int hour) {
		_startHour = hour;
	}

	public int getStartDOW() {
		return _startDOW;
	}

	public void setStartDOW(int dow) {
		_startDOW = dow;
	}

	public int getStartDOM() {
		return _startDOM;
	}

	public void setStartDOM(int dom) {
		_startDOM = dom;
	}

	/**
	 * Number of compute steps one decision holds for: 1 when the decision is made every step, the
	 * regular interval in steps (at least 1) otherwise. A weekly schedule holds for up to a week.
	 * Example: a 6 hr interval with hourly steps gives 6.
	 */
	int getNumDecisionSteps(int timeStepSeconds) {
		if (timeStepSeconds <= 0) {
			return 1;
		}
		int minutes;
		if (_currentDecisionInterval == REGULAR_INTERVAL) {
			int type = Math.max(0, Math.min(_regularType, INTERVAL_MINUTES.length - 1));
			minutes = INTERVAL_MINUTES[type];
		} else if (_currentDecisionInterval == WEEKLY_SCHEDULE) {
			minutes = 10080;
		} else {
			return 1;
		}
		int steps = (int) ((long) minutes * 60 / timeStepSeconds);
		return Math.max(1, steps);
	}
}
