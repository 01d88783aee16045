/*
 * Stand-in for the maker's class hec.map.MapGlyphFactory (not obtainable). Own code, written from
 * the callers: which glyph class draws which class of map object, by class names. Mappings come
 * from addMapping and from the MapGlyphMappingProvider services registered with the default
 * Lookup (META-INF/services); a stream alignment is drawn by StreamAlignmentGlyph. A map object
 * takes the mapping of its own class, else of its nearest superclass or interface that has one.
 * The glyph is made with a public constructor (MapPanel, <a type of the map object>).
 */
package hec.map;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.openide.util.Lookup;

public final class MapGlyphFactory {

	/** A service naming the glyph class of a class of map objects. */
	public interface MapGlyphMappingProvider {

		String getMapObjectInterfaceClass();

		String getMapGlyphClass();
	}

	private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

	static {
		addMapping("hec.clientapp.model.StreamAlignment", "hec.map.streamAlignment.StreamAlignmentGlyph");
	}

	private MapGlyphFactory() {
	}

	/** Makes glyphs of glyphClassName draw the map objects of mapObjectClassName. */
	public static void addMapping(String mapObjectClassName, String glyphClassName) {
		MAPPINGS.put(mapObjectClassName, glyphClassName);
	}

	/** The glyph class name for a map object (see the class comment); null when none. */
	public static String getGlyphClassName(Object mapObject) {
		for (MapGlyphMappingProvider provider : Lookup.getDefault().lookupAll(MapGlyphMappingProvider.class)) {
			MAPPINGS.putIfAbsent(provider.getMapObjectInterfaceClass(), provider.getMapGlyphClass());
		}
		Deque<Class<?>> queue = new ArrayDeque<>();
		Set<Class<?>> seen = new HashSet<>();
		queue.add(mapObject.getClass());
		while (!queue.isEmpty()) {
			Class<?> type = queue.poll();
			if (!seen.add(type)) {
				continue;
			}
			String glyphClass = MAPPINGS.get(type.getName());
			if (glyphClass != null) {
				return glyphClass;
			}
			if (type.getSuperclass() != null) {
				queue.add(type.getSuperclass());
			}
			for (Class<?> face : type.getInterfaces()) {
				queue.add(face);
			}
		}
		return null;
	}

	/**
	 * A new glyph for a map object on a map panel; null when no glyph class is mapped to it.
	 * @throws IllegalStateException when the mapped class cannot be made for it
	 */
	public static MapGlyph createGlyph(MapPanel mapPanel, Object mapObject) {
		String glyphClassName = getGlyphClassName(mapObject);
		if (glyphClassName == null) {
			return null;
		}
		try {
			Class<?> glyphClass = Class.forName(glyphClassName);
			for (Constructor<?> constructor : glyphClass.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length == 2 && types[0].isAssignableFrom(MapPanel.class) && types[1].isInstance(mapObject)) {
					return (MapGlyph) constructor.newInstance(mapPanel, mapObject);
				}
			}
			throw new IllegalStateException(glyphClassName + " has no constructor (MapPanel, "
					+ mapObject.getClass().getName() + ")");
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot make a " + glyphClassName, e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalStateException("cannot make a " + glyphClassName, e);
		}
	}
}
