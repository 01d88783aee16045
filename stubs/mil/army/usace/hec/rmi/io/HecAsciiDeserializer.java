/* Stand-in for the maker's class mil.army.usace.hec.rmi.io.HecAsciiDeserializer (not obtainable):
 * reads back, in place, what HecAsciiSerializer wrote (the format is described there). Own code,
 * written from the callers. A field is set through the object's hec.io.AsciiSerializable hook
 * (setFieldObject) when it has one, else by reflection; fields no longer in the class are skipped.
 * Objects are made with their no-argument constructor, or without running a constructor when they
 * have none. */
package mil.army.usace.hec.rmi.io;

import hec.io.AsciiSerializable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Base64;

public class HecAsciiDeserializer
{
	private final BufferedReader _reader;
	private final Map<Integer, Object> _read = new HashMap<>();

	public HecAsciiDeserializer(BufferedReader reader)
	{
		_reader = reader;
	}

	/**
	 * Reads the next written table into the given one (its entries replaced).
	 * @return false when the stream holds no table (empty or not in this format).
	 */
	public boolean deserializeObject(Hashtable table) throws IOException
	{
		return deserializeObject((Object) table);
	}

	/**
	 * Reads the next written object into the given one: its fields (and, for a collection or a
	 * map, its contents) are set from the stream.
	 * @return false when the stream holds no object (empty or not in this format).
	 */
	public boolean deserializeObject(Object target) throws IOException
	{
		if (target == null)
		{
			return false;
		}
		String line = nextLine();
		if (line == null)
		{
			return false;
		}
		try
		{
			String[] t = line.split(" ");
			switch (t[0])
			{
				case "O":
					_read.put(Integer.valueOf(t[1]), target);
					readFields(target, Integer.parseInt(t[3]));
					return true;
				case "L":
					if (!(target instanceof Collection))
					{
						return false;
					}
					_read.put(Integer.valueOf(t[1]), target);
					readCollection((Collection<Object>) target, Integer.parseInt(t[3]), Integer.parseInt(t[4]));
					return true;
				case "M":
					if (!(target instanceof Map))
					{
						return false;
					}
					_read.put(Integer.valueOf(t[1]), target);
					readMap((Map<Object, Object>) target, Integer.parseInt(t[3]), Integer.parseInt(t[4]));
					return true;
				default:
					return false;
			}
		}
		catch (RuntimeException | ReflectiveOperationException e)
		{
			return false;
		}
	}

	private String nextLine() throws IOException
	{
		String line = _reader.readLine();
		while (line != null && line.isEmpty())
		{
			line = _reader.readLine();
		}
		return line;
	}

	private String requireLine() throws IOException
	{
		String line = nextLine();
		if (line == null)
		{
			throw new IOException("unexpected end of the stream");
		}
		return line;
	}

	private Object readValue() throws IOException, ReflectiveOperationException
	{
		String line = requireLine();
		char tag = line.charAt(0);
		String rest = line.length() > 2 ? line.substring(2) : "";
		switch (tag)
		{
			case 'N':
				return null;
			case 'S':
				return unescape(rest);
			case 'Z':
				return Boolean.valueOf(rest);
			case 'B':
				return Byte.valueOf(rest);
			case 'H':
				return Short.valueOf(rest);
			case 'C':
				return Character.valueOf((char) Integer.parseInt(rest));
			case 'I':
				return Integer.valueOf(rest);
			case 'J':
				return Long.valueOf(rest);
			case 'F':
				return Float.valueOf(rest);
			case 'D':
				return Double.valueOf(rest);
			case 'K':
				return classFor(rest);
			case 'R':
				return _read.get(Integer.valueOf(rest));
			default:
				break;
		}
		String[] t = line.split(" ");
		switch (tag)
		{
			case 'E':
			{
				Class<? extends Enum> cls = (Class<? extends Enum>) Class.forName(t[1]);
				return Enum.valueOf(cls, t[2]);
			}
			case 'A':
			{
				int length = Integer.parseInt(t[3]);
				Object array = Array.newInstance(classFor(t[2]), length);
				_read.put(Integer.valueOf(t[1]), array);
				for (int i = 0; i < length; i++)
				{
					Object item = readValue();
					setArrayItem(array, i, item);
				}
				return array;
			}
			case 'L':
			{
				Collection<Object> collection = newCollection(t[2]);
				_read.put(Integer.valueOf(t[1]), collection);
				readCollection(collection, Integer.parseInt(t[3]), Integer.parseInt(t[4]));
				return collection;
			}
			case 'M':
			{
				Map<Object, Object> map = newMap(t[2]);
				_read.put(Integer.valueOf(t[1]), map);
				readMap(map, Integer.parseInt(t[3]), Integer.parseInt(t[4]));
				return map;
			}
			case 'X':
			{
				byte[] bytes = Base64.getDecoder().decode(t.length > 3 ? t[3] : "");
				Object obj;
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)))
				{
					obj = in.readObject();
				}
				_read.put(Integer.valueOf(t[1]), obj);
				return obj;
			}
			case 'O':
			{
				Object obj = newInstance(Class.forName(t[2]));
				_read.put(Integer.valueOf(t[1]), obj);
				readFields(obj, Integer.parseInt(t[3]));
				return obj;
			}
			default:
				throw new IOException("not a value: " + line);
		}
	}

	private void readCollection(Collection<Object> collection, int size, int fieldCount)
		throws IOException, ReflectiveOperationException
	{
		collection.clear();
		for (int i = 0; i < size; i++)
		{
			collection.add(readValue());
		}
		readFields(collection, fieldCount);
	}

	private void readMap(Map<Object, Object> map, int size, int fieldCount)
		throws IOException, ReflectiveOperationException
	{
		map.clear();
		for (int i = 0; i < size; i++)
		{
			Object key = readValue();
			Object value = readValue();
			if (key != null && value != null || !(map instanceof Hashtable))
			{
				map.put(key, value);
			}
		}
		readFields(map, fieldCount);
	}

	private void readFields(Object obj, int count) throws IOException, ReflectiveOperationException
	{
		for (int i = 0; i < count; i++)
		{
			String[] t = requireLine().split(" ");
			if (t.length < 3 || !"F".equals(t[0]))
			{
				throw new IOException("not a field: " + String.join(" ", t));
			}
			Object value = readValue();
			Field field = findField(obj.getClass(), t[1], t[2]);
			if (field != null)
			{
				setField(obj, field, value);
			}
		}
	}

	private static Field findField(Class<?> cls, String declaringClass, String name)
	{
		Field byName = null;
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (field.getName().equals(name))
				{
					if (c.getName().equals(declaringClass))
					{
						return field;
					}
					if (byName == null)
					{
						byName = field;
					}
				}
			}
		}
		return byName;
	}

	private static void setField(Object obj, Field field, Object value)
	{
		Object converted = convert(value, field.getType());
		if (converted == null && field.getType().isPrimitive())
		{
			return;
		}
		if (obj instanceof AsciiSerializable && ((AsciiSerializable) obj).setFieldObject(field, converted))
		{
			return;
		}
		try
		{
			field.setAccessible(true);
			field.set(obj, converted);
		}
		catch (RuntimeException | IllegalAccessException e)
		{
			// a field that can no longer hold the value keeps its default
		}
	}

	private static void setArrayItem(Object array, int index, Object item)
	{
		Class<?> type = array.getClass().getComponentType();
		Object converted = convert(item, type);
		if (converted == null && type.isPrimitive())
		{
			return;
		}
		try
		{
			Array.set(array, index, converted);
		}
		catch (IllegalArgumentException e)
		{
			// an item of another type is left out
		}
	}

	/** Converts a number read for a field whose type changed; other values pass unchanged. */
	private static Object convert(Object value, Class<?> type)
	{
		if (!(value instanceof Number) || type.isInstance(value))
		{
			return value;
		}
		Number n = (Number) value;
		if (type == int.class || type == Integer.class)
		{
			return n.intValue();
		}
		if (type == long.class || type == Long.class)
		{
			return n.longValue();
		}
		if (type == double.class || type == Double.class)
		{
			return n.doubleValue();
		}
		if (type == float.class || type == Float.class)
		{
			return n.floatValue();
		}
		if (type == short.class || type == Short.class)
		{
			return n.shortValue();
		}
		if (type == byte.class || type == Byte.class)
		{
			return n.byteValue();
		}
		return value;
	}

	private static Class<?> classFor(String name) throws ClassNotFoundException
	{
		switch (name)
		{
			case "boolean":
				return boolean.class;
			case "byte":
				return byte.class;
			case "short":
				return short.class;
			case "char":
				return char.class;
			case "int":
				return int.class;
			case "long":
				return long.class;
			case "float":
				return float.class;
			case "double":
				return double.class;
			case "void":
				return void.class;
			default:
				return Class.forName(name);
		}
	}

	private static Collection<Object> newCollection(String className)
	{
		try
		{
			Object obj = newInstance(Class.forName(className));
			if (obj instanceof Collection)
			{
				Collection<Object> collection = (Collection<Object>) obj;
				collection.clear();
				return collection;
			}
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// an unmodifiable or hidden JDK collection: replaced below
		}
		try
		{
			Class<?> cls = Class.forName(className);
			if (SortedSet.class.isAssignableFrom(cls))
			{
				return new TreeSet<>();
			}
			if (Set.class.isAssignableFrom(cls))
			{
				return new LinkedHashSet<>();
			}
		}
		catch (ClassNotFoundException e)
		{
			// fall through to a list
		}
		return new ArrayList<>();
	}

	private static Map<Object, Object> newMap(String className)
	{
		try
		{
			Object obj = newInstance(Class.forName(className));
			if (obj instanceof Map)
			{
				Map<Object, Object> map = (Map<Object, Object>) obj;
				map.clear();
				return map;
			}
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// an unmodifiable or hidden JDK map: replaced below
		}
		try
		{
			if (SortedMap.class.isAssignableFrom(Class.forName(className)))
			{
				return new TreeMap<>();
			}
		}
		catch (ClassNotFoundException e)
		{
			// fall through
		}
		return new LinkedHashMap<>();
	}

	/**
	 * A new object of the class: through its no-argument constructor, or else through the first
	 * other constructor (fewest parameters first) that accepts default arguments (null, 0, false);
	 * the fields are set afterwards.
	 */
	private static Object newInstance(Class<?> cls) throws ReflectiveOperationException
	{
		try
		{
			Constructor<?> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		}
		catch (NoSuchMethodException e)
		{
			Constructor<?>[] ctors = cls.getDeclaredConstructors();
			Arrays.sort(ctors, Comparator.comparingInt(Constructor::getParameterCount));
			for (Constructor<?> ctor : ctors)
			{
				Class<?>[] types = ctor.getParameterTypes();
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++)
				{
					args[i] = defaultValue(types[i]);
				}
				try
				{
					ctor.setAccessible(true);
					return ctor.newInstance(args);
				}
				catch (ReflectiveOperationException | RuntimeException failed)
				{
					// try the next constructor
				}
			}
			throw e;
		}
	}

	private static Object defaultValue(Class<?> type)
	{
		if (!type.isPrimitive())
		{
			return null;
		}
		if (type == boolean.class)
		{
			return Boolean.FALSE;
		}
		if (type == char.class)
		{
			return Character.valueOf((char) 0);
		}
		return convert(Integer.valueOf(0), type);
	}

	private static String unescape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
