/* Stand-in for the maker's class rma.util.RMAConst (not obtainable): the undefined-value
 * convention. Own code, written from the callers. A double is undefined when it is NaN, infinite,
 * at or below UNDEF_DOUBLE (-Float.MAX_VALUE, the marker an empty rma.swing.RmaJDecimalField
 * reads as and hec.io.TimeSeriesContainer's missing value) or -901 (the operation-support grid's
 * step without an override); an int when it is UNDEF_INT (Integer.MIN_VALUE, as
 * rma.swing.RmaJIntegerField). */
package rma.util;

public final class RMAConst
{
	public static final double UNDEF_DOUBLE = -Float.MAX_VALUE;
	public static final int UNDEF_INT = Integer.MIN_VALUE;

	private RMAConst()
	{
	}

	public static boolean isUndefinedValue(double value)
	{
		return Double.isNaN(value) || Double.isInfinite(value) || value <= UNDEF_DOUBLE || value == -901.0;
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == UNDEF_INT;
	}

	public static boolean isValidValue(double value)
	{
		return !isUndefinedValue(value);
	}

	public static boolean isValidValue(int value)
	{
		return !isUndefinedValue(value);
	}

	/** False for null. */
	public static boolean isValidValue(Double value)
	{
		return value != null && isValidValue(value.doubleValue());
	}
}
