/*
 * Stand-in for the maker's class hec.geometry.Scale (not obtainable). Own code, written from the
 * callers: the linear transform between a plot area's pixels and data values, e (east, x data)
 * across and n (north, y data) up. e from eLeft at the left edge to eRight at the right, n from
 * nBottom at the bottom to nTop at the top (a reversed axis simply has them swapped).
 */
package hec.geometry;

public class Scale {

	private double _eLeft = 0;
	private double _eRight = 1;
	private double _nBottom = 0;
	private double _nTop = 1;
	private int _x;
	private int _y;
	private int _width = 1;
	private int _height = 1;

	public Scale() {
	}

	/** Sets the data values at the edges of the pixel area x, y, width, height. */
	public void set(double eLeft, double eRight, double nBottom, double nTop, int x, int y, int width, int height) {
		_eLeft = eLeft;
		_eRight = eRight != eLeft ? eRight : eLeft + 1;
		_nBottom = nBottom;
		_nTop = nTop != nBottom ? nTop : nBottom + 1;
		_x = x;
		_y = y;
		_width = Math.max(1, width);
		_height = Math.max(1, height);
	}

	public double x2e(double x) {
		return _eLeft + (x - _x) * (_eRight - _eLeft) / _width;
	}

	public double y2n(double y) {
		return _nBottom + (_y + _height - y) * (_nTop - _nBottom) / _height;
	}

	public int e2x(double e) {
		return (int) Math.round(_x + (e - _eLeft) * _width / (_eRight - _eLeft));
	}

	public int n2y(double n) {
		return (int) Math.round(_y + _height - (n - _nBottom) * _height / (_nTop - _nBottom));
	}
}
