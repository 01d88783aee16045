/*
 * Stand-in for the maker's class hec.map.aishape.AiShapeFieldDescriptor (not obtainable). Own
 * code, written from the callers: one attribute column of a shapefile (its dBASE field): name,
 * type letter, width and decimals. Its string form is the name.
 */
package hec.map.aishape;

public class AiShapeFieldDescriptor {

	private final String _name;
	private final char _type;
	private final int _length;
	private final int _decimals;

	public AiShapeFieldDescriptor(String name, char type, int length, int decimals) {
		_name = name;
		_type = type;
		_length = length;
		_decimals = decimals;
	}

	public String getName() {
		return _name;
	}

	/** The dBASE type letter (C text, N or F number, D date, L logical). */
	public char getType() {
		return _type;
	}

	public int getLength() {
		return _length;
	}

	@Override
	public String toString() {
		return _name;
	}
}
