/*
 * Twenty-four release multipliers, one per hour of the day (index 0 is the hour ending at 01:00,
 * so a step ending at 01:00 reads index 0 and one ending at midnight index 23). A rule that uses it
 * multiplies its limit by the factor of the step's hour. All factors start at 1, the defaults.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class TimeOfDayMultiplier extends ReleaseMultipliers {

	public TimeOfDayMultiplier() {
		super(24);
	}

	/**
	 * The hour the step ends in.
	 */
	@Override
	int period(RunTimeStep step) {
		int minutes = step.getHecTime().minutesSinceMidnight();
		if (minutes == 0) {
			minutes = 1440;
		}
		return (minutes - 1) / 60;
	}
}
