/* Stand-in for the maker's class rma.util.RGBColorContour (not obtainable): a rainbow colour
 * contour whose hue runs from blue at the minimum through green to red at the maximum, at the
 * contour's saturation and brightness. Own code, written from the callers. */
package rma.util;

import java.awt.Color;

public class RGBColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	/** Hue of the minimum colour (blue); the maximum is red, hue 0. */
	private static final float MIN_HUE = 2.0f / 3.0f;

	public RGBColorContour()
	{
		super(Color.BLUE, Color.RED);
	}

	@Override
	public Color getColor(double value)
	{
		float hue = (float) (MIN_HUE * (1.0 - getFraction(value)));
		return Color.getHSBColor(hue, getSaturation(), getBrightness());
	}
}
