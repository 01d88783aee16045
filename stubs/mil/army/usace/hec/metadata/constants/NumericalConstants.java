/*
 * Stand-in for the maker's class mil.army.usace.hec.metadata.constants.NumericalConstants (not
 * obtainable). Own code.
 */
package mil.army.usace.hec.metadata.constants;

public final class NumericalConstants {

	/** The undefined-value marker. */
	private static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;

	private NumericalConstants() {
	}

	/** False for NaN and the undefined marker (and anything at or below it). */
	public static boolean isValidValue(double value) {
		return !Double.isNaN(value) && value > UNDEFINED_DOUBLE;
	}
}
