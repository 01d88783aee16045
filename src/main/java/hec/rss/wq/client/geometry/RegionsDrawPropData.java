/*
 * How the regions of a WQ geometry are drawn at one map scale: the colour ramp spread over the
 * region ids, whether region names are drawn and in which font, and the transparency (0 opaque
 * to 1 clear). Kept per scale in the WaterQualityDPData store; a scale without saved data has the
 * defaults.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Font;
import java.util.prefs.Preferences;

import rma.util.ColorContour;
import rma.util.RGBColorContour;

public class RegionsDrawPropData
{
	private static final String KIND = "regions";

	private ColorContour colorContour;
	private boolean drawName;
	private Font font;
	private double transparency;

	private RegionsDrawPropData()
	{
		setDefaults();
	}

	/** The data saved for the scale, or the defaults. */
	public static RegionsDrawPropData forScale(int scale)
	{
		RegionsDrawPropData data = new RegionsDrawPropData();
		if (WaterQualityDPData.hasNode(KIND, scale))
		{
			Preferences node = WaterQualityDPData.node(KIND, scale);
			data.colorContour = contourOf(node.get("colorContour", null), data.colorContour);
			data.drawName = node.getBoolean("drawName", data.drawName);
			data.font = new Font(node.get("fontName", data.font.getName()), node.getInt("fontStyle", data.font.getStyle()),
					node.getInt("fontSize", data.font.getSize()));
			data.transparency = node.getDouble("transparency", data.transparency);
		}
		return data;
	}

	/** Same as forScale (the index is the stored scale). */
	public static RegionsDrawPropData forIndex(int index)
	{
		return forScale(index);
	}

	/** A copy of the data, to be saved for another scale. */
	public static RegionsDrawPropData copyOf(int scale, RegionsDrawPropData other)
	{
		RegionsDrawPropData data = new RegionsDrawPropData();
		if (other != null)
		{
			data.colorContour = contourOf(other.colorContour.getClass().getName(), data.colorContour);
			data.drawName = other.drawName;
			data.font = other.font;
			data.transparency = other.transparency;
		}
		return data;
	}

	private static ColorContour contourOf(String className, ColorContour fallback)
	{
		if (className == null)
		{
			return fallback;
		}
		try
		{
			return (ColorContour) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			return fallback;
		}
	}

	public void setDefaults()
	{
		colorContour = new RGBColorContour();
		drawName = false;
		font = new Font(Font.DIALOG, Font.PLAIN, 12);
		transparency = 0.5;
	}

	public void save(int scale)
	{
		Preferences node = WaterQualityDPData.node(KIND, scale);
		node.put("colorContour", colorContour.getClass().getName());
		node.putBoolean("drawName", drawName);
		node.put("fontName", font.getName());
		node.putInt("fontStyle", font.getStyle());
		node.putInt("fontSize", font.getSize());
		node.putDouble("transparency", transparency);
	}

	public ColorContour getColorContour()
	{
		return colorContour;
	}

	public void setColorContour(ColorContour colorContour)
	{
		if (colorContour != null)
		{
			this.colorContour = colorContour;
		}
	}

	public boolean getDrawName()
	{
		return drawName;
	}

	public void setDrawName(boolean drawName)
	{
		this.drawName = drawName;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		if (font != null)
		{
			this.font = font;
		}
	}

	public double getTransparency()
	{
		return transparency;
	}

	public void setTransparency(double transparency)
	{
		this.transparency = Math.max(0, Math.min(1, transparency));
	}
}
