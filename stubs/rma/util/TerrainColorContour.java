/* Stand-in for the maker's class rma.util.TerrainColorContour (not obtainable): a terrain colour
 * contour, from dark green lowlands through light green and tan to brown and white peaks. Own
 * code, written from the callers. */
package rma.util;

import java.awt.Color;

public class TerrainColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	public TerrainColorContour()
	{
		super(new Color(0, 100, 40), new Color(120, 190, 90), new Color(230, 210, 140), new Color(140, 90, 50),
				new Color(255, 255, 255));
	}
}
