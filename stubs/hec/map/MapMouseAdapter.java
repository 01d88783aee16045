/*
 * Stand-in for the maker's class hec.map.MapMouseAdapter (not obtainable). Own code, written from
 * the callers: the base of the map tools, the mouse (and motion and wheel) listener of a map
 * panel's canvas while its tool is selected, with the cursor the canvas shows meanwhile. A tool
 * class named in a ButtonGifStrings is made with its public constructor (MapPanel, MapCanvas).
 */
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

public class MapMouseAdapter extends MouseAdapter {

	public MapPanel _mapPanel;
	public MapCanvas _mapCanvas;
	private Cursor _cursor = Cursor.getDefaultCursor();

	public MapMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		_mapPanel = mapPanel;
		_mapCanvas = mapCanvas;
	}

	public Cursor getCursor() {
		return _cursor;
	}

	public void setCursor(Cursor cursor) {
		_cursor = cursor != null ? cursor : Cursor.getDefaultCursor();
		if (_mapCanvas != null) {
			_mapCanvas.setCursor(_cursor);
		}
	}
}
