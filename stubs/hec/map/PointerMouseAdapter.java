/*
 * Stand-in for the maker's class hec.map.PointerMouseAdapter (not obtainable). Own code, written
 * from the callers: the map's pointer (select) tool. A click (a press and release without a drag)
 * asks the map for the objects at the point (MapPanel.findObjectsAt) and hands them to
 * objectSelect with the button (1 left, 2 middle, 3 right); a right click on nothing calls
 * handleEmptyRightClick instead. objectSelect clears the glyphs' selections on a left click and,
 * on a right click, offers the first named object to the current mode of the main window
 * (ClientMode.objectPopupMenu). Subclasses add dragging.
 */
package hec.map;

import hec.clientapp.client.ClientMode;
import hec.clientapp.client.HecClientFrame;
import hec.lang.NamedType;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

public class PointerMouseAdapter extends MapMouseAdapter {

	private static final int CLICK_TOLERANCE = 3;
	private int _pressX;
	private int _pressY;
	private boolean _dragged;

	public PointerMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		_pressX = e.getX();
		_pressY = e.getY();
		_dragged = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (Math.abs(e.getX() - _pressX) > CLICK_TOLERANCE || Math.abs(e.getY() - _pressY) > CLICK_TOLERANCE) {
			_dragged = true;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (_dragged || _mapPanel == null) {
			return;
		}
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		List<Object> objects = _mapPanel.findObjectsAt(pt);
		int button = SwingUtilities.isRightMouseButton(e) ? 3 : SwingUtilities.isMiddleMouseButton(e) ? 2 : 1;
		if (button == 3 && objects.isEmpty()) {
			handleEmptyRightClick(e);
		} else {
			objectSelect(objects, pt, button);
		}
	}

	/** A right click where the map has no object; nothing here. */
	protected void handleEmptyRightClick(MouseEvent e) {
	}

	/** The objects at a clicked point (see the class comment). */
	protected void objectSelect(List objects, LocalPt pt, int buttonIndex) {
		if (buttonIndex == 1) {
			for (MapGlyph glyph : _mapPanel.getGlyphs()) {
				glyph.clearSelection();
			}
			_mapPanel.paintMap();
		} else if (buttonIndex == 3 && !objects.isEmpty() && objects.get(0) instanceof NamedType) {
			Window window = SwingUtilities.getWindowAncestor(_mapPanel);
			if (window instanceof HecClientFrame) {
				ClientMode mode = ((HecClientFrame) window).getCurrentMode();
				if (mode != null) {
					mode.objectPopupMenu((NamedType) objects.get(0), pt);
				}
			}
		}
	}
}
