/*
 * Deep copy of a graph of model objects (the operations of an element, for the network import),
 * taking what the network file keeps: the fields a class declares that are neither static nor
 * transient, up to the first class of the Java library; lists, sets and maps item by item, arrays
 * value by value. Each object is copied once, so shared and circular references come back as they
 * were. The objects given as replacements stand for themselves: a reference to one becomes a
 * reference to what it maps to. Parts of the network (elements, nodes, functions, state variables,
 * managers, records) are never copied: a reference to one not replaced is left as the copy's
 * constructor made it, as are transient fields. An object is made with its constructor of fewest
 * parameters that works when given null, zero or false; strings, numbers and enums are shared, as
 * are objects of classes outside the network's own libraries.
 */
package hec.rss.model;

import hec.clientapp.model.Manager;
import hec.clientapp.model.TSRecordProxy;
import hec.model.StreamElement;
import hec.model.TSRecord;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class GraphCopy {

	/** each original with its copy, and the replacements given */
	private final Map<Object, Object> _copies = new IdentityHashMap<Object, Object>();

	GraphCopy(Map<?, ?> replacements) {
		if (replacements != null) {
			_copies.putAll(replacements);
		}
	}

	/** the copy made of the original (or its replacement), or null */
	Object copyOf(Object original) {
		return _copies.get(original);
	}

	/** the copy of v, made when not made yet; null for a part of the network not replaced */
	@SuppressWarnings({"unchecked", "rawtypes"})
	Object copy(Object v) {
		if (v == null || shared(v)) {
			return v;
		}
		if (_copies.containsKey(v)) {
			return _copies.get(v);
		}
		if (networkPart(v)) {
			return null;
		}
		Class<?> cls = v.getClass();
		if (cls.isArray()) {
			int n = Array.getLength(v);
			Object c = Array.newInstance(cls.getComponentType(), n);
			_copies.put(v, c);
			for (int i = 0; i < n; i++) {
				Array.set(c, i, copy(Array.get(v, i)));
			}
			return c;
		}
		Object c = newInstance(cls);
		_copies.put(v, c);
		if (c == null) {
			return null;
		}
		if (v instanceof Map) {
			Map map = (Map) c;
			map.clear();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				Object key = copy(e.getKey());
				if (key != null || e.getKey() == null) {
					map.put(key, copy(e.getValue()));
				}
			}
		} else if (v instanceof Collection) {
			Collection coll = (Collection) c;
			coll.clear();
			for (Object item : (Collection<?>) v) {
				coll.add(copy(item));
			}
		} else {
			for (Field f : NetworkFile.fields(cls)) {
				try {
					Object value = f.get(v);
					Object copied = copy(value);
					if (copied != null || value == null) {
						f.set(c, copied);
					}
				} catch (IllegalAccessException | IllegalArgumentException e) {
					// a field that cannot be set keeps the constructor's value
				}
			}
		}
		return c;
	}

	/**
	 * Adds to out every object of the type reachable from root through the fields the copy takes
	 * (without entering the parts of the network).
	 */
	static <T> void collect(Object root, Class<T> type, List<T> out) {
		collect(root, type, out, new IdentityHashMap<Object, Object>());
	}

	private static <T> void collect(Object v, Class<T> type, List<T> out, Map<Object, Object> seen) {
		if (v == null || shared(v) || networkPart(v) || seen.put(v, v) != null) {
			return;
		}
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(v); i++) {
				collect(Array.get(v, i), type, out, seen);
			}
		} else if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				collect(e.getKey(), type, out, seen);
				collect(e.getValue(), type, out, seen);
			}
		} else if (v instanceof Collection) {
			for (Object item : (Collection<?>) v) {
				collect(item, type, out, seen);
			}
		} else {
			for (Field f : NetworkFile.fields(v.getClass())) {
				try {
					collect(f.get(v), type, out, seen);
				} catch (IllegalAccessException e) {
					// not readable: nothing to find there
				}
			}
		}
	}

	/** values that are not copied: immutable ones, and objects of classes not the network's own */
	private static boolean shared(Object v) {
		if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
			|| v instanceof Enum || v instanceof Class) {
			return true;
		}
		Class<?> c = v.getClass();
		while (c.isArray()) {
			c = c.getComponentType();
		}
		return !(v instanceof Collection || v instanceof Map) && !c.isPrimitive() && !NetworkFile.ownClass(c)
			&& c != Object.class && !Number.class.isAssignableFrom(c) && c != String.class;
	}

	private static boolean networkPart(Object v) {
		return v instanceof Element || v instanceof RssNode || v instanceof Function || v instanceof StateVariable
			|| v instanceof Manager || v instanceof TSRecord || v instanceof TSRecordProxy || v instanceof StreamElement;
	}

	/**
	 * A new object of the class by the first of its constructors, fewest parameters first, that
	 * makes one when given null, zero or false; null when none does (the network file makes its
	 * objects so too).
	 */
	static Object newInstance(Class<?> cls) {
		if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
			return null;
		}
		Constructor<?>[] ctors = cls.getDeclaredConstructors();
		Arrays.sort(ctors, Comparator.comparingInt(Constructor::getParameterCount));
		for (Constructor<?> ctor : ctors) {
			Class<?>[] types = ctor.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// the default value of the parameter's type: null, or the zero of a primitive
				args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
			}
			try {
				ctor.setAccessible(true);
				return ctor.newInstance(args);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// this constructor needs real arguments: try the next
			}
		}
		return null;
	}
}
