/* Stand-in for the HDF-Java class ncsa.hdf.hdf5lib.H5 (HDF5 1.8 API with int handles; no registry
 * serves it with its native library): a read-only facade over the pure-Java reader io.jhdf.
 * Each int handle it returns stands for the jhdf object it opened (file, group, dataset,
 * attribute) or for a small record (dataspace dimensions, datatype size); every *close releases
 * the handle. Paths starting with "/" are taken from the file's root, others from the given
 * location. Any failure (no such file, object or handle, a wrong kind of object) is thrown as
 * HDF5LibraryException. Only the calls the project makes are here. */
package ncsa.hdf.hdf5lib;

import io.jhdf.HdfFile;
import io.jhdf.api.Attribute;
import io.jhdf.api.Dataset;
import io.jhdf.api.Group;
import io.jhdf.api.Node;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;
import ncsa.hdf.hdf5lib.structs.H5G_info_t;

public class H5
{
	private static final int H5O_TYPE_GROUP = 0;
	private static final int H5O_TYPE_DATASET = 1;
	private static final int H5O_TYPE_NAMED_DATATYPE = 2;
	private static final int H5L_TYPE_HARD = 0;

	private static final Map<Integer, Object> HANDLES = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1000);

	/** A dataspace: its current and maximum dimensions. */
	private static final class Space
	{
		final long[] dims;
		final long[] maxDims;

		Space(long[] dims, long[] maxDims)
		{
			this.dims = dims;
			this.maxDims = maxDims;
		}
	}

	/** A datatype: its size in bytes and whether it holds text. */
	private static final class Type
	{
		int size;
		final boolean string;

		Type(int size, boolean string)
		{
			this.size = size;
			this.string = string;
		}
	}

	private H5()
	{
	}

	private static int register(Object o)
	{
		int id = NEXT_HANDLE.getAndIncrement();
		HANDLES.put(id, o);
		return id;
	}

	private static <T> T get(int id, Class<T> kind) throws HDF5LibraryException
	{
		Object o = HANDLES.get(id);
		if (!kind.isInstance(o))
		{
			throw new HDF5LibraryException("Not a valid " + kind.getSimpleName() + " identifier: " + id);
		}
		return kind.cast(o);
	}

	/** Releases the handle (closing a file); returns 0, as every *close does. */
	private static int release(int id, Class<?> kind) throws HDF5LibraryException
	{
		Object o = get(id, kind);
		HANDLES.remove(id);
		if (o instanceof HdfFile)
		{
			((HdfFile) o).close();
		}
		return 0;
	}

	/** The action's result; a RuntimeException it throws is thrown as HDF5LibraryException (failure: the message). */
	private static <T> T attempt(Supplier<T> action, String failure) throws HDF5LibraryException
	{
		try
		{
			return action.get();
		}
		catch (RuntimeException ex)
		{
			throw new HDF5LibraryException(failure + ": " + ex.getMessage(), ex);
		}
	}

	/** The node a location handle stands for (a file is its root group). */
	private static Node node(int loc) throws HDF5LibraryException
	{
		return get(loc, Node.class);
	}

	private static Node resolve(int loc, String name) throws HDF5LibraryException
	{
		Node base = node(loc);
		Node found = attempt(() ->
		{
			if (name == null || name.isEmpty() || ".".equals(name) || "/".equals(name))
			{
				return name != null && name.startsWith("/") ? base.getHdfFile() : base;
			}
			else if (name.startsWith("/"))
			{
				return base.getHdfFile().getByPath(name.substring(1));
			}
			else if (base instanceof Group)
			{
				return ((Group) base).getByPath(name);
			}
			return null;
		}, "Unable to open object " + name);
		if (found == null)
		{
			throw new HDF5LibraryException("Unable to open object " + name);
		}
		return found;
	}

	/** The node at name (relative to loc), which must be of the kind (a group or a dataset). */
	private static <T extends Node> T resolve(int loc, String name, Class<T> kind, String kindName)
			throws HDF5LibraryException
	{
		Node n = resolve(loc, name);
		if (!kind.isInstance(n))
		{
			throw new HDF5LibraryException("Not a " + kindName + ": " + name);
		}
		return kind.cast(n);
	}

	// ---- files -----------------------------------------------------------------------------

	public static int H5Fopen(String name, int flags, int accessList) throws HDF5LibraryException
	{
		if (flags != HDF5Constants.H5F_ACC_RDONLY)
		{
			throw new HDF5LibraryException("Only read-only access is supported: " + name);
		}
		return register(attempt(() -> new HdfFile(new File(name)), "Unable to open file " + name));
	}

	/** Closes the file; handles of its groups, datasets and attributes still open are released with it. */
	public static int H5Fclose(int fileId) throws HDF5LibraryException
	{
		HdfFile file = get(fileId, HdfFile.class);
		HANDLES.entrySet().removeIf(e -> e.getValue() instanceof Node && ((Node) e.getValue()).getHdfFile() == file
				|| e.getValue() instanceof Attribute && ((Attribute) e.getValue()).getNode().getHdfFile() == file);
		file.close();
		return 0;
	}

	// ---- groups ----------------------------------------------------------------------------

	public static int H5Gopen(int loc, String name, int accessList) throws HDF5LibraryException
	{
		return register(group(loc, name));
	}

	public static int H5Gclose(int groupId) throws HDF5LibraryException
	{
		return release(groupId, Group.class);
	}

	public static H5G_info_t H5Gget_info(int groupId) throws HDF5LibraryException
	{
		H5G_info_t info = new H5G_info_t();
		info.nlinks = get(groupId, Group.class).getChildren().size();
		return info;
	}

	public static int H5Gn_members(int loc, String name) throws HDF5LibraryException
	{
		return group(loc, name).getChildren().size();
	}

	/**
	 * Fills, in name order, the member names of the group at name (relative to loc), their object
	 * types (group 0, dataset 1, named datatype 2), link types (all hard, 0) and addresses, as far
	 * as the arrays reach. Returns the number of members.
	 */
	public static int H5Gget_obj_info_all(int loc, String name, String[] objNames, int[] objTypes, int[] linkTypes,
			long[] objRefs, int indexType) throws HDF5LibraryException
	{
		Map<String, Node> children = group(loc, name).getChildren();
		List<String> names = new ArrayList<>(children.keySet());
		Collections.sort(names);
		for (int i = 0; i < names.size(); i++)
		{
			Node child = children.get(names.get(i));
			if (objNames != null && i < objNames.length)
			{
				objNames[i] = names.get(i);
			}
			if (objTypes != null && i < objTypes.length)
			{
				objTypes[i] = child.isGroup() ? H5O_TYPE_GROUP : child instanceof Dataset ? H5O_TYPE_DATASET : H5O_TYPE_NAMED_DATATYPE;
			}
			if (linkTypes != null && i < linkTypes.length)
			{
				linkTypes[i] = H5L_TYPE_HARD;
			}
			if (objRefs != null && i < objRefs.length)
			{
				objRefs[i] = child.getAddress();
			}
		}
		return names.size();
	}

	private static Group group(int loc, String name) throws HDF5LibraryException
	{
		return resolve(loc, name, Group.class, "group");
	}

	// ---- datasets --------------------------------------------------------------------------

	public static int H5Dopen(int loc, String name, int accessList) throws HDF5LibraryException
	{
		return register(resolve(loc, name, Dataset.class, "dataset"));
	}

	public static int H5Dclose(int datasetId) throws HDF5LibraryException
	{
		return release(datasetId, Dataset.class);
	}

	public static int H5Dget_space(int datasetId) throws HDF5LibraryException
	{
		Dataset ds = get(datasetId, Dataset.class);
		int[] d = ds.getDimensions();
		long[] dims = new long[d.length];
		for (int i = 0; i < d.length; i++)
		{
			dims[i] = d[i];
		}
		long[] max = ds.getMaxSize();
		return register(new Space(dims, max != null && max.length == dims.length ? max.clone() : dims.clone()));
	}

	public static int H5Dget_type(int datasetId) throws HDF5LibraryException
	{
		Dataset ds = get(datasetId, Dataset.class);
		return register(new Type(ds.getDataType().getSize(), ds.getJavaType() == String.class));
	}

	/**
	 * Reads the whole dataset into buf (a numeric array of any rank), converting each value to the
	 * buffer's element type, in row-major order, as far as the buffer reaches. Returns 0.
	 */
	public static int H5Dread(int datasetId, int memType, int memSpace, int fileSpace, int transferList, Object buf)
			throws HDF5LibraryException
	{
		fill(buf, readFlat(datasetId), new int[] {0});
		return 0;
	}

	/** Reads a dataset of strings into buf, one string per element, as far as buf reaches. */
	public static int H5Dread_string(int datasetId, int memType, int memSpace, int fileSpace, int transferList,
			String[] buf) throws HDF5LibraryException
	{
		Object flat = readFlat(datasetId);
		int n = Math.min(buf.length, Array.getLength(flat));
		for (int i = 0; i < n; i++)
		{
			Object v = Array.get(flat, i);
			buf[i] = v != null ? v.toString() : null;
		}
		return 0;
	}

	/** The values of the whole dataset as a flat array (a scalar as an array of one). */
	private static Object readFlat(int datasetId) throws HDF5LibraryException
	{
		Dataset ds = get(datasetId, Dataset.class);
		Object flat = attempt(ds::getDataFlat, "Unable to read dataset " + ds.getPath());
		return flat != null && flat.getClass().isArray() ? flat : new Object[] {flat};
	}

	// ---- attributes ------------------------------------------------------------------------

	public static int H5Aopen(int objId, String name, int accessList) throws HDF5LibraryException
	{
		Node n = node(objId);
		Attribute a = attempt(() -> n.getAttribute(name), "Unable to open attribute " + name);
		if (a == null)
		{
			throw new HDF5LibraryException("Unable to open attribute " + name);
		}
		return register(a);
	}

	public static int H5Aclose(int attrId) throws HDF5LibraryException
	{
		return release(attrId, Attribute.class);
	}

	public static int H5Aget_type(int attrId) throws HDF5LibraryException
	{
		Attribute a = get(attrId, Attribute.class);
		return register(new Type(a.getDataType().getSize(), a.getJavaType() == String.class));
	}

	public static long H5Aget_storage_size(int attrId) throws HDF5LibraryException
	{
		return get(attrId, Attribute.class).getSizeInBytes();
	}

	/**
	 * Reads the attribute into buf: a byte[] receives the text of a string attribute (UTF-8,
	 * zero-padded, cut at the buffer's length); a numeric array receives the values converted to
	 * its element type. Returns 0.
	 */
	public static int H5Aread(int attrId, int memType, Object buf) throws HDF5LibraryException
	{
		Attribute a = get(attrId, Attribute.class);
		Object data = attempt(a::getData, "Unable to read attribute " + a.getName());
		Object flat = data != null && data.getClass().isArray() ? flatten(data) : new Object[] {data};
		if (buf instanceof byte[] && a.getJavaType() == String.class)
		{
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < Array.getLength(flat); i++)
			{
				Object v = Array.get(flat, i);
				text.append(v != null ? v.toString() : "");
			}
			byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
			byte[] out = (byte[]) buf;
			java.util.Arrays.fill(out, (byte) 0);
			System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
			return 0;
		}
		fill(buf, flat, new int[] {0});
		return 0;
	}

	// ---- dataspaces ------------------------------------------------------------------------

	public static int H5Screate_simple(int rank, long[] dims, long[] maxDims) throws HDF5LibraryException
	{
		if (rank < 0 || dims == null || dims.length < rank)
		{
			throw new HDF5LibraryException("Invalid dataspace rank or dimensions");
		}
		long[] d = java.util.Arrays.copyOf(dims, rank);
		long[] m = maxDims != null && maxDims.length >= rank ? java.util.Arrays.copyOf(maxDims, rank) : d.clone();
		return register(new Space(d, m));
	}

	public static int H5Sclose(int spaceId) throws HDF5LibraryException
	{
		return release(spaceId, Space.class);
	}

	public static int H5Sget_simple_extent_ndims(int spaceId) throws HDF5LibraryException
	{
		return get(spaceId, Space.class).dims.length;
	}

	/** Copies the dimensions (and maximum dimensions) into the arrays as far as they reach; returns the rank. */
	public static int H5Sget_simple_extent_dims(int spaceId, long[] dims, long[] maxDims) throws HDF5LibraryException
	{
		Space s = get(spaceId, Space.class);
		if (dims != null)
		{
			System.arraycopy(s.dims, 0, dims, 0, Math.min(dims.length, s.dims.length));
		}
		if (maxDims != null)
		{
			System.arraycopy(s.maxDims, 0, maxDims, 0, Math.min(maxDims.length, s.maxDims.length));
		}
		return s.dims.length;
	}

	// ---- datatypes -------------------------------------------------------------------------

	/** Copies a predefined type (H5T_C_S1, H5T_FORTRAN_S1, H5T_NATIVE_DOUBLE, H5T_NATIVE_INT) or a type handle. */
	public static int H5Tcopy(int typeId) throws HDF5LibraryException
	{
		switch (typeId)
		{
			case HDF5Constants.H5T_C_S1:
			case HDF5Constants.H5T_FORTRAN_S1:
				return register(new Type(1, true));
			case HDF5Constants.H5T_NATIVE_DOUBLE:
				return register(new Type(Double.BYTES, false));
			case HDF5Constants.H5T_NATIVE_INT:
				return register(new Type(Integer.BYTES, false));
			default:
				Type t = get(typeId, Type.class);
				return register(new Type(t.size, t.string));
		}
	}

	public static int H5Tset_size(int typeId, int size) throws HDF5LibraryException
	{
		get(typeId, Type.class).size = size;
		return 0;
	}

	public static int H5Tget_size(int typeId) throws HDF5LibraryException
	{
		return get(typeId, Type.class).size;
	}

	public static int H5Tclose(int typeId) throws HDF5LibraryException
	{
		return release(typeId, Type.class);
	}

	// ---- array copying ---------------------------------------------------------------------

	private static Object flatten(Object data)
	{
		List<Object> values = new ArrayList<>();
		collect(data, values);
		return values.toArray();
	}

	private static void collect(Object data, List<Object> values)
	{
		if (data != null && data.getClass().isArray())
		{
			for (int i = 0; i < Array.getLength(data); i++)
			{
				collect(Array.get(data, i), values);
			}
		}
		else
		{
			values.add(data);
		}
	}

	/** Copies src (a flat array) into buf (an array of any rank) in row-major order from pos[0] on. */
	private static void fill(Object buf, Object src, int[] pos) throws HDF5LibraryException
	{
		if (buf == null || !buf.getClass().isArray())
		{
			throw new HDF5LibraryException("The read buffer is not an array");
		}
		int srcLength = Array.getLength(src);
		Class<?> component = buf.getClass().getComponentType();
		for (int i = 0; i < Array.getLength(buf) && pos[0] < srcLength; i++)
		{
			if (component.isArray())
			{
				fill(Array.get(buf, i), src, pos);
				continue;
			}
			Object v = Array.get(src, pos[0]++);
			if (!(v instanceof Number))
			{
				throw new HDF5LibraryException("Not a numeric value: " + v);
			}
			Number n = (Number) v;
			if (component == double.class)
			{
				Array.setDouble(buf, i, n.doubleValue());
			}
			else if (component == float.class)
			{
				Array.setFloat(buf, i, n.floatValue());
			}
			else if (component == long.class)
			{
				Array.setLong(buf, i, n.longValue());
			}
			else if (component == int.class)
			{
				Array.setInt(buf, i, n.intValue());
			}
			else if (component == short.class)
			{
				Array.setShort(buf, i, n.shortValue());
			}
			else if (component == byte.class)
			{
				Array.setByte(buf, i, n.byteValue());
			}
			else
			{
				Array.set(buf, i, n);
			}
		}
	}
}
