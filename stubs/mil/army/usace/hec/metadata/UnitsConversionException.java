/*
 * Stand-in for the maker's class mil.army.usace.hec.metadata.UnitsConversionException (not
 * obtainable). Own code: thrown by UnitUtil for unknown or incompatible units.
 */
package mil.army.usace.hec.metadata;

public class UnitsConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnitsConversionException(String message) {
		super(message);
	}

	public UnitsConversionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
