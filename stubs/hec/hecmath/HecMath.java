/*
 * Stand-in for the maker's class hec.hecmath.HecMath (not obtainable). Own code: the base of the
 * data math; a TimeSeriesMath works on a time series.
 */
package hec.hecmath;

import hec.io.DataContainer;

public abstract class HecMath {

	protected HecMath() {
	}

	/** The data worked on. */
	public abstract DataContainer getData();

	/**
	 * A new math object holding the data at a regular interval; interval and offset are texts
	 * such as "60M" (minutes; "H" hours and "D" days are read too).
	 */
	public abstract HecMath interpolateDataAtRegularInterval(String interval, String offset) throws HecMathException;
}
