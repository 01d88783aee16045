/*
 * Stand-in for the maker's class hec.heclib.util.intContainer (not obtainable). Own code: a
 * mutable int holder; equal by value, so it serves as a table key.
 */
package hec.heclib.util;

public class intContainer {

	public int value;

	public intContainer(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof intContainer && ((intContainer) obj).value == value;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(value);
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
