/*
 * Stand-in for the maker's interface hec.io.AsciiSerializable (not obtainable). Own code: the hook
 * of the reflection-based text serialisation: the serializer asks the object for each field's
 * value and hands the value read back to it.
 */
package hec.io;

import java.lang.reflect.Field;

public interface AsciiSerializable {

	/** The value to write for field. */
	Object getFieldObject(Field field);

	/** Takes the value read for field; false when it was not taken. */
	boolean setFieldObject(Field field, Object value);
}
