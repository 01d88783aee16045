/*
 * Stand-in for the maker's class hec.model.RunTimeWindow (not obtainable). Own code, written from
 * the callers: the time axis of a compute.
 *
 * Steps are counted from the lookback time: step 0 is the lookback time, getNumLookbackSteps()
 * the start time and getNumSteps() the end time, so a series of the window holds getNumSteps() + 1
 * values; step i is at lookback + i steps. The forecast is the part after the start time
 * (getForecastSteps() steps). Without a lookback time the lookback is the start time.
 *
 * The step length is a count of units set with setTimeStep(count, unit); unit codes: 1 or 11
 * minutes, 2 or 12 hours, 3 or 13 days. The codes above 10 mark period-average steps (see
 * RunTimeStep.isPerAvgTimeStep). The default step is one hour.
 */
package hec.model;

import hec.heclib.util.HecTime;

public class RunTimeWindow {

	private final HecTime _startTime;
	private final HecTime _endTime;
	private final HecTime _lookbackTime;
	private int _timeStep = 1;
	private int _timeIncrement = 2;
	private int _numRoutingSteps;

	public RunTimeWindow(HecTime startTime, HecTime endTime, HecTime lookbackTime) {
		_startTime = new HecTime(startTime);
		_endTime = new HecTime(endTime);
		_lookbackTime = new HecTime(lookbackTime != null ? lookbackTime : startTime);
	}

	/** Sets the step length: count units of the unit code (see the class comment). */
	public void setTimeStep(int timeStep, int timeIncrement) {
		_timeStep = timeStep;
		_timeIncrement = timeIncrement;
	}

	/** The count of units of one step. */
	public int getTimeStep() {
		return _timeStep;
	}

	/** The unit code of the step. */
	public int getTimeIncrement() {
		return _timeIncrement;
	}

	public int getTimeStepMinutes() {
		int unit;
		switch (_timeIncrement % 10) {
			case 2:
				unit = 60;
				break;
			case 3:
				unit = 1440;
				break;
			default:
				unit = 1;
				break;
		}
		return Math.max(1, _timeStep * unit);
	}

	public int getTimeStepSeconds() {
		return getTimeStepMinutes() * 60;
	}

	/** A copy of the start time. */
	public HecTime getStartTime() {
		return new HecTime(_startTime);
	}

	/** A copy of the end time. */
	public HecTime getEndTime() {
		return new HecTime(_endTime);
	}

	/** A copy of the lookback time. */
	public HecTime getLookbackTime() {
		return new HecTime(_lookbackTime);
	}

	/** The index of the last step, at the end time (steps from the lookback time). */
	public int getNumSteps() {
		return stepsBetween(_lookbackTime, _endTime);
	}

	/** The index of the start time. */
	public int getNumLookbackSteps() {
		return stepsBetween(_lookbackTime, _startTime);
	}

	/** The steps after the start time, up to the end time. */
	public int getForecastSteps() {
		return getNumSteps() - getNumLookbackSteps();
	}

	/** The steps set aside at the end of the forecast for routing (0 unless set). */
	public int getNumRoutingSteps() {
		return _numRoutingSteps;
	}

	/** A new time: the lookback time plus step steps. */
	public HecTime getTimeAtStep(int step) {
		HecTime time = new HecTime(_lookbackTime);
		time.addMinutes(step * getTimeStepMinutes());
		return time;
	}

	/** The step at or before the time (negative before the lookback time). */
	public int getStepAtTime(HecTime time) {
		return stepsBetween(_lookbackTime, time);
	}

	/** A step of this window set to the step at or before the time. */
	public RunTimeStep getRunTimeStepAtTime(HecTime time) {
		RunTimeStep step = new RunTimeStep(this);
		step.setStep(getStepAtTime(time));
		return step;
	}

	private int stepsBetween(HecTime from, HecTime to) {
		long minutes = to.getMinutes() - from.getMinutes();
		return (int) Math.floorDiv(minutes, (long) getTimeStepMinutes());
	}

	@Override
	public String toString() {
		return _lookbackTime.dateAndTime(4) + " - " + _startTime.dateAndTime(4) + " - " + _endTime.dateAndTime(4);
	}
}
