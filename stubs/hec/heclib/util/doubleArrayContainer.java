/*
 * Stand-in for the maker's class hec.heclib.util.doubleArrayContainer (not obtainable). Own code:
 * a mutable holder of a double array and its length, used as an out-parameter.
 */
package hec.heclib.util;

public class doubleArrayContainer {

	public double[] array;
	public int length;

	public doubleArrayContainer() {
		array = new double[0];
		length = 0;
	}

	public doubleArrayContainer(double[] values) {
		array = values;
		length = values == null ? 0 : values.length;
	}

	/** Resizes the array to n values, keeping the leading ones. */
	public void setSize(int n) {
		double[] resized = new double[n];
		if (array != null) {
			System.arraycopy(array, 0, resized, 0, Math.min(n, array.length));
		}
		array = resized;
		length = n;
	}
}
