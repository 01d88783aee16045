/*
 * Stand-in for the maker's class hec.model.Interpolate (not obtainable). Own code, written from
 * the callers: searching sorted tables.
 */
package hec.model;

public final class Interpolate {

	private Interpolate() {
	}

	/**
	 * The index of the interval of the first n entries of the ascending array that holds key: the
	 * last index whose value is at or below key; -1 when key lies before the first value, n - 1
	 * when at or after the last. With {10, 20, 30}: 5 gives -1, 20 gives 1, 25 gives 1, 35 gives 2.
	 */
	public static int bisearch(int[] values, int key, int n) {
		if (values == null || n <= 0 || key < values[0]) {
			return -1;
		}
		int lo = 0;
		int hi = Math.min(n, values.length) - 1;
		if (key >= values[hi]) {
			return hi;
		}
		while (hi - lo > 1) {
			int mid = (lo + hi) >>> 1;
			if (values[mid] <= key) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return lo;
	}
}
