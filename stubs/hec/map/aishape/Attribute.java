/*
 * Stand-in for the maker's class hec.map.aishape.Attribute (not obtainable). Own code, written
 * from the callers: the attribute row of one shape, its values in column order.
 */
package hec.map.aishape;

public class Attribute {

	private final Field[] _fields;

	public Attribute(Field[] fields) {
		_fields = fields;
	}

	public Field getField(int index) {
		return _fields[index];
	}

	public Field[] getFields() {
		return _fields;
	}
}
