/*
 * Stand-in for the maker's class hec.gfx2d.G2dData (not obtainable). Own code, written from the
 * callers: plotted data, x and y values with their units and parameter ids (-1 for none); with
 * swapped x/y values set, the points are drawn as (y, x). Values that are not finite or are at
 * most -3.4E38 (the missing-value markers) are not drawn.
 */
package hec.gfx2d;

public abstract class G2dData extends G2dObject {

	public String xunits;
	public String yunits;
	private int _xParameterId = -1;
	private int _yParameterId = -1;
	private boolean _swapXYValues;
	private int _unitSystem;

	public abstract double[] getXValues();

	public abstract double[] getYValues();

	public int getXParameterId() {
		return _xParameterId;
	}

	public void setXParameterId(int parameterId) {
		_xParameterId = parameterId;
	}

	public int getYParameterId() {
		return _yParameterId;
	}

	public void setYParameterId(int parameterId) {
		_yParameterId = parameterId;
	}

	public boolean isSwapXYValues() {
		return _swapXYValues;
	}

	public void setSwapXYValues(boolean swap) {
		_swapXYValues = swap;
	}

	/** The unit system of the values (1 English, 2 SI, 0 unknown). */
	public int getUnitSystem() {
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}

	/** The units of the values on the vertical axis. */
	public String getVerticalUnits() {
		return _swapXYValues ? xunits : yunits;
	}

	/** Whether a value is one to draw (see the class comment). */
	public static boolean isValid(double value) {
		return Double.isFinite(value) && value > -3.4e38;
	}
}
