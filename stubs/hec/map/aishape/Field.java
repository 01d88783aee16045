/*
 * Stand-in for the maker's class hec.map.aishape.Field (not obtainable). Own code, written from
 * the callers: one value of a shape's attribute row, its column name and its text (trimmed; the
 * callers read it as a String whatever the column type).
 */
package hec.map.aishape;

public class Field {

	private final String _name;
	private final String _value;

	public Field(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public Object getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return _name + "=" + _value;
	}
}
