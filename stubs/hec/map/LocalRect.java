/*
 * Stand-in for the maker's class hec.map.LocalRect (not obtainable). Own code, written from the
 * callers: a rectangle on the screen (pixels of the map canvas), its upper left corner x, y and
 * its size; edges are inclusive.
 */
package hec.map;

public class LocalRect {

	public int x;
	public int y;
	public int width;
	public int height;

	public LocalRect() {
	}

	public LocalRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(LocalPt pt) {
		return pt.x >= x && pt.x <= x + width && pt.y >= y && pt.y <= y + height;
	}

	/** Whether the other rectangle lies wholly inside this one. */
	public boolean contains(LocalRect r) {
		return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
	}

	/** Whether the two rectangles share a point. */
	public boolean intersects(LocalRect r) {
		return r.x <= x + width && r.x + r.width >= x && r.y <= y + height && r.y + r.height >= y;
	}

	/** Enlarges it to take in pt. */
	public void growToPoint(LocalPt pt) {
		growTo(pt.x, pt.y, pt.x, pt.y);
	}

	/** Enlarges it to take in another rectangle. */
	public void growToRect(LocalRect r) {
		growTo(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	private void growTo(int left, int top, int right, int bottom) {
		int newLeft = Math.min(x, left);
		int newTop = Math.min(y, top);
		width = Math.max(x + width, right) - newLeft;
		height = Math.max(y + height, bottom) - newTop;
		x = newLeft;
		y = newTop;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + ", " + width + " x " + height + "]";
	}
}
