/*
 * Stand-in for the maker's class hec.map.MapPanel (not obtainable). Own code, written from the
 * callers: the map view of the main window. In the middle the canvas (viewport()) with its scale
 * (scale()); on the left the current map tools (setMapTools), the selected one listening to the
 * canvas's mouse; on the right the layer list, one entry per glyph (see MapGlyph for its class).
 *
 * resetManagerMaps(maps) makes the map show those map objects: a glyph made by MapGlyphFactory
 * for each (kept when the object already had one; an object whose glyph cannot be made is left
 * out, with a message on the error stream); the first time glyphs arrive the map zooms to all of
 * them. Observers added with addObserver are told of the zooms ("zoomIn",
 * "zoomByFactor", "showAll"). The stand-in has no scroll bars.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("deprecation")
public class MapPanel extends JPanel {

	private final MapCanvas _canvas = new MapCanvas(this);
	private final MapScale _scale = new MapScale(this);
	private List<MapGlyph> _glyphs = new ArrayList<>();
	private final LayerList _layers = new LayerList();
	private final ScaleObservable _observable = new ScaleObservable();
	private MapToolPanel _mapTools;
	private MouseListener _mouseAdapter;
	private boolean _viewSet;

	public MapPanel() {
		super(new BorderLayout());
		add(_canvas, BorderLayout.CENTER);
		JScrollPane layers = new JScrollPane(_layers);
		layers.setBorder(BorderFactory.createTitledBorder("Layers"));
		add(layers, BorderLayout.EAST);
	}

	public MapScale scale() {
		return _scale;
	}

	public MapCanvas viewport() {
		return _canvas;
	}

	/** Redraws the map. */
	public void paintMap() {
		_canvas.repaint();
	}

	/** The glyphs, in drawing order. */
	public List<MapGlyph> getGlyphs() {
		return Collections.unmodifiableList(_glyphs);
	}

	/** Zooms to take in the extents of all visible glyphs (nothing when none has one). */
	public void showAll() {
		WorldRect all = null;
		for (MapGlyph glyph : _glyphs) {
			WorldRect extent = glyph.isVisible() ? glyph.getExtent() : null;
			if (extent == null) {
				continue;
			}
			if (all == null) {
				all = new WorldRect(extent.w, extent.n, extent.e, extent.s);
			} else {
				all.grow(extent);
			}
		}
		if (all != null) {
			_scale.zoomToWorld(all);
			_viewSet = true;
		}
	}

	/** Brings the scroll bars up to date with the view; the stand-in has none. */
	public void resetScrollbars() {
	}

	/**
	 * Moves the view's upper left corner to origin and redraws.
	 * @param notify whether the observers are told ("setOrigin")
	 */
	public void setOrigin(WorldPt origin, boolean notify) {
		_scale.setOrigin(origin, notify);
	}

	/** The first glyph of the class of that name (looking inside glyphs that hold others); null when none. */
	public MapGlyph findGlyphOfClass(String className) {
		for (MapGlyph glyph : _glyphs) {
			MapGlyph found = glyph.findGlyphOfClass(className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The first glyph of a class; null when none.
	 * @param includeSubclasses whether a glyph of a subclass also counts
	 */
	public MapGlyph findGlyphOfClass(Class<?> glyphClass, boolean includeSubclasses) {
		for (MapGlyph glyph : _glyphs) {
			if (includeSubclasses ? glyphClass.isInstance(glyph) : glyph.getClass() == glyphClass) {
				return glyph;
			}
		}
		return null;
	}

	/** The objects the visible glyphs draw at a canvas point, topmost glyph first. */
	public List<Object> findObjectsAt(LocalPt pt) {
		List<Object> objects = new ArrayList<>();
		for (int i = _glyphs.size() - 1; i >= 0; i--) {
			MapGlyph glyph = _glyphs.get(i);
			if (glyph.isVisible()) {
				objects.addAll(glyph.findObjectsAt(pt, _scale));
			}
		}
		return objects;
	}

	public void addObserver(Observer observer) {
		_observable.addObserver(observer);
	}

	public void deleteObserver(Observer observer) {
		_observable.deleteObserver(observer);
	}

	/** Shows these map tools on the left of the map; their selected tool handles the mouse. */
	public void setMapTools(MapToolPanel mapTools) {
		if (_mapTools != null) {
			remove(_mapTools);
		}
		_mapTools = mapTools;
		if (mapTools != null) {
			add(mapTools, BorderLayout.WEST);
			mapTools.activate();
		} else {
			setMouseAdapter(null);
		}
		revalidate();
		repaint();
	}

	public MapToolPanel getMapTools() {
		return _mapTools;
	}

	/** Shows exactly these map objects (see the class comment). */
	public void resetManagerMaps(Vector<?> maps) {
		Map<Object, MapGlyph> old = new HashMap<>();
		for (MapGlyph glyph : _glyphs) {
			old.put(glyph.getMap(), glyph);
		}
		List<MapGlyph> glyphs = new ArrayList<>();
		for (Object map : maps) {
			MapGlyph glyph = old.get(map);
			if (glyph == null) {
				try {
					glyph = MapGlyphFactory.createGlyph(this, map);
				} catch (IllegalStateException e) {
					System.err.println("MapPanel: " + map + " is not shown: " + e.getMessage());
				}
			}
			if (glyph != null) {
				glyphs.add(glyph);
			}
		}
		_glyphs = glyphs;
		_layers.rebuild();
		if (!_viewSet) {
			showAll();
		}
		paintMap();
	}

	/** Makes the adapter (a mouse, motion and wheel listener as it is one) handle the canvas's mouse. */
	void setMouseAdapter(MouseListener adapter) {
		if (_mouseAdapter != null) {
			_canvas.removeMouseListener(_mouseAdapter);
			if (_mouseAdapter instanceof MouseMotionListener) {
				_canvas.removeMouseMotionListener((MouseMotionListener) _mouseAdapter);
			}
			if (_mouseAdapter instanceof MouseWheelListener) {
				_canvas.removeMouseWheelListener((MouseWheelListener) _mouseAdapter);
			}
		}
		_mouseAdapter = adapter;
		if (adapter != null) {
			_canvas.addMouseListener(adapter);
			if (adapter instanceof MouseMotionListener) {
				_canvas.addMouseMotionListener((MouseMotionListener) adapter);
			}
			if (adapter instanceof MouseWheelListener) {
				_canvas.addMouseWheelListener((MouseWheelListener) adapter);
			}
			if (adapter instanceof MapMouseAdapter) {
				_canvas.setCursor(((MapMouseAdapter) adapter).getCursor());
			}
		}
	}

	/** The scale changed: redraw, and tell the observers what happened unless what is null. */
	void scaleChanged(String what) {
		_viewSet = true;
		paintMap();
		if (what != null) {
			_observable.changed(what);
		}
	}

	private static final class ScaleObservable extends Observable {

		void changed(String what) {
			setChanged();
			notifyObservers(what);
		}
	}

	/** The layer list: one entry per glyph, topmost first. */
	private final class LayerList extends JPanel implements JLayerSelectionParent {

		private final Map<MapGlyph, ManagerGlyphSelection> _entries = new HashMap<>();

		LayerList() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}

		void rebuild() {
			removeAll();
			Map<MapGlyph, ManagerGlyphSelection> entries = new HashMap<>();
			for (int i = _glyphs.size() - 1; i >= 0; i--) {
				MapGlyph glyph = _glyphs.get(i);
				ManagerGlyphSelection entry = _entries.get(glyph);
				if (entry == null) {
					entry = createEntry(glyph);
				}
				entries.put(glyph, entry);
				add(entry);
			}
			for (Map.Entry<MapGlyph, ManagerGlyphSelection> dropped : _entries.entrySet()) {
				if (!entries.containsKey(dropped.getKey())) {
					dropped.getValue().closeOptionDialog();
				}
			}
			_entries.clear();
			_entries.putAll(entries);
			revalidate();
			repaint();
		}

		private ManagerGlyphSelection createEntry(MapGlyph glyph) {
			Window window = SwingUtilities.getWindowAncestor(MapPanel.this);
			JFrame frame = window instanceof JFrame ? (JFrame) window : null;
			try {
				Class<?> entryClass = Class.forName(glyph.getLayerSelectionClassName());
				Constructor<?> constructor = entryClass.getConstructor(JLayerSelectionParent.class, JFrame.class,
						MapPanel.class, MapGlyph.class);
				return (ManagerGlyphSelection) constructor.newInstance(this, frame, MapPanel.this, glyph);
			} catch (ClassNotFoundException | NoSuchMethodException e) {
				return new PlainLayerSelection(this, frame, glyph);
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new IllegalStateException("cannot make the layer entry of " + glyph.getName(), e);
			}
		}

		@Override
		public void layerSelectionChanged(ManagerGlyphSelection selection) {
			paintMap();
		}
	}

	/** The entry of a glyph without an entry class of its own. */
	private final class PlainLayerSelection extends ManagerGlyphSelection {

		PlainLayerSelection(JLayerSelectionParent parent, JFrame frame, MapGlyph glyph) {
			super(parent, frame, MapPanel.this, glyph, null);
		}
	}
}
