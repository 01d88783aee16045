/*
 * Stand-in for the maker's class hec.watershed.res.model.JunctionElement (not obtainable). Own
 * code, written from the callers: a junction of the host's reservoir network (the program names
 * the type only).
 */
package hec.watershed.res.model;

public class JunctionElement {

	public JunctionElement() {
	}
}
