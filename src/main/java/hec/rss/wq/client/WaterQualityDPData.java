/*
 * The store of the water-quality drawing properties, kept per map scale in the user preferences:
 * the list of scales (0, the default, always present) and, under a node per kind and scale, the
 * values each *DrawPropData saves. The properties that apply are those of the stored scale for
 * the map's current scale: the smallest stored scale not below it, else the default (0).
 */
package hec.rss.wq.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.HecClientFrame;
import hec.map.MapPanel;

import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class WaterQualityDPData
{
	private static final String SCALES_KEY = "scales";

	private WaterQualityDPData()
	{
	}

	private static Preferences root()
	{
		return Preferences.userNodeForPackage(WaterQualityDPData.class).node("drawingProperties");
	}

	/** The preferences node of one kind of drawing data (e.g. "regions") for a scale. */
	public static Preferences node(String kind, int scale)
	{
		return root().node(kind).node(String.valueOf(scale));
	}

	/** True when data of the kind was saved for the scale. */
	public static boolean hasNode(String kind, int scale)
	{
		try
		{
			return root().node(kind).nodeExists(String.valueOf(scale));
		}
		catch (BackingStoreException e)
		{
			return false;
		}
	}

	/** The stored scales, 0 first and the others ascending. */
	public static int[] loadScales()
	{
		String text = root().get(SCALES_KEY, "0");
		int[] scales = Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty())
				.mapToInt(s -> {
					try
					{
						return Integer.parseInt(s);
					}
					catch (NumberFormatException e)
					{
						return 0;
					}
				}).filter(s -> s > 0).distinct().sorted().toArray();
		int[] all = new int[scales.length + 1];
		System.arraycopy(scales, 0, all, 1, scales.length);
		return all;
	}

	public static void saveScales(int[] scales)
	{
		StringBuilder sb = new StringBuilder("0");
		for (int scale : scales)
		{
			if (scale > 0)
			{
				sb.append(',').append(scale);
			}
		}
		root().put(SCALES_KEY, sb.toString());
	}

	/** Removes a scale (not the default) and all data stored for it. */
	public static void deleteScale(int scale)
	{
		if (scale == 0)
		{
			return;
		}
		saveScales(Arrays.stream(loadScales()).filter(s -> s != scale).toArray());
		try
		{
			for (String kind : root().childrenNames())
			{
				Preferences kindNode = root().node(kind);
				if (kindNode.nodeExists(String.valueOf(scale)))
				{
					kindNode.node(String.valueOf(scale)).removeNode();
				}
			}
		}
		catch (BackingStoreException e)
		{
			// nothing stored
		}
	}

	/** The stored scale that applies to the map's current scale (0 when none does or there is no map). */
	public static int getDpIndex()
	{
		HecClientFrame frame = ClientApp.frame();
		MapPanel mapPanel = frame == null ? null : frame.getMapPanel();
		if (mapPanel == null)
		{
			return 0;
		}
		return scaleFor(mapPanel.viewport().computeMapScale(), loadScales());
	}

	/** The smallest scale of the list not below the map scale, else 0. */
	static int scaleFor(double mapScale, int[] scales)
	{
		int best = 0;
		for (int scale : scales)
		{
			if (scale > 0 && mapScale <= scale && (best == 0 || scale < best))
			{
				best = scale;
			}
		}
		return best;
	}

	public static int getSelectedId()
	{
		return getDpIndex();
	}

	public static int getCurrentId()
	{
		return getDpIndex();
	}

	public static int getCurrentKey()
	{
		return getDpIndex();
	}
}
