/*
 * Holds a curve's fill colour, line colour and a style number, all fixed at construction; the
 * style has no getter.
 */
package hec.rss.client;

import java.awt.Color;

class CurveColorScheme
{
	private final Color fillColor;
	private final Color lineColor;
	private final int style;
	
	CurveColorScheme(Color fill, Color line, int style)
	{
		fillColor = fill;
		lineColor = line;
		this.style = style;
	}
	
	final Color getFillColor()
	{
		return fillColor;
	}
	
	final Color getLineColor()
	{
		return lineColor;
	}
}
