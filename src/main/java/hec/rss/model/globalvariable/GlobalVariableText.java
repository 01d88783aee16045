/*
 * Display text of the global variable labels. A label is shown as it is; a missing one as empty
 * text.
 */
package hec.rss.model.globalvariable;

public final class GlobalVariableText {

	private GlobalVariableText() {
	}

	public static String format(String label) {
		return label == null ? "" : label;
	}
}
