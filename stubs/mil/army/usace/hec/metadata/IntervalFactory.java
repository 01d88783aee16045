/*
 * Stand-in for the maker's class mil.army.usace.hec.metadata.IntervalFactory (not obtainable).
 * Own code: the regular intervals the program names.
 */
package mil.army.usace.hec.metadata;

public final class IntervalFactory {

	private static final Interval REGULAR_1_HOUR = new Interval("1Hour");

	private IntervalFactory() {
	}

	public static Interval regular1Hour() {
		return REGULAR_1_HOUR;
	}
}
