/*
 * The legend of the mass-injection layer: a site symbol (a filled triangle) in the site colour of
 * the current map scale.
 */
package hec.rss.wq.client.massinjection;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class MassInjectionLegendIcon implements Icon
{
	public MassInjectionLegendIcon()
	{
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(MassInjectionDrawPropData.forScale(WaterQualityDPData.getCurrentId()).getSiteColor());
		g.fillPolygon(new int[] { x + 8, x + 15, x + 1 }, new int[] { y + 1, y + 14, y + 14 }, 3);
	}

	@Override
	public int getIconWidth()
	{
		return 16;
	}

	@Override
	public int getIconHeight()
	{
		return 16;
	}
}
