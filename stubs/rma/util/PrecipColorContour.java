/* Stand-in for the maker's class rma.util.PrecipColorContour (not obtainable): a precipitation
 * colour contour, from pale green at the minimum through green, yellow and orange to red and
 * purple at the maximum. Own code, written from the callers. */
package rma.util;

import java.awt.Color;

public class PrecipColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	public PrecipColorContour()
	{
		super(new Color(200, 255, 200), new Color(0, 190, 0), new Color(255, 255, 0), new Color(255, 150, 0),
				new Color(230, 0, 0), new Color(150, 0, 180));
	}
}
