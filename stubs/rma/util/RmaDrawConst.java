/* Stand-in for the maker's class rma.util.RmaDrawConst (not obtainable): drawing constants. Own
 * code, written from the callers. A line style pattern is a java.awt.BasicStroke dash array;
 * the solid line has none (null). */
package rma.util;

public final class RmaDrawConst
{
	/** The dash pattern of a solid line: none. */
	public static final float[] SOLID_STYLE_PATTERN = null;

	private RmaDrawConst()
	{
	}
}
