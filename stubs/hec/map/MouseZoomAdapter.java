/*
 * Stand-in for the maker's class hec.map.MouseZoomAdapter (not obtainable; the project names it
 * by its class name as the zoom tool). Own code: dragging a rectangle zooms to it; a left click
 * zooms in twice about the point, a right click out; the wheel zooms about the pointer.
 */
package hec.map;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

public class MouseZoomAdapter extends MapMouseAdapter {

	private LocalPt _start;
	private LocalRect _drawn;

	public MouseZoomAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		_start = new LocalPt(e.getX(), e.getY());
		_drawn = null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (_start == null) {
			return;
		}
		xorRect(_drawn);
		_drawn = rectTo(e);
		xorRect(_drawn);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (_start == null) {
			return;
		}
		LocalRect rect = rectTo(e);
		_drawn = null;
		if (rect.width > 4 && rect.height > 4) {
			_mapPanel.scale().zoomIn(rect);
		} else {
			_mapPanel.scale().zoomByFactor(SwingUtilities.isRightMouseButton(e) ? 0.5 : 2, _start);
		}
		_start = null;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		_mapPanel.scale().zoomByFactor(e.getWheelRotation() < 0 ? 1.25 : 0.8, new LocalPt(e.getX(), e.getY()));
	}

	private LocalRect rectTo(MouseEvent e) {
		return new LocalRect(Math.min(_start.x, e.getX()), Math.min(_start.y, e.getY()), Math.abs(e.getX() - _start.x),
				Math.abs(e.getY() - _start.y));
	}

	private void xorRect(LocalRect rect) {
		Graphics g = _mapCanvas.getGraphics();
		if (rect == null || g == null) {
			return;
		}
		g.setXORMode(Color.WHITE);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
		g.dispose();
	}
}
