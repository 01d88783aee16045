/*
 * How the mass-injection sites are drawn at one map scale: the colour of the sites, of the sites
 * used by the current set and of the selected site. Kept per scale in the WaterQualityDPData
 * store; defaults otherwise.
 */
package hec.rss.wq.client.massinjection;

import hec.rss.wq.client.WaterQualityDPData;

import java.awt.Color;
import java.util.prefs.Preferences;

public class MassInjectionDrawPropData
{
	/**
	 * Names this class's nodes in the WaterQualityDPData store, keeping them apart from other
	 * kinds of draw data at the same scale.
	 */
	private static final String KIND = "massInjection";
	public static final Color defaultSiteColor = new Color(0, 128, 0);
	public static final Color defaultActiveSiteColor = new Color(220, 0, 0);
	public static final Color defaultSelectedSiteColor = Color.YELLOW;

	private Color siteColor = defaultSiteColor;
	private Color activeSiteColor = defaultActiveSiteColor;
	private Color selectedSiteColor = defaultSelectedSiteColor;

	/**
	 * The constructor is private, so instances come only from forScale or copy, and both start
	 * from the defaults.
	 */
	private MassInjectionDrawPropData()
	{
	}

	/**
	 * When the scale has no stored node, all three colours stay at their defaults; when it has
	 * one, each key missing from it still falls back to its own default.
	 */
	public static MassInjectionDrawPropData forScale(int scale)
	{
		MassInjectionDrawPropData data = new MassInjectionDrawPropData();
		if (WaterQualityDPData.hasNode(KIND, scale))
		{
			Preferences node = WaterQualityDPData.node(KIND, scale);
			// Passing true keeps the alpha byte that getRGB packed when saving, so a translucent
			// colour reads back translucent rather than opaque.
			data.siteColor = new Color(node.getInt("siteColor", defaultSiteColor.getRGB()), true);
			data.activeSiteColor = new Color(node.getInt("activeSiteColor", defaultActiveSiteColor.getRGB()), true);
			data.selectedSiteColor = new Color(node.getInt("selectedSiteColor", defaultSelectedSiteColor.getRGB()), true);
		}
		return data;
	}

	/**
	 * A null other gives an object with all defaults. Otherwise the three colours are shared with
	 * other, which is harmless because Color objects cannot be changed.
	 */
	public static MassInjectionDrawPropData copy(int scale, MassInjectionDrawPropData other)
	{
		MassInjectionDrawPropData data = new MassInjectionDrawPropData();
		if (other != null)
		{
			data.siteColor = other.siteColor;
			data.activeSiteColor = other.activeSiteColor;
			data.selectedSiteColor = other.selectedSiteColor;
		}
		return data;
	}

	/**
	 * Only the colours in memory change; the stored node keeps its values until save is called.
	 */
	public void setDefaults()
	{
		siteColor = defaultSiteColor;
		activeSiteColor = defaultActiveSiteColor;
		selectedSiteColor = defaultSelectedSiteColor;
	}

	/**
	 * Writes all three colours under the same keys forScale reads, so a later forScale for this
	 * scale returns them.
	 */
	public void save(int scale)
	{
		Preferences node = WaterQualityDPData.node(KIND, scale);
		node.putInt("siteColor", siteColor.getRGB());
		node.putInt("activeSiteColor", activeSiteColor.getRGB());
		node.putInt("selectedSiteColor", selectedSiteColor.getRGB());
	}

	public Color getSiteColor()
	{
		return siteColor;
	}

	public void setSiteColor(Color color)
	{
		// A null colour becomes the default. Every field therefore stays non-null, so the getters
		// and save never meet a null colour.
		siteColor = color != null ? color : defaultSiteColor;
	}

	public Color getActiveSiteColor()
	{
		return activeSiteColor;
	}

	public void setActiveSiteColor(Color color)
	{
		activeSiteColor = color != null ? color : defaultActiveSiteColor;
	}

	public Color getSelectedSiteColor()
	{
		return selectedSiteColor;
	}

	public void setSelectedSiteColor(Color color)
	{
		selectedSiteColor = color != null ? color : defaultSelectedSiteColor;
	}
}
