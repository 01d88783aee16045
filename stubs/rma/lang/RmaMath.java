/*
 * Stand-in for the maker's numeric library class rma.lang.RmaMath (not obtainable).
 * Own code, written from what the project's callers need: matrices are flat double[]
 * arrays in row-major order.
 */
package rma.lang;

public final class RmaMath {

	private static final double RANK_TOLERANCE = 1e-10;

	private RmaMath() {
	}

	/**
	 * Rank of the rows x cols matrix a, by Gaussian elimination with partial pivoting on a copy.
	 */
	public static int matRank(double[] a, int rows, int cols) {
		double[] m = a.clone();
		double scale = 0.0;
		for (int i = 0; i < rows * cols; i++) {
			scale = Math.max(scale, Math.abs(m[i]));
		}
		double tol = RANK_TOLERANCE * Math.max(1.0, scale);
		int rank = 0;
		for (int c = 0; c < cols && rank < rows; c++) {
			int pivot = rank;
			for (int r = rank + 1; r < rows; r++) {
				if (Math.abs(m[r * cols + c]) > Math.abs(m[pivot * cols + c])) {
					pivot = r;
				}
			}
			if (Math.abs(m[pivot * cols + c]) <= tol) {
				continue;
			}
			swapRows(m, pivot, rank, cols);
			for (int r = rank + 1; r < rows; r++) {
				double f = m[r * cols + c] / m[rank * cols + c];
				for (int k = c; k < cols; k++) {
					m[r * cols + k] -= f * m[rank * cols + k];
				}
			}
			rank++;
		}
		return rank;
	}

	/**
	 * Inverts the square matrix a (length n*n) in place by Gauss-Jordan elimination with
	 * partial pivoting. Returns false, leaving a unchanged, when a is singular.
	 */
	public static boolean invertMatrix(double[] a) {
		int n = (int) Math.round(Math.sqrt(a.length));
		if (n * n != a.length) {
			return false;
		}
		double[] m = a.clone();
		double[] inv = new double[n * n];
		for (int i = 0; i < n; i++) {
			inv[i * n + i] = 1.0;
		}
		for (int c = 0; c < n; c++) {
			int pivot = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(m[r * n + c]) > Math.abs(m[pivot * n + c])) {
					pivot = r;
				}
			}
			if (Math.abs(m[pivot * n + c]) < RANK_TOLERANCE) {
				return false;
			}
			swapRows(m, pivot, c, n);
			swapRows(inv, pivot, c, n);
			double p = m[c * n + c];
			for (int k = 0; k < n; k++) {
				m[c * n + k] /= p;
				inv[c * n + k] /= p;
			}
			for (int r = 0; r < n; r++) {
				double f = m[r * n + c];
				if (r == c || f == 0.0) {
					continue;
				}
				for (int k = 0; k < n; k++) {
					m[r * n + k] -= f * m[c * n + k];
					inv[r * n + k] -= f * inv[c * n + k];
				}
			}
		}
		System.arraycopy(inv, 0, a, 0, a.length);
		return true;
	}

	private static void swapRows(double[] m, int r1, int r2, int cols) {
		if (r1 == r2) {
			return;
		}
		for (int k = 0; k < cols; k++) {
			double t = m[r1 * cols + k];
			m[r1 * cols + k] = m[r2 * cols + k];
			m[r2 * cols + k] = t;
		}
	}
}
