/*
 * How the cells of the WQ reaches are drawn at one map scale: the two colours the cells take in
 * turn, the outline colour and the transparency (0 opaque to 1 clear). Kept per scale in the
 * WaterQualityDPData store; defaults otherwise.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;
import java.util.prefs.Preferences;

public class ReachCellsDrawPropData
{
	/**
	 * Names this data's group of nodes in the WaterQualityDPData store; each scale has its own
	 * node under it.
	 */
	private static final String KIND = "reachCells";
	/**
	 * New instances start from these colours, setDefaults restores them, and the setters use them
	 * when given null.
	 */
	public static Color defaultColor1 = new Color(0, 160, 255);
	public static Color defaultColor2 = new Color(255, 200, 0);
	public static Color defaultOutlineColor = Color.BLACK;

	private Color color1 = defaultColor1;
	private Color color2 = defaultColor2;
	private Color outlineColor = defaultOutlineColor;
	private double transparency = 0;

	/**
	 * Instances come only from forScale, forId and copy.
	 */
	private ReachCellsDrawPropData()
	{
	}

	public static ReachCellsDrawPropData forScale(int scale)
	{
		ReachCellsDrawPropData data = new ReachCellsDrawPropData();
		// Checked first so a scale with nothing saved gets the field defaults.
		if (WaterQualityDPData.hasNode(KIND, scale))
		{
			Preferences node = WaterQualityDPData.node(KIND, scale);
			// getRGB gives the ARGB int that save wrote and Color(int, true) keeps its alpha; a
			// missing key falls back to the default colour.
			data.color1 = new Color(node.getInt("color1", defaultColor1.getRGB()), true);
			data.color2 = new Color(node.getInt("color2", defaultColor2.getRGB()), true);
			data.outlineColor = new Color(node.getInt("outlineColor", defaultOutlineColor.getRGB()), true);
			// The stored value is taken as it is, without the 0-1 clamp of setTransparency.
			data.transparency = node.getDouble("transparency", 0);
		}
		return data;
	}

	/** The data of a stored scale; null when that scale is not stored (the default 0 always is). */
	public static ReachCellsDrawPropData forId(int id)
	{
		// A scan of the stored scales: an id that is not among them gives null, not defaults.
		for (int scale : WaterQualityDPData.loadScales())
		{
			if (scale == id)
			{
				return forScale(id);
			}
		}
		return null;
	}

	public static ReachCellsDrawPropData copy(int scale, ReachCellsDrawPropData other)
	{
		ReachCellsDrawPropData data = new ReachCellsDrawPropData();
		// With null other the copy has the defaults; Color objects are immutable, so the copy can
		// share them.
		if (other != null)
		{
			data.color1 = other.color1;
			data.color2 = other.color2;
			data.outlineColor = other.outlineColor;
			data.transparency = other.transparency;
		}
		return data;
	}

	public void setDefaults()
	{
		color1 = defaultColor1;
		color2 = defaultColor2;
		outlineColor = defaultOutlineColor;
		transparency = 0;
	}

	public void save(int scale)
	{
		// The keys match those forScale reads, so a saved scale reads back the same values.
		Preferences node = WaterQualityDPData.node(KIND, scale);
		node.putInt("color1", color1.getRGB());
		node.putInt("color2", color2.getRGB());
		node.putInt("outlineColor", outlineColor.getRGB());
		node.putDouble("transparency", transparency);
	}

	public Color getColor1()
	{
		return color1;
	}

	public void setColor1(Color color1)
	{
		this.color1 = color1 != null ? color1 : defaultColor1;
	}

	public Color getColor2()
	{
		return color2;
	}

	public void setColor2(Color color2)
	{
		this.color2 = color2 != null ? color2 : defaultColor2;
	}

	public Color getOutlineColor()
	{
		return outlineColor;
	}

	public void setOutlineColor(Color outlineColor)
	{
		this.outlineColor = outlineColor != null ? outlineColor : defaultOutlineColor;
	}

	public double getTransparency()
	{
		return transparency;
	}

	public void setTransparency(double transparency)
	{
		// Clamps to 0-1: 1.4 is kept as 1 and -0.2 as 0.
		this.transparency = Math.max(0, Math.min(1, transparency));
	}
}
