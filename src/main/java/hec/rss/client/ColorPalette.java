/*
 * Supplies colour schemes for the water account curves. Conservation uses light gray with style 0,
 * the default curve uses one fixed custom colour with style 0, and accounts cycle through six
 * palette entries with style 3.
 */
package hec.rss.client;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

final class ColorPalette
{
	private static final Color blueColor = new Color(0, 128, 255);
	private static final Color redColor = new Color(220, 44, 44);
	private static final Color greenColor = new Color(91, 217, 125);
	private static final Color yellowColor = new Color(237, 232, 76);
	private static final Color orangeColor = new Color(240, 140, 50);
	private static final Color pinkColor = new Color(237, 123, 192);
		
	/**
	 * Entries at the same position pair up: the standard AWT colour is the fill and the custom RGB
	 * colour in curveColors is the line.
	 */
	private  static final List<Color> stockColors = Arrays.asList(Color.BLUE, Color.RED, Color.GREEN, Color.yellow, Color.ORANGE, Color.PINK);
	private static final List<Color> curveColors = Arrays.asList(blueColor, redColor, greenColor, yellowColor, orangeColor, pinkColor);
	
	static CurveColorScheme grayScheme()
	{
		return new CurveColorScheme(Color.lightGray, Color.lightGray, 0);
	}
	
	static CurveColorScheme defaultScheme()
	{
		Color def = new Color(130, 180, 190);
		return new CurveColorScheme(def, def, 0);
	}
	
	static CurveColorScheme paletteScheme(int curveIndex)
	{
		// The index wraps every six, so curves 0 and 6 share the first entry.
		int index = curveIndex % 6;
		Color fill = stockColors.get(index);
		Color line = curveColors.get(index);
		return new CurveColorScheme(fill, line, 3);
	}
}
