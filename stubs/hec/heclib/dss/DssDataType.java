/*
 * Stand-in for the maker's enum hec.heclib.dss.DssDataType (not obtainable). Own code: the data
 * type text written with a time series (TimeSeriesContainer.type).
 */
package hec.heclib.dss;

public enum DssDataType {
	/** Values at instants. */
	INST_VAL("INST-VAL"),
	/** Each value the average over the period ending at its time. */
	PER_AVER("PER-AVER");

	private final String _text;

	DssDataType(String text) {
		_text = text;
	}

	@Override
	public String toString() {
		return _text;
	}
}
