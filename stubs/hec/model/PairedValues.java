/*
 * Stand-in for the maker's class hec.model.PairedValues (not obtainable). Own code, written from
 * the callers: a table of y values over ascending x values. interpolate(x) reads it linearly, or
 * stepwise (the y of the last x at or below) when the interpolation type is STEP;
 * interpolateValueCubicSpline(x) through a natural cubic spline. Outside the table both hold the
 * end values. The x and y parameter ids, the unit system and the record (DSSIdentifier) the table
 * is kept in are plain properties.
 */
package hec.model;

import hec.io.DSSIdentifier;

import java.util.Arrays;

public class PairedValues implements Cloneable {

	/** Interpolation type: the y of the last x at or below; any other type is linear. */
	public static final int STEP = 1;

	private double[] _x = new double[0];
	private double[] _y = new double[0];
	private int _interpolationType;
	private int _paramXId = -1;
	private int _paramYId = -1;
	private int _unitSystem;
	private DSSIdentifier _dssIdentifier;
	/** Second derivatives of the spline, computed when first needed. */
	private transient double[] _spline;

	public PairedValues() {
	}

	/** Sets the table (x ascending); the arrays are copied. */
	public void setValues(double[] x, double[] y) {
		int n = Math.min(x.length, y.length);
		_x = Arrays.copyOf(x, n);
		_y = Arrays.copyOf(y, n);
		_spline = null;
	}

	public double[] getXValues() {
		return _x.clone();
	}

	public double[] getYValues() {
		return _y.clone();
	}

	/** The x values (a copy), as getXValues. */
	public double[] getXArray() {
		return getXValues();
	}

	/** The y values (a copy), as getYValues. */
	public double[] getYArray() {
		return getYValues();
	}

	public int size() {
		return _x.length;
	}

	public int getInterpolationType() {
		return _interpolationType;
	}

	public void setInterpolationType(int interpolationType) {
		_interpolationType = interpolationType;
	}

	public void setParamXId(int paramXId) {
		_paramXId = paramXId;
	}

	public void setParamYId(int paramYId) {
		_paramYId = paramYId;
	}

	public void setUnitSystem(int unitSystem) {
		_unitSystem = unitSystem;
	}

	public void setDssIdentifer(DSSIdentifier dssIdentifier) {
		_dssIdentifier = dssIdentifier;
	}

	/** The y at x (see the class comment); NaN for an empty table. */
	public double interpolate(double x) {
		int n = _x.length;
		if (n == 0) {
			return Double.NaN;
		}
		if (x <= _x[0]) {
			return _y[0];
		}
		if (x >= _x[n - 1]) {
			return _y[n - 1];
		}
		if (_interpolationType == STEP) {
			return _y[interval(x)];
		}
		return linear(x);
	}

	/** Linear between the neighbouring points, the end values outside; NaN for an empty table. */
	private double linear(double x) {
		int n = _x.length;
		if (n == 0) {
			return Double.NaN;
		}
		if (x <= _x[0]) {
			return _y[0];
		}
		if (x >= _x[n - 1]) {
			return _y[n - 1];
		}
		int i = interval(x);
		double dx = _x[i + 1] - _x[i];
		if (dx == 0) {
			return _y[i + 1];
		}
		return _y[i] + (x - _x[i]) / dx * (_y[i + 1] - _y[i]);
	}

	/** The y at x on a natural cubic spline through the table (linear below three points). */
	public double interpolateValueCubicSpline(double x) {
		int n = _x.length;
		if (n < 3) {
			return linear(x);
		}
		if (x <= _x[0]) {
			return _y[0];
		}
		if (x >= _x[n - 1]) {
			return _y[n - 1];
		}
		if (_spline == null) {
			_spline = secondDerivatives();
		}
		int i = interval(x);
		double h = _x[i + 1] - _x[i];
		if (h == 0) {
			return _y[i + 1];
		}
		double a = (_x[i + 1] - x) / h;
		double b = (x - _x[i]) / h;
		return a * _y[i] + b * _y[i + 1]
				+ ((a * a * a - a) * _spline[i] + (b * b * b - b) * _spline[i + 1]) * h * h / 6.0;
	}

	/** The i with x[i] <= x < x[i + 1], for x inside the table. */
	private int interval(double x) {
		int lo = 0;
		int hi = _x.length - 1;
		while (hi - lo > 1) {
			int mid = (lo + hi) >>> 1;
			if (_x[mid] <= x) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		return lo;
	}

	/** Second derivatives of the natural spline (zero at both ends), by the tridiagonal sweep. */
	private double[] secondDerivatives() {
		int n = _x.length;
		double[] m = new double[n];
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double h0 = _x[i] - _x[i - 1];
			double h1 = _x[i + 1] - _x[i];
			if (h0 == 0 || h1 == 0) {
				m[i] = 0;
				u[i] = 0;
				continue;
			}
			double sig = h0 / (h0 + h1);
			double p = sig * m[i - 1] + 2.0;
			m[i] = (sig - 1.0) / p;
			double d = (_y[i + 1] - _y[i]) / h1 - (_y[i] - _y[i - 1]) / h0;
			u[i] = (6.0 * d / (h0 + h1) - sig * u[i - 1]) / p;
		}
		m[n - 1] = 0;
		for (int k = n - 2; k >= 0; k--) {
			m[k] = m[k] * m[k + 1] + u[k];
		}
		m[0] = 0;
		return m;
	}

	@Override
	public PairedValues clone() {
		try {
			PairedValues copy = (PairedValues) super.clone();
			copy._x = _x.clone();
			copy._y = _y.clone();
			copy._spline = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
