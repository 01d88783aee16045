/*
 * Stand-in for the maker's class hec.map.MousePanAdapter (not obtainable). Own code, written from
 * the callers: the map's pan tool; dragging moves the map with the pointer.
 */
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class MousePanAdapter extends MapMouseAdapter {

	private LocalPt _last;

	public MousePanAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	/** The button of the pan tool. */
	public static ButtonGifStrings buildDefaultButtonGifStrings() {
		ButtonGifStrings gif = new ButtonGifStrings();
		gif.up = "Images/PanUp.gif";
		gif.down = "Images/PanDown.gif";
		gif.over = "Images/PanUp.gif";
		gif.on = "Images/PanDown.gif";
		gif.toolTipText = "Pan Tool";
		gif.borderPainted = true;
		gif.cursorType = Cursor.MOVE_CURSOR;
		gif.adapter = MousePanAdapter.class.getName();
		return gif;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		_last = new LocalPt(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (_last == null) {
			return;
		}
		MapScale scale = _mapPanel.scale();
		WorldPt from = new WorldPt();
		WorldPt to = new WorldPt();
		scale.lp2wp(_last, from);
		scale.lp2wp(new LocalPt(e.getX(), e.getY()), to);
		WorldPt origin = scale.getOrigin();
		origin.init(origin.e - (to.e - from.e), origin.n - (to.n - from.n));
		_mapPanel.setOrigin(origin, false);
		_last = new LocalPt(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		_last = null;
		_mapPanel.paintMap();
	}
}
