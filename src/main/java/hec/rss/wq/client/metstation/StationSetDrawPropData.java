/*
 * How the met and observed stations are drawn at one map scale: their colours. Kept per scale in
 * the WaterQualityDPData store; defaults otherwise.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;

public class StationSetDrawPropData
{
	/**
	 * The node name under which both colours of a scale are stored in the WaterQualityDPData
	 * store.
	 */
	private static final String KIND = "stations";
	public static final Color defaultMetStationColor = new Color(162, 94, 200);
	public static final Color defaultObservedStationColor = new Color(37, 143, 203);

	private Color metStationColor = defaultMetStationColor;
	private Color observedStationColor = defaultObservedStationColor;

	/**
	 * Instances come only from forScale and copy; findById and forKey go through forScale.
	 */
	private StationSetDrawPropData()
	{
	}

	public static StationSetDrawPropData forScale(int scale)
	{
		StationSetDrawPropData data = new StationSetDrawPropData();
		// A scale with no stored node keeps both default colours. A node missing one key falls
		// back to that key's default.
		if (WaterQualityDPData.hasNode(KIND, scale))
		{
			// Colours are read with their alpha (true), matching save, which writes getRGB with
			// alpha included. For example, the default met colour (162, 94, 200) is stored as
			// 0xFFA25EC8 and read back as the same opaque colour.
			data.metStationColor = new Color(WaterQualityDPData.node(KIND, scale).getInt("metStationColor",
					defaultMetStationColor.getRGB()), true);
			data.observedStationColor = new Color(WaterQualityDPData.node(KIND, scale).getInt("observedStationColor",
					defaultObservedStationColor.getRGB()), true);
		}
		return data;
	}

	/** The data of a stored scale; null when that scale is not stored (the default 0 always is). */
	public static StationSetDrawPropData findById(int id)
	{
		// Searches the stored scales one by one and builds data only for a listed id.
		for (int scale : WaterQualityDPData.loadScales())
		{
			if (scale == id)
			{
				return forScale(id);
			}
		}
		return null;
	}

	/** Same as findById. */
	public static StationSetDrawPropData forKey(int key)
	{
		return findById(key);
	}

	/**
	 * Copies only the two colours; a null other gives the defaults. Nothing is stored until save
	 * is called.
	 */
	public static StationSetDrawPropData copy(int scale, StationSetDrawPropData other)
	{
		StationSetDrawPropData data = new StationSetDrawPropData();
		if (other != null)
		{
			data.metStationColor = other.metStationColor;
			data.observedStationColor = other.observedStationColor;
		}
		return data;
	}

	public void setDefaults()
	{
		metStationColor = defaultMetStationColor;
		observedStationColor = defaultObservedStationColor;
	}

	public void save(int scale)
	{
		// Both values are written as ARGB ints under this scale's node, where forScale reads them
		// back.
		WaterQualityDPData.node(KIND, scale).putInt("metStationColor", metStationColor.getRGB());
		WaterQualityDPData.node(KIND, scale).putInt("observedStationColor", observedStationColor.getRGB());
	}

	public Color getMetStationColor()
	{
		return metStationColor;
	}

	public void setMetStationColor(Color color)
	{
		// A null colour falls back to the default, so the getters never return null.
		metStationColor = color != null ? color : defaultMetStationColor;
	}

	public Color getObservedStationColor()
	{
		return observedStationColor;
	}

	public void setObservedStationColor(Color color)
	{
		observedStationColor = color != null ? color : defaultObservedStationColor;
	}
}
