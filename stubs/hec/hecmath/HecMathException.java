/*
 * Stand-in for the maker's class hec.hecmath.HecMathException (not obtainable). Own code: the
 * checked exception of the data math.
 */
package hec.hecmath;

public class HecMathException extends Exception {

	private static final long serialVersionUID = 1L;

	public HecMathException(String message) {
		super(message);
	}
}
