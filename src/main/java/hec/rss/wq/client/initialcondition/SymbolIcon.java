/*
 * Shows an HecLayerSymbol symbol type as a Swing Icon, such as a tree node icon; the static block
 * initializes HecLayerSymbol once before any icon paints.
 */
package hec.rss.wq.client.initialcondition;

import hec.watershed.client.HecLayerSymbol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SymbolIcon implements Icon
{
	static
	{
		HecLayerSymbol.init();
	}
	protected float size = 15;
	protected Color outlineColor = Color.BLUE.darker();
	protected Color fillColor = Color.CYAN;
	protected int symbolType = 0;

	public SymbolIcon(int symbolType)
	{
		this.symbolType = symbolType;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Draws 10 pixels in from the given corner, inside the fixed 25 by 25 area reported below,
		// using the fields' colors and size.
		HecLayerSymbol.draw2(g, x + 10, y + 10, symbolType, outlineColor, fillColor, size, false);
	}

	@Override
	public int getIconWidth()
	{
		return 25;
	}

	@Override
	public int getIconHeight()
	{
		return 25;
	}

}
