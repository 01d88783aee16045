/*
 * Stand-in for the maker's class hec.model.RunTimeStep (not obtainable). Own code, written from
 * the callers: the clock of a compute, one step of a RunTimeWindow (see there for the step
 * numbering). The public fields are the step index, the number of steps a routing covers (nstep),
 * the caller's phase flag and the window.
 */
package hec.model;

import hec.heclib.util.HecTime;

public class RunTimeStep {

	public int step;
	public int nstep = 1;
	public int flag;
	public RunTimeWindow rtw;

	/** Step 0 of the window. */
	public RunTimeStep(RunTimeWindow window) {
		rtw = window;
	}

	/** A copy of the step. */
	public RunTimeStep(RunTimeStep other) {
		step = other.step;
		nstep = other.nstep;
		flag = other.flag;
		rtw = other.rtw;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStep() {
		return step;
	}

	/** The step before this one (0 at the first step). */
	public int getPrevStep() {
		return step > 0 ? step - 1 : 0;
	}

	/** The index of the last step of the window. */
	public int getTotalNumSteps() {
		return rtw.getNumSteps();
	}

	/** A new time: the time of this step (the end of its interval). */
	public HecTime getHecTime() {
		return rtw.getTimeAtStep(step);
	}

	/** The time of this step, "ddMMMyyyy, HH:mm". */
	public String dateTimeString() {
		return dateTimeString(step);
	}

	/** The time of the given step of the window, "ddMMMyyyy, HH:mm". */
	public String dateTimeString(int stepIndex) {
		return rtw.getTimeAtStep(stepIndex).dateAndTime(4);
	}

	public int getTimeStepMinutes() {
		return rtw.getTimeStepMinutes();
	}

	public int getTimeStepSeconds() {
		return rtw.getTimeStepSeconds();
	}

	/** The HecTime day number of this step. */
	public int hecJulian() {
		return getHecTime().julian();
	}

	/** The minutes after midnight of this step. */
	public int hecMinutes() {
		return getHecTime().minutesSinceMidnight();
	}

	/** The time of this step in HecTime minutes. */
	public int valueMinutes() {
		return (int) getHecTime().getMinutes();
	}

	/** The month (1 to 12) of this step. */
	public int month() {
		return getHecTime().month();
	}

	/** Whether the window's steps are period averages (unit codes above 10) rather than instants. */
	public boolean isPerAvgTimeStep() {
		return rtw.getTimeIncrement() > 10;
	}

	/**
	 * The day of the week, 0 for Sunday to 6 for Saturday, of the day the time ends: midnight
	 * counts as the end of the day before (as 2400).
	 */
	public static int getDayOfWeek(HecTime time) {
		HecTime t = new HecTime(time);
		if (t.secondsSinceMidnight() == 0) {
			t.subtractDays(1);
		}
		return t.dayOfWeek() - 1;
	}

	@Override
	public String toString() {
		return step + " " + dateTimeString();
	}
}
