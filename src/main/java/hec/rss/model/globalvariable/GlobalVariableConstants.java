/*
 * Constants shared by the global variable model and editors.
 */
package hec.rss.model.globalvariable;

public final class GlobalVariableConstants {

	/**
	 * Month names; a month-of-year value is an index into it (0 is January).
	 */
	public static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July",
		"August", "September", "October", "November", "December"};

	private GlobalVariableConstants() {
	}
}
