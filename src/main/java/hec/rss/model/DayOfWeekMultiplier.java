/*
 * Seven release multipliers, one per weekday (index 0 is Sunday). A rule that uses it multiplies
 * its limit by the factor of the step's weekday. All factors start at 1, the defaults.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class DayOfWeekMultiplier extends ReleaseMultipliers {

	public DayOfWeekMultiplier() {
		super(7);
	}

	/**
	 * The weekday the step ends on (RunTimeStep.getDayOfWeek: 0 is Sunday).
	 */
	@Override
	int period(RunTimeStep step) {
		return RunTimeStep.getDayOfWeek(step.getHecTime());
	}
}
