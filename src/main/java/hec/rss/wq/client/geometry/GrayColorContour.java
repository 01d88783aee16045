/*
 * A grey ramp, black at the minimum to white at the maximum, used for the regions' colour-ramp
 * preview when no ramp is chosen.
 */
package hec.rss.wq.client.geometry;

import java.awt.Color;

import rma.util.ColorContour;

public class GrayColorContour extends ColorContour
{
	public GrayColorContour(RegionsDrawDataPanel panel)
	{
		super(Color.BLACK, Color.WHITE);
	}
}
