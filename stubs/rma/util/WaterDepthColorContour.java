/* Stand-in for the maker's class rma.util.WaterDepthColorContour (not obtainable): a water-depth
 * colour contour, from pale cyan (shallow) at the minimum to dark navy (deep) at the maximum. Own
 * code, written from the callers. */
package rma.util;

import java.awt.Color;

public class WaterDepthColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	public WaterDepthColorContour()
	{
		super(new Color(200, 240, 255), new Color(60, 150, 230), new Color(0, 0, 110));
	}
}
