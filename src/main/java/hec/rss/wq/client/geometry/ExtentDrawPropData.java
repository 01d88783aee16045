/*
 * How a WQ geometry's extent is shown at one map scale: the colour of the network elements
 * outside the extent. Kept per scale in the WaterQualityDPData store; defaults otherwise.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;

public class ExtentDrawPropData
{
	private static final String KIND = "extent";
	public static final Color defaultColor = Color.LIGHT_GRAY;

	private Color color = defaultColor;

	private ExtentDrawPropData()
	{
	}

	public static ExtentDrawPropData forScale(int scale)
	{
		ExtentDrawPropData data = new ExtentDrawPropData();
		if (WaterQualityDPData.hasNode(KIND, scale))
		{
			data.color = new Color(WaterQualityDPData.node(KIND, scale).getInt("color", defaultColor.getRGB()), true);
		}
		return data;
	}

	public static ExtentDrawPropData copy(int scale, ExtentDrawPropData other)
	{
		ExtentDrawPropData data = new ExtentDrawPropData();
		if (other != null)
		{
			data.color = other.color;
		}
		return data;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		if (color != null)
		{
			this.color = color;
		}
	}

	public void setDefaults()
	{
		color = defaultColor;
	}

	public void save(int scale)
	{
		WaterQualityDPData.node(KIND, scale).putInt("color", color.getRGB());
	}
}
