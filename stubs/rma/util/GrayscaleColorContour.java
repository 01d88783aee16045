/* Stand-in for the maker's class rma.util.GrayscaleColorContour (not obtainable): a colour
 * contour from black at the minimum to white at the maximum. Own code, written from the callers. */
package rma.util;

import java.awt.Color;

public class GrayscaleColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	public GrayscaleColorContour()
	{
		super(Color.BLACK, Color.WHITE);
	}
}
