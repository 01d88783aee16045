/* Stand-in for the maker's class rma.util.TwoColorColorContour (not obtainable): a colour contour
 * that blends linearly from minColor at minValue to maxColor at maxValue. Own code, written from
 * the callers. */
package rma.util;

import java.awt.Color;

public class TwoColorColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	/** Black to white until the colours are set. */
	public TwoColorColorContour()
	{
		super(Color.BLACK, Color.WHITE);
	}

	public void setMinColor(Color color)
	{
		setStop(0, color);
	}

	public void setMaxColor(Color color)
	{
		setStop(1, color);
	}
}
