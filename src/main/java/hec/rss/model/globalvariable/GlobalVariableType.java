/*
 * Kind of a network global variable; its text is the name shown for it.
 */
package hec.rss.model.globalvariable;

public enum GlobalVariableType {
	SCALAR("Scalar"),
	STRING("String"),
	TABLE("Table"),
	TIME_SERIES("Time Series"),
	EXTERNAL("External");

	private final String _text;

	GlobalVariableType(String text) {
		_text = text;
	}

	@Override
	public String toString() {
		return _text;
	}
}
