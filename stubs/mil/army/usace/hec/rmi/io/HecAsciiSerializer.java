/* Stand-in for the maker's class mil.army.usace.hec.rmi.io.HecAsciiSerializer (not obtainable):
 * writes an object graph as text that HecAsciiDeserializer reads back. Own code and own format,
 * written from the callers:
 * one item per line; a value is a tag line, followed by its parts for arrays, collections, maps
 * and objects:
 *   N                      null
 *   R id                   an object written before (shared references and cycles)
 *   S text                 a string (backslash, new line and carriage return escaped)
 *   Z|B|H|C|I|J|F|D value  boolean, byte, short, char (as a number), int, long, float, double
 *   E class name           an enum constant;  K class   a Class
 *   A id componentType length          an array, then its elements
 *   L id class size fieldCount         a collection, then its elements, then its own fields
 *   M id class size fieldCount         a map, then key and value of each entry, then its fields
 *   O id class fieldCount              an object, then for each field "F declaringClass name"
 *                                      and the value
 *   X id class base64                  a JDK object written with Java serialization
 * The fields of an object are those of its classes outside the JDK, static and transient ones
 * left out. An object that is hec.io.AsciiSerializable is asked for each field's value
 * (getFieldObject); other objects are read by reflection. */
package mil.army.usace.hec.rmi.io;

import hec.io.AsciiSerializable;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class HecAsciiSerializer
{
	private final BufferedWriter _writer;
	private final IdentityHashMap<Object, Integer> _written = new IdentityHashMap<>();

	public HecAsciiSerializer(BufferedWriter writer)
	{
		_writer = writer;
	}

	/** Writes a table (for example a table of proxies) with its keys and values. */
	public void serializeObject(Hashtable table) throws IOException
	{
		writeValue(table);
		_writer.flush();
	}

	/** Writes an object with the objects it refers to. */
	public void serializeObject(Object obj) throws IOException
	{
		writeValue(obj);
		_writer.flush();
	}

	private void line(String s) throws IOException
	{
		_writer.write(s);
		_writer.newLine();
	}

	private void writeValue(Object value) throws IOException
	{
		if (value == null)
		{
			line("N");
			return;
		}
		if (value instanceof String)
		{
			line("S " + escape((String) value));
			return;
		}
		String prim = primitiveTag(value);
		if (prim != null)
		{
			line(prim);
			return;
		}
		Class<?> cls = value.getClass();
		if (value instanceof Enum)
		{
			line("E " + ((Enum<?>) value).getDeclaringClass().getName() + " " + ((Enum<?>) value).name());
			return;
		}
		if (value instanceof Class)
		{
			line("K " + ((Class<?>) value).getName());
			return;
		}
		Integer ref = _written.get(value);
		if (ref != null)
		{
			line("R " + ref);
			return;
		}
		int id = _written.size() + 1;
		if (cls.isArray())
		{
			_written.put(value, id);
			int length = Array.getLength(value);
			line("A " + id + " " + cls.getComponentType().getName() + " " + length);
			for (int i = 0; i < length; i++)
			{
				writeValue(Array.get(value, i));
			}
			return;
		}
		if (value instanceof Collection)
		{
			_written.put(value, id);
			Object[] items = ((Collection<?>) value).toArray();
			List<Field> fields = ownFields(cls);
			line("L " + id + " " + cls.getName() + " " + items.length + " " + fields.size());
			for (Object item : items)
			{
				writeValue(item);
			}
			writeFields(value, fields);
			return;
		}
		if (value instanceof Map)
		{
			_written.put(value, id);
			List<Map.Entry<?, ?>> entries = new ArrayList<>(((Map<?, ?>) value).entrySet());
			List<Field> fields = ownFields(cls);
			line("M " + id + " " + cls.getName() + " " + entries.size() + " " + fields.size());
			for (Map.Entry<?, ?> entry : entries)
			{
				writeValue(entry.getKey());
				writeValue(entry.getValue());
			}
			writeFields(value, fields);
			return;
		}
		if (isJdkClass(cls))
		{
			String data = javaSerialized(value);
			if (data == null)
			{
				line("N");
				return;
			}
			_written.put(value, id);
			line("X " + id + " " + cls.getName() + " " + data);
			return;
		}
		_written.put(value, id);
		List<Field> fields = ownFields(cls);
		line("O " + id + " " + cls.getName() + " " + fields.size());
		writeFields(value, fields);
	}

	private void writeFields(Object obj, List<Field> fields) throws IOException
	{
		for (Field field : fields)
		{
			line("F " + field.getDeclaringClass().getName() + " " + field.getName());
			writeValue(fieldValue(obj, field));
		}
	}

	private static Object fieldValue(Object obj, Field field)
	{
		Object value = null;
		if (obj instanceof AsciiSerializable)
		{
			value = ((AsciiSerializable) obj).getFieldObject(field);
		}
		if (value == null)
		{
			try
			{
				field.setAccessible(true);
				value = field.get(obj);
			}
			catch (RuntimeException | IllegalAccessException e)
			{
				value = null;
			}
		}
		return value;
	}

	/** Non-static, non-transient fields of the classes outside the JDK, base classes first. */
	static List<Field> ownFields(Class<?> cls)
	{
		List<Class<?>> chain = new ArrayList<>();
		for (Class<?> c = cls; c != null && !isJdkClass(c); c = c.getSuperclass())
		{
			chain.add(0, c);
		}
		List<Field> fields = new ArrayList<>();
		for (Class<?> c : chain)
		{
			for (Field field : c.getDeclaredFields())
			{
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod))
				{
					fields.add(field);
				}
			}
		}
		return fields;
	}

	static boolean isJdkClass(Class<?> cls)
	{
		String name = cls.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("jdk.")
			|| name.startsWith("sun.") || name.startsWith("com.sun.");
	}

	private static String primitiveTag(Object value)
	{
		if (value instanceof Boolean)
		{
			return "Z " + value;
		}
		if (value instanceof Byte)
		{
			return "B " + value;
		}
		if (value instanceof Short)
		{
			return "H " + value;
		}
		if (value instanceof Character)
		{
			return "C " + (int) ((Character) value).charValue();
		}
		if (value instanceof Integer)
		{
			return "I " + value;
		}
		if (value instanceof Long)
		{
			return "J " + value;
		}
		if (value instanceof Float)
		{
			return "F " + value;
		}
		if (value instanceof Double)
		{
			return "D " + value;
		}
		return null;
	}

	private static String javaSerialized(Object value)
	{
		if (!(value instanceof Serializable))
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(value);
			}
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
