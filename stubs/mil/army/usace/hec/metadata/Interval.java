/*
 * Part of the stand-in for the maker's package mil.army.usace.hec.metadata (not obtainable): a
 * regular time interval, named by its pathname E part (see hec.heclib.dss.HecTimeSeriesBase).
 * Own code.
 */
package mil.army.usace.hec.metadata;

public final class Interval {

	private final String _name;

	Interval(String name) {
		_name = name;
	}

	/** The interval's name, e.g. "1Hour". */
	public String getInterval() {
		return _name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
