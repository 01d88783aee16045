/*
 * The compute and routing time steps users choose from: the standard steps from one minute to one
 * day, TIME_STEP_ALL (every step: a routing used whatever the step) and TIME_STEP_UNDEFINED. Each
 * has its duration (zero for all, negative for undefined) and shows as "15 Minutes", "1 Hour"...
 */
package hec.rss.model;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public enum TimeStepUtil {
	TIME_STEP_UNDEFINED(Duration.ofSeconds(-1), "Undefined"),
	TIME_STEP_ALL(Duration.ZERO, "All"),
	TIME_STEP_1MIN(Duration.ofMinutes(1), null),
	TIME_STEP_2MIN(Duration.ofMinutes(2), null),
	TIME_STEP_3MIN(Duration.ofMinutes(3), null),
	TIME_STEP_4MIN(Duration.ofMinutes(4), null),
	TIME_STEP_5MIN(Duration.ofMinutes(5), null),
	TIME_STEP_6MIN(Duration.ofMinutes(6), null),
	TIME_STEP_10MIN(Duration.ofMinutes(10), null),
	TIME_STEP_12MIN(Duration.ofMinutes(12), null),
	TIME_STEP_15MIN(Duration.ofMinutes(15), null),
	TIME_STEP_20MIN(Duration.ofMinutes(20), null),
	TIME_STEP_30MIN(Duration.ofMinutes(30), null),
	TIME_STEP_1HOUR(Duration.ofHours(1), null),
	TIME_STEP_2HOUR(Duration.ofHours(2), null),
	TIME_STEP_3HOUR(Duration.ofHours(3), null),
	TIME_STEP_4HOUR(Duration.ofHours(4), null),
	TIME_STEP_6HOUR(Duration.ofHours(6), null),
	TIME_STEP_8HOUR(Duration.ofHours(8), null),
	TIME_STEP_12HOUR(Duration.ofHours(12), null),
	TIME_STEP_1DAY(Duration.ofDays(1), null);

	/** chooses the time steps a list offers */
	public interface Filter {
		boolean accept(TimeStepUtil timeStep);
	}

	private final Duration _duration;
	private final String _label;

	TimeStepUtil(Duration duration, String label) {
		_duration = duration;
		_label = label;
	}

	public Duration getDuration() {
		return _duration;
	}

	/** the time step of the duration, TIME_STEP_UNDEFINED for a duration of no step */
	public static TimeStepUtil fromDuration(Duration duration) {
		for (TimeStepUtil t : values()) {
			if (t._duration.equals(duration)) {
				return t;
			}
		}
		return TIME_STEP_UNDEFINED;
	}

	/** every time step, undefined and all included */
	public static TimeStepUtil[] getAllTimeSteps() {
		return values();
	}

	/** the time steps the filter accepts */
	public static TimeStepUtil[] getTimeSteps(Filter filter) {
		List<TimeStepUtil> list = new ArrayList<TimeStepUtil>();
		for (TimeStepUtil t : values()) {
			if (filter == null || filter.accept(t)) {
				list.add(t);
			}
		}
		return list.toArray(new TimeStepUtil[0]);
	}

	@Override
	public String toString() {
		if (_label != null) {
			return _label;
		}
		long minutes = _duration.toMinutes();
		if (minutes % 1440 == 0) {
			long d = minutes / 1440;
			return d + (d == 1 ? " Day" : " Days");
		}
		if (minutes % 60 == 0) {
			long h = minutes / 60;
			return h + (h == 1 ? " Hour" : " Hours");
		}
		return minutes + (minutes == 1 ? " Minute" : " Minutes");
	}
}
