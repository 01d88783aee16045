/*
 * Stand-in for the maker's class hec.map.MapGlyph (not obtainable). Own code, written from the
 * callers: something drawn on a map panel for one map object (a manager or another named type),
 * which it keeps and gives back (getMap). Subclasses draw it; the map panel draws the visible
 * glyphs in turn.
 *
 * Hooks a subclass may override, used by the map panel of this stand-in: getExtent() (the bounds
 * "zoom to all" takes in; the map object's extent when it has one), findObjectsAt(LocalPt,
 * MapScale) (the objects the pointer tool finds at a point; none here), findGlyphOfClass(String)
 * (a glyph holding others looks among them too) and getLayerSelectionClassName() (the class of
 * the glyph's entry in the map's layer list, made with the constructor (JLayerSelectionParent,
 * JFrame, MapPanel, MapGlyph); by default the glyph's class name followed by "Selection").
 */
package hec.map;

import hec.lang.NamedType;

import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

public abstract class MapGlyph {

	protected MapPanel _mapPanel;
	private final NamedType _map;
	private boolean _visible = true;

	public MapGlyph(MapPanel mapPanel, NamedType map) {
		_mapPanel = mapPanel;
		_map = map;
	}

	/** Draws the glyph with the map's current scale. */
	public abstract void draw(Graphics g, MapScale scale);

	/** The map object given to the constructor. */
	public NamedType getMap() {
		return _map;
	}

	public MapPanel getMapPanel() {
		return _mapPanel;
	}

	/** The map object's name (the class name without one). */
	public String getName() {
		return _map != null && _map.getName() != null ? _map.getName() : getClass().getSimpleName();
	}

	/** Drops any selection the glyph holds; it holds none here. */
	public void clearSelection() {
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	/** This glyph when it is of the class of that name, else null. */
	public MapGlyph findGlyphOfClass(String className) {
		return getClass().getName().equals(className) ? this : null;
	}

	/** The bounds of what the glyph draws: the map object's extent when it has one, else null. */
	public WorldRect getExtent() {
		return _map instanceof MapObjectInterface2 ? ((MapObjectInterface2) _map).getExtent() : null;
	}

	/** The objects drawn at a point of the canvas, topmost first; none here. */
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale) {
		return Collections.emptyList();
	}

	/** The class of the glyph's entry in the layer list (see the class comment). */
	public String getLayerSelectionClassName() {
		return getClass().getName() + "Selection";
	}

	@Override
	public String toString() {
		return getName();
	}
}
