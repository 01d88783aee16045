/*
 * Stand-in for the maker's class hec.heclib.util.stringContainer (not obtainable). Own code: a
 * mutable String holder used as an out-parameter.
 */
package hec.heclib.util;

public class stringContainer {

	public String string;

	public stringContainer() {
	}
}
