/*
 * How the maximum adjustment of a reverse water account yield analysis is given: as a percent of
 * the conservation storage or as a constant. toString is the text stored in the analysis file
 * (AdjustmentOptions2) and the card name of the options dialog; fromString reads it back.
 */
package hec.rss.client;

public enum ReverseWaterAccountMaxAdjustmentTypes {
	PERCENT_OF_CON("Percent of Conservation"),
	CONSTANT("Constant");

	private final String _text;

	ReverseWaterAccountMaxAdjustmentTypes(String text) {
		_text = text;
	}

	@Override
	public String toString() {
		return _text;
	}

	/**
	 * The type whose stored text (or constant name) is given, ignoring case; null for any other
	 * text.
	 */
	public static ReverseWaterAccountMaxAdjustmentTypes fromString(String text) {
		for (ReverseWaterAccountMaxAdjustmentTypes t : values()) {
			if (t._text.equalsIgnoreCase(text) || t.name().equalsIgnoreCase(text)) {
				return t;
			}
		}
		return null;
	}
}
