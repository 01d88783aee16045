/*
 * Stand-in for the maker's class hec.data.UnitsConversionException (not obtainable). Own code:
 * thrown by Units for unknown or incompatible units.
 */
package hec.data;

public class UnitsConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnitsConversionException(String message) {
		super(message);
	}
}
