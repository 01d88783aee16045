/*
 * Supplies draw data that colors a system map's junctions, reaches and reservoirs by the
 * water-quality region each one falls in. elementColor scans the region set for a region element
 * whose sub-domain, in the geometry's RssWQGeometry, carries the map element's index; a null
 * result means the shared defaults are used. Each getter writes the color into its own per-type
 * clone of the defaults and returns that same object. As a result, a later call to the same getter
 * overwrites what an earlier call returned.
 */
package hec.rss.wq.client.geometry;

import hec.rss.client.RssSystemDPJunctionData;
import hec.rss.client.RssSystemDPReachData;
import hec.rss.client.RssSystemDPReservoirData;
import hec.rss.client.RssSystemGlyph.JunctionDrawDataProvider;
import hec.rss.client.RssSystemGlyph.ReachDrawDataProvider;
import hec.rss.client.RssSystemGlyph.ReservoirDrawDataProvider;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import rma.util.ColorContour;
import rma.util.WaterDepthColorContour;

public final class RegionDrawDataProvider2 implements JunctionDrawDataProvider, ReachDrawDataProvider, ReservoirDrawDataProvider
{
	private final ColorContour contour;
	private final WQRegionSet regionSet;
	private final WqGeometry geometry;
	private RssSystemDPReservoirData reservoirDrawData;
	private RssSystemDPReachData reachDrawData;
	private RssSystemDPJunctionData junctionDrawData;
	private ExtentDrawPropData extentDrawProp;
	/**
	 * Applied as the alpha of region colors on the 0 to 255 scale of java.awt.Color, where 255 is
	 * opaque; the constructor always sets it.
	 */
	private int alpha = 255;
	private List<JunctionElement> excludedJunctions;

	public RegionDrawDataProvider2(WqGeometry geometry, WQRegionSet regionSet, List<JunctionElement> excludedJunctions, ColorContour contour, int alpha)
	{
		super();
		// A null contour falls back to a WaterDepthColorContour.
		this.contour = contour != null ? contour : new WaterDepthColorContour();
		this.alpha = alpha;
		this.geometry = geometry;
		this.regionSet = regionSet;

		// Supplies the color for reaches and reservoirs that lie in no region.
		extentDrawProp = ExtentDrawPropData.fromDPData(WaterQualityDPData.getDefaults());
		this.excludedJunctions = excludedJunctions;

		// Cloned so that writing colors into these objects never changes the shared defaults that
		// the getters return when the color is null.
		try
		{
			this.reservoirDrawData = (RssSystemDPReservoirData) RssSystemDPReservoirData.getDefaults().clone();
			this.reachDrawData = (RssSystemDPReachData) RssSystemDPReachData.getDefaults().clone();
			this.junctionDrawData = (RssSystemDPJunctionData) RssSystemDPJunctionData.getDefaults().clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the color to draw the element with, or null to use the default draw data.
	 */
	private Color elementColor(final Element element)
	{
		RssWQGeometry rssWqGeometry = geometry.getRssWqGeometry();
		rssWqGeometry.getGeometryExtent();

		List<WQRegion> regions = regionSet.getRegions();
		if (element instanceof hec.rss.model.JunctionElement)
		{
			// Excluded junctions are gray no matter which regions their neighbors belong to.
			if (excludedJunctions.contains(element))
			{
				return Color.lightGray;
			}

			// a junction keeps its default look when any connected element lies in a region
			JunctionElement jElem = (JunctionElement) element;
			// The search stops at the first connected element that lies in any region, and the
			// junction then keeps its default look.
			Vector<Element> fromElements = jElem.getConnectedElements();
			for (int i = 0; i < fromElements.size(); ++i)
			{
				Element fromElem = fromElements.get(i);
				for (final WQRegion region : regions)
				{
					long count = region.getElements().stream().filter(elem -> {
						SubDomainRef domainRef = elem.getSubDomain(rssWqGeometry);
						if (domainRef.getElementId() == fromElem.getIndex())
							return true;
						return false;
					}).count();
					if (count > 0)
					{
						return null;
					}
				}
			}
			
			// A junction whose neighbors lie in no region is gray rather than the extent color.
			return Color.lightGray;
		}

		// Regions are checked in list order, and the first one that holds the element decides its
		// color.
		for (final WQRegion region : regions)
		{
			long count = region.getElements().stream().filter(elem -> {
				SubDomainRef domainRef = elem.getSubDomain(rssWqGeometry);
				if (domainRef.getElementId() == element.getIndex())
					return true;
				return false;
			}).count();
			if (count > 0)
			{
				// Elements in the default region keep the default draw data instead of a contour
				// color.
				if (regionSet.getDefaultRegion() == region)
				{
					return null;
				}
				Color c = contour.getColor(region.getId());
				// The contour color for the region id is kept and given the configured alpha, so
				// (0,0,255) with alpha 128 becomes a half-transparent blue.
				Color cT = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
				return cT;
			}
		}

		// Reached only by reaches and reservoirs that are in no region.
		if (extentDrawProp != null)
			return extentDrawProp.getColor();

		return Color.lightGray;
	}

	@Override
	public final RssSystemDPReservoirData getReservoirDrawData(ReservoirElement element)
	{
		Color color = elementColor(element);
		if (color != null)
		{
			reservoirDrawData.drawColor = color;
			reservoirDrawData.fillColor = color;
			// The outline uses a darker shade of the fill so the shape's edge stays visible.
			reservoirDrawData.outlineColor = color.darker();
			return reservoirDrawData;
		}
		else
		{
			// Returns the shared defaults object itself, not the clone held by this provider.
			return RssSystemDPReservoirData.getDefaults();
		}
	}

	@Override
	public final RssSystemDPReachData getReachDrawData(ReachElement element)
	{
		Color color = elementColor(element);
		if (color != null)
		{
			reachDrawData.fillColor = color;
			reachDrawData.outlineColor = color.darker();
			return reachDrawData;
		}
		else
		{
			return RssSystemDPReachData.getDefaults();
		}
	}

	@Override
	public final RssSystemDPJunctionData getJunctionDrawData(JunctionElement element)
	{
		Color color = elementColor(element);
		if (color != null)
		{
			junctionDrawData.outlineColor = color.darker();
			junctionDrawData.fillColor = color;
			return junctionDrawData;
		}
		else
		{
			return RssSystemDPJunctionData.getDefaults();
		}
	}

}
