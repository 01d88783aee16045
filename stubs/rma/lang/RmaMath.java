/*
 * Stand-in for the maker's numeric library class rma.lang.RmaMath (not obtainable).
 * Own code, written from what the project's callers need: matrices are flat double[]
 * arrays in row-major order. Also linear interpolation, rounding to significant digits,
 * Brent's root finder over an RmaSVFunction, and the distribution of a total over members
 * in proportion to weights within their bounds.
 */
package rma.lang;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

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

	/**
	 * Rank of the symmetric positive semi-definite n x n matrix a, by Cholesky elimination with
	 * diagonal pivoting on a copy: pivots at or below the tolerance end the count.
	 */
	public static int matRankPSD(double[] a, int n) {
		double[] m = Arrays.copyOf(a, n * n);
		double scale = 0.0;
		for (int i = 0; i < n; i++) {
			scale = Math.max(scale, Math.abs(m[i * n + i]));
		}
		double tol = RANK_TOLERANCE * Math.max(1.0, scale);
		boolean[] used = new boolean[n];
		int rank = 0;
		for (int k = 0; k < n; k++) {
			int p = -1;
			for (int i = 0; i < n; i++) {
				if (!used[i] && (p < 0 || m[i * n + i] > m[p * n + p])) {
					p = i;
				}
			}
			if (p < 0 || m[p * n + p] <= tol) {
				break;
			}
			used[p] = true;
			rank++;
			double piv = m[p * n + p];
			for (int i = 0; i < n; i++) {
				if (used[i]) {
					continue;
				}
				double f = m[i * n + p] / piv;
				for (int j = 0; j < n; j++) {
					if (!used[j]) {
						m[i * n + j] -= f * m[p * n + j];
					}
				}
			}
		}
		return rank;
	}

	/** c (n x p) = a (n x m) times b (m x p). c may be a or b. */
	public static void matMultAB(double[] a, double[] b, double[] c, int n, int m, int p) {
		double[] out = (c == a || c == b) ? new double[n * p] : c;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < p; j++) {
				double sum = 0.0;
				for (int k = 0; k < m; k++) {
					sum += a[i * m + k] * b[k * p + j];
				}
				out[i * p + j] = sum;
			}
		}
		if (out != c) {
			System.arraycopy(out, 0, c, 0, n * p);
		}
	}

	/** c (m x p) = the transpose of a (n x m) times b (n x p). c may be a or b. */
	public static void matMultAtB(double[] a, double[] b, double[] c, int n, int m, int p) {
		double[] out = (c == a || c == b) ? new double[m * p] : c;
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < p; j++) {
				double sum = 0.0;
				for (int k = 0; k < n; k++) {
					sum += a[k * m + i] * b[k * p + j];
				}
				out[i * p + j] = sum;
			}
		}
		if (out != c) {
			System.arraycopy(out, 0, c, 0, m * p);
		}
	}

	/** Multiplies the rows x cols matrix a by s in place. */
	public static void matMultAS(double[] a, double s, int rows, int cols) {
		for (int i = 0; i < rows * cols; i++) {
			a[i] *= s;
		}
	}

	/** b += a, entry by entry. */
	public static void matAddTo(double[] a, double[] b) {
		int len = Math.min(a.length, b.length);
		for (int i = 0; i < len; i++) {
			b[i] += a[i];
		}
	}

	/** b -= a, entry by entry. */
	public static void matSubtTo(double[] a, double[] b) {
		int len = Math.min(a.length, b.length);
		for (int i = 0; i < len; i++) {
			b[i] -= a[i];
		}
	}

	/**
	 * The straight line through (x1, y1) and (x2, y2) at x (extrapolated outside [x1, x2]); y1
	 * when x1 equals x2.
	 */
	public static double linearInterpolate(double x1, double y1, double x2, double y2, double x) {
		if (x1 == x2) {
			return y1;
		}
		return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
	}

	/** value rounded half up to digits significant digits; 0, NaN and infinities are returned as they are. */
	public static double roundToSignificantDigits(double value, int digits) {
		if (value == 0.0 || Double.isNaN(value) || Double.isInfinite(value) || digits <= 0) {
			return value;
		}
		return BigDecimal.valueOf(value).round(new MathContext(digits, RoundingMode.HALF_UP)).doubleValue();
	}

	/**
	 * A root of f between x1 and x2 by Brent's method (bisection, secant and inverse quadratic
	 * interpolation), to within tol or after maxIter steps. When f has the same sign at both ends,
	 * f is warned and the end with the smaller |f| is returned; when the iterations run out, f is
	 * warned and the best estimate is returned. f was last evaluated at the returned value, so a
	 * function that keeps state from its evaluations holds the state of the answer.
	 */
	public static double BrentsMethodSolve(RmaSVFunction f, double x1, double x2, int maxIter, double tol) {
		double[] last = new double[1];
		double a = x1;
		double b = x2;
		double fa = evaluate(f, a, last);
		double fb = evaluate(f, b, last);
		if (fa == 0.0) {
			return settle(f, a, last);
		}
		if (fb == 0.0) {
			return b;
		}
		if ((fa > 0.0) == (fb > 0.0)) {
			f.printWarning("BrentsMethodSolve: the root is not bracketed between " + x1 + " and " + x2);
			return settle(f, Math.abs(fa) < Math.abs(fb) ? a : b, last);
		}
		double c = b;
		double fc = fb;
		double d = b - a;
		double e = d;
		for (int iter = 0; iter < maxIter; iter++) {
			if ((fb > 0.0) == (fc > 0.0)) {
				// keep the root between b and c
				c = a;
				fc = fa;
				d = b - a;
				e = d;
			}
			if (Math.abs(fc) < Math.abs(fb)) {
				// b is the best estimate so far
				a = b;
				b = c;
				c = a;
				fa = fb;
				fb = fc;
				fc = fa;
			}
			double tol1 = 2.0 * Math.ulp(1.0) * Math.abs(b) + 0.5 * tol;
			double xm = 0.5 * (c - b);
			if (Math.abs(xm) <= tol1 || fb == 0.0) {
				return settle(f, b, last);
			}
			if (Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
				double s = fb / fa;
				double p;
				double q;
				if (a == c) {
					// secant step
					p = 2.0 * xm * s;
					q = 1.0 - s;
				} else {
					// inverse quadratic interpolation
					double qa = fa / fc;
					double r = fb / fc;
					p = s * (2.0 * xm * qa * (qa - r) - (b - a) * (r - 1.0));
					q = (qa - 1.0) * (r - 1.0) * (s - 1.0);
				}
				if (p > 0.0) {
					q = -q;
				}
				p = Math.abs(p);
				double limit1 = 3.0 * xm * q - Math.abs(tol1 * q);
				double limit2 = Math.abs(e * q);
				if (2.0 * p < Math.min(limit1, limit2)) {
					e = d;
					d = p / q;
				} else {
					// interpolation would go too far: bisect
					d = xm;
					e = d;
				}
			} else {
				d = xm;
				e = d;
			}
			a = b;
			fa = fb;
			b += Math.abs(d) > tol1 ? d : Math.copySign(tol1, xm);
			fb = evaluate(f, b, last);
		}
		f.printWarning("BrentsMethodSolve: no convergence after " + maxIter + " iterations");
		return settle(f, b, last);
	}

	private static double evaluate(RmaSVFunction f, double x, double[] last) {
		last[0] = x;
		return f.evaluate(x);
	}

	/** Returns x, evaluating f there again when it was not the point evaluated last. */
	private static double settle(RmaSVFunction f, double x, double[] last) {
		if (last[0] != x) {
			evaluate(f, x, last);
		}
		return x;
	}

	/**
	 * Distributes total over the members flagged in active: out[i] = remaining * weights[i] / sum
	 * of the weights of the members not yet at a bound (equal shares when that sum is 0). Shares
	 * outside [min[i], max[i]] by more than tol are held at the bound and the rest is shared again
	 * among the others, until no share is out of bounds. minLimited/maxLimited tell, for the active
	 * members, which were held at their minimum or maximum. Inactive members are left untouched.
	 */
	public static void balancedDistribution(double total, double[] out, double[] weights, double[] min,
			double[] max, double tol, boolean[] active, boolean[] minLimited, boolean[] maxLimited) {
		distribute(total, weights, out, min, max, tol, active, minLimited, maxLimited);
	}

	/**
	 * Distributes total over the members flagged in active into out, in proportion to weights and
	 * within [min[i], max[i]], as balancedDistribution does.
	 */
	public static void redistributeWithConstraint(double total, double[] weights, double[] out, double[] min,
			double[] max, double tol, boolean[] active) {
		distribute(total, weights, out, min, max, tol, active, null, null);
	}

	private static void distribute(double total, double[] weights, double[] out, double[] min, double[] max,
			double tol, boolean[] active, boolean[] minLimited, boolean[] maxLimited) {
		int n = active.length;
		boolean[] fixed = new boolean[n];
		for (int i = 0; i < n; i++) {
			if (active[i]) {
				if (minLimited != null) {
					minLimited[i] = false;
				}
				if (maxLimited != null) {
					maxLimited[i] = false;
				}
			}
		}
		double remaining = total;
		while (true) {
			double weightSum = 0.0;
			int free = 0;
			for (int i = 0; i < n; i++) {
				if (active[i] && !fixed[i]) {
					weightSum += weights[i];
					free++;
				}
			}
			if (free == 0) {
				return;
			}
			// Sum of the corrections that clamping every share would make: when it is positive the
			// others must give, so the shares below their minimum are surely held there; when
			// negative, the shares above their maximum.
			double correction = 0.0;
			boolean outOfBounds = false;
			for (int i = 0; i < n; i++) {
				if (!active[i] || fixed[i]) {
					continue;
				}
				out[i] = weightSum == 0.0 ? remaining / free : remaining * weights[i] / weightSum;
				if (out[i] < min[i] - tol) {
					correction += min[i] - out[i];
					outOfBounds = true;
				} else if (out[i] > max[i] + tol) {
					correction -= out[i] - max[i];
					outOfBounds = true;
				}
			}
			if (!outOfBounds) {
				return;
			}
			for (int i = 0; i < n; i++) {
				if (!active[i] || fixed[i]) {
					continue;
				}
				if (correction >= 0.0 && out[i] < min[i] - tol) {
					out[i] = min[i];
					fixed[i] = true;
					if (minLimited != null) {
						minLimited[i] = true;
					}
					remaining -= out[i];
				} else if (correction <= 0.0 && out[i] > max[i] + tol) {
					out[i] = max[i];
					fixed[i] = true;
					if (maxLimited != null) {
						maxLimited[i] = true;
					}
					remaining -= out[i];
				}
			}
		}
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
