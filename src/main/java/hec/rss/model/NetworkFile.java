/*
 * The text file of a network. It holds a graph of objects: each object once, as a numbered block
 * naming its class and listing its fields, one per line ("name type value"); a field that holds
 * another object refers to that object's number, so shared and circular references come back as
 * they were. The fields written are those a class declares that are neither static nor
 * transient, up to the first class of the Java library; lists, sets and maps are written item by
 * item, arrays value by value. A reference to the network being written is written as "sys" and
 * read back as the network reading the file. A file written after the network's own file (the
 * network's operations) refers to the objects of the network's file by their numbers there
 * ("net <number>") instead of writing them again. Other managers (they keep their own files),
 * record data, streams of the stream alignment (mapped again by name), objects of classes outside
 * the network's own libraries (names not starting with "hec." or "rma."), generated and anonymous
 * classes are not written ("skip"): reading leaves such a field as the object's constructor made
 * it. Strings are written escaped on one line. Reading makes each object as the operations' import
 * copy does (GraphCopy.newInstance: its constructor of fewest parameters that works given null,
 * zero or false) and sets the fields back; the first object written is the root.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

final class NetworkFile {

	static final String HEADER = "RssNetwork";
	private static final int SYSTEM_ID = -1;
	/** ids at and below this one are network's: NETWORK_ID - its number in the network's file */
	private static final int NETWORK_ID = -2;
	private static final String SKIP = "skip";

	private NetworkFile() {
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes the graph of objects reachable from root; an object of network (the objects of the
	 * network's file with their numbers, or null) is referred to by its number there. Returns the
	 * objects written with their numbers (and those referred to with numbers below -1).
	 */
	static Map<Object, Integer> write(Object root, Object system, Map<Object, Integer> network, Writer out)
		throws IOException {
		Map<Object, Integer> ids = new IdentityHashMap<Object, Integer>();
		if (network != null) {
			for (Map.Entry<Object, Integer> e : network.entrySet()) {
				if (e.getValue() >= 0) {
					ids.put(e.getKey(), NETWORK_ID - e.getValue());
				}
			}
		}
		ids.put(system, SYSTEM_ID);
		List<Object> queue = new ArrayList<Object>();
		ids.put(root, 0);
		queue.add(root);
		out.write(HEADER + "\n");
		for (int i = 0; i < queue.size(); i++) {
			Object obj = queue.get(i);
			out.write("object " + i + " " + obj.getClass().getName() + "\n");
			writeBody(obj, ids, queue, out);
			out.write("end\n");
		}
		return ids;
	}

	private static void writeBody(Object obj, Map<Object, Integer> ids, List<Object> queue, Writer out)
		throws IOException {
		Class<?> cls = obj.getClass();
		if (cls.isArray()) {
			int n = Array.getLength(obj);
			out.write("length " + n + "\n");
			for (int i = 0; i < n; i++) {
				out.write("item " + value(Array.get(obj, i), ids, queue) + "\n");
			}
		} else if (obj instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
				out.write("key " + value(e.getKey(), ids, queue) + "\n");
				out.write("value " + value(e.getValue(), ids, queue) + "\n");
			}
		} else if (obj instanceof Collection) {
			for (Object item : (Collection<?>) obj) {
				out.write("item " + value(item, ids, queue) + "\n");
			}
		} else {
			for (Field f : fields(cls)) {
				Object v;
				try {
					v = f.get(obj);
				} catch (IllegalAccessException e) {
					continue;
				}
				out.write("field " + f.getDeclaringClass().getName() + "." + f.getName() + " "
					+ value(v, ids, queue) + "\n");
			}
		}
	}

	/** one value: a typed literal, "null", or "ref <id>" of an object block */
	private static String value(Object v, Map<Object, Integer> ids, List<Object> queue) {
		if (v == null) {
			return "null";
		}
		if (v instanceof String) {
			return "S " + escape((String) v);
		}
		if (v instanceof Integer) {
			return "I " + v;
		}
		if (v instanceof Double) {
			return "D " + Double.doubleToLongBits((Double) v);
		}
		if (v instanceof Boolean) {
			return "Z " + v;
		}
		if (v instanceof Long) {
			return "J " + v;
		}
		if (v instanceof Float) {
			return "F " + Float.floatToIntBits((Float) v);
		}
		if (v instanceof Short) {
			return "H " + v;
		}
		if (v instanceof Byte) {
			return "B " + v;
		}
		if (v instanceof Character) {
			return "C " + (int) ((Character) v).charValue();
		}
		if (v instanceof Enum) {
			return "E " + ((Enum<?>) v).getDeclaringClass().getName() + " " + ((Enum<?>) v).name();
		}
		Integer id = ids.get(v);
		if (id != null && id == SYSTEM_ID) {
			return "sys";
		}
		if (id != null && id <= NETWORK_ID) {
			return "net " + (NETWORK_ID - id);
		}
		if (!writable(v)) {
			return SKIP;
		}
		if (id == null) {
			id = queue.size();
			ids.put(v, id);
			queue.add(v);
		}
		return "ref " + id;
	}

	private static boolean writable(Object v) {
		if (v instanceof hec.clientapp.model.Manager || v instanceof hec.model.TSRecord
			|| v instanceof hec.model.StreamElement) {
			return false;
		}
		Class<?> cls = v.getClass();
		if (cls.isArray()) {
			Class<?> c = cls.getComponentType();
			while (c.isArray()) {
				c = c.getComponentType();
			}
			return c.isPrimitive() || c == String.class || c == Object.class || Number.class.isAssignableFrom(c)
				|| ownClass(c);
		}
		if (v instanceof Collection || v instanceof Map) {
			return cls.getName().startsWith("java.util.") && !cls.isAnonymousClass()
				&& !cls.getName().contains("$");
		}
		return ownClass(cls);
	}

	static boolean ownClass(Class<?> c) {
		String n = c.getName();
		return (n.startsWith("hec.") || n.startsWith("rma.")) && !c.isSynthetic() && !c.isAnonymousClass()
			&& !n.contains("$$") && !c.isInterface();
	}

	/** the persistent fields of the class and its superclasses below the Java library */
	static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
					continue;
				}
				try {
					f.setAccessible(true);
				} catch (RuntimeException e) {
					continue;
				}
				list.add(f);
			}
		}
		return list;
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 2);
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default: b.append(c);
			}
		}
		b.append('"');
		return b.toString();
	}

	static String unescape(String s) {
		if (s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"') {
			throw new IllegalArgumentException("not a quoted string: " + s);
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 1; i < s.length() - 1; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() - 1) {
				char d = s.charAt(++i);
				switch (d) {
					case 'n': b.append('\n'); break;
					case 'r': b.append('\r'); break;
					case 't': b.append('\t'); break;
					default: b.append(d);
				}
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ reading

	/** one object block as read: its class and its lines (kind, name, value text) */
	private static final class Block {
		final Class<?> cls;
		final List<String[]> lines = new ArrayList<String[]>();
		Object obj;

		Block(Class<?> cls) {
			this.cls = cls;
		}
	}

	/**
	 * Reads the graph back and returns its objects by number (the root first); network holds the
	 * objects of the network's file by number (null when this is that file). IOException for a
	 * file that is not a network.
	 */
	static List<Object> read(BufferedReader in, Object system, List<Object> network) throws IOException {
		String line = in.readLine();
		if (line == null || !line.trim().equals(HEADER)) {
			throw new IOException("not a network file (no " + HEADER + " header)");
		}
		List<Block> blocks = new ArrayList<Block>();
		Block current = null;
		int lineNo = 1;
		while ((line = in.readLine()) != null) {
			lineNo++;
			if (line.length() == 0) {
				continue;
			}
			if (line.startsWith("object ")) {
				String[] p = line.split(" ", 3);
				if (p.length < 3 || Integer.parseInt(p[1]) != blocks.size()) {
					throw new IOException("line " + lineNo + ": bad object header: " + line);
				}
				try {
					current = new Block(Class.forName(p[2]));
				} catch (ClassNotFoundException e) {
					throw new IOException("line " + lineNo + ": unknown class " + p[2], e);
				}
				blocks.add(current);
			} else if (line.equals("end")) {
				current = null;
			} else {
				if (current == null) {
					throw new IOException("line " + lineNo + ": data outside an object: " + line);
				}
				String[] p = line.split(" ", 2);
				if (p[0].equals("field")) {
					String[] q = p[1].split(" ", 2);
					current.lines.add(new String[] {"field", q[0], q[1]});
				} else {
					current.lines.add(new String[] {p[0], null, p.length > 1 ? p[1] : ""});
				}
			}
		}
		if (blocks.isEmpty()) {
			throw new IOException("empty network file");
		}
		for (Block b : blocks) {
			b.obj = newInstance(b);
		}
		List<Object> objects = new ArrayList<Object>();
		for (Block b : blocks) {
			fill(b, blocks, system, network);
			objects.add(b.obj);
		}
		return objects;
	}

	private static Object newInstance(Block b) throws IOException {
		if (b.cls.isArray()) {
			int n = 0;
			for (String[] l : b.lines) {
				if (l[0].equals("length")) {
					n = Integer.parseInt(l[2].trim());
				}
			}
			return Array.newInstance(b.cls.getComponentType(), n);
		}
		Object obj = GraphCopy.newInstance(b.cls);
		if (obj == null) {
			throw new IOException("cannot create " + b.cls.getName());
		}
		return obj;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void fill(Block b, List<Block> blocks, Object system, List<Object> network) throws IOException {
		Object obj = b.obj;
		if (b.cls.isArray()) {
			int i = 0;
			for (String[] l : b.lines) {
				if (l[0].equals("item")) {
					Array.set(obj, i++, parse(l[2], blocks, system, network));
				}
			}
		} else if (obj instanceof Map) {
			Map map = (Map) obj;
			map.clear();
			Object key = null;
			for (String[] l : b.lines) {
				if (l[0].equals("key")) {
					key = parse(l[2], blocks, system, network);
				} else if (l[0].equals("value")) {
					map.put(key, parse(l[2], blocks, system, network));
				}
			}
		} else if (obj instanceof Collection) {
			Collection coll = (Collection) obj;
			coll.clear();
			for (String[] l : b.lines) {
				if (l[0].equals("item")) {
					coll.add(parse(l[2], blocks, system, network));
				}
			}
		} else {
			Map<String, Field> byName = new HashMap<String, Field>();
			for (Field f : fields(b.cls)) {
				byName.put(f.getDeclaringClass().getName() + "." + f.getName(), f);
			}
			for (String[] l : b.lines) {
				if (!l[0].equals("field")) {
					continue;
				}
				Field f = byName.get(l[1]);
				if (f == null || l[2].equals(SKIP)) {
					continue; // a field the class no longer has, or one not written
				}
				Object v = parse(l[2], blocks, system, network);
				try {
					if (v == null && f.getType().isPrimitive()) {
						continue;
					}
					f.set(obj, v);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new IOException("cannot set " + l[1] + " of " + b.cls.getName() + ": " + e, e);
				}
			}
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object parse(String text, List<Block> blocks, Object system, List<Object> network)
		throws IOException {
		if (text.equals("null") || text.equals(SKIP)) {
			return null;
		}
		if (text.equals("sys")) {
			return system;
		}
		int sp = text.indexOf(' ');
		if (sp < 0) {
			throw new IOException("bad value: " + text);
		}
		String t = text.substring(0, sp);
		String v = text.substring(sp + 1);
		switch (t) {
			case "S": return unescape(v);
			case "I": return Integer.valueOf(v);
			case "D": return Double.longBitsToDouble(Long.parseLong(v));
			case "Z": return Boolean.valueOf(v);
			case "J": return Long.valueOf(v);
			case "F": return Float.intBitsToFloat(Integer.parseInt(v));
			case "H": return Short.valueOf(v);
			case "B": return Byte.valueOf(v);
			case "C": return Character.valueOf((char) Integer.parseInt(v));
			case "E": {
				String[] p = v.split(" ", 2);
				try {
					return Enum.valueOf((Class<Enum>) Class.forName(p[0]), p[1]);
				} catch (ClassNotFoundException | IllegalArgumentException e) {
					throw new IOException("bad enum value: " + v, e);
				}
			}
			case "ref": {
				int id = Integer.parseInt(v.trim());
				if (id < 0 || id >= blocks.size()) {
					throw new IOException("reference to a missing object: " + id);
				}
				return blocks.get(id).obj;
			}
			case "net": {
				int id = Integer.parseInt(v.trim());
				if (network == null || id < 0 || id >= network.size()) {
					throw new IOException("reference to a missing network object: " + id);
				}
				return network.get(id);
			}
			default:
				throw new IOException("bad value type: " + text);
		}
	}
}
