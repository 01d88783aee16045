/*
 * Supplies the drawing style for reach and reservoir map icons, tinting each element by the water
 * quality region that contains it. Both getters call findRegionColor, which reaches the geometry
 * through the glyph's map and scans the region set for a region holding this element. It then
 * turns that region's id into a color through the contour at the configured alpha. A match fills
 * one of two cloned draw-data objects, which are changed in place and returned on every call. No
 * match, or a match on the default region, returns the shared object getDefaultData() gives instead.
 */
package hec.rss.wq.client.geometry;

import hec.rss.client.RssSystemDPReachData;
import hec.rss.client.RssSystemDPReservoirData;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.WqGeometry;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.Color;
import java.util.List;

import rma.util.ColorContour;
import rma.util.WaterDepthColorContour;

/**
 * Controls drawing of map element icons
 * 
 */
public final class RegionDrawDataProvider
		implements RssSystemGlyph.ReachDrawDataProvider, RssSystemGlyph.ReservoirDrawDataProvider {

	/**
	 * Never null after construction, because a null argument is replaced by a
	 * WaterDepthColorContour.
	 */
	private final ColorContour colorContour;
	private final WQRegionSet regionSet;
	private final int alpha;

	/**
	 * Mutable copies reused for every tinted element, so each call overwrites the colors of the
	 * object an earlier call returned; callers must finish with one result before asking for the
	 * next.
	 */
	private RssSystemDPReservoirData reservoirDrawData;
	private RssSystemDPReachData reachDrawData;
	
	private RegionMapGlyph regionMapGlyph;

	/**
	 * @param alpha
	 *            0-255 0=invisible; 255=opaque
	 */
	public RegionDrawDataProvider(RegionMapGlyph regionMapGlyph, WQRegionSet regionSet, ColorContour colorContour, int alpha) {
		this.regionMapGlyph = regionMapGlyph;
		this.colorContour = colorContour != null ? colorContour : new WaterDepthColorContour();
		this.alpha = alpha;
		this.regionSet = regionSet;

		try {
			// Cloned so that setting colors on these copies leaves the objects returned by getDefaultData()
			// untouched.
			reservoirDrawData = (RssSystemDPReservoirData) RssSystemDPReservoirData.getDefaultData().clone();
			reachDrawData = (RssSystemDPReachData) RssSystemDPReachData.getDefaultData().clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
	}

	private Color findRegionColor(Element element) {
		// Assumes the glyph's map is a RegionsMapObject; any other map type makes this cast throw.
		RegionsMapObject regionsMapObject = (RegionsMapObject)regionMapGlyph.getMap();
		WqGeometry wqGeometry = regionsMapObject.getWqGeometry();
		RssWQGeometry rssWQGeometry = wqGeometry.getRssWqGeometry();
		rssWQGeometry.getGeometryExtent();

		// We need to first determine which region this icon belongs to.
		List<WQRegion> regions = regionSet.getRegions();
		// Regions are checked in list order, and the first region containing the element decides
		// the color.
		for (WQRegion wqRegion : regions) {
			// Counts the region's elements whose subdomain in this geometry has the icon's element
			// index. For example, with subdomain ids 3 and 7, a reach of index 7 gives a count of
			// 1, which means membership.
			long counter = wqRegion.getElements().stream().filter(e -> {
				if (e.getSubDomain(rssWQGeometry).getElementId()==element.getIndex()){
					return true;
				}
				return false;
			}).count();
			if (counter > 0){
				// If this region is default, we will skip.
				WQRegion defaultRegion = regionSet.getDefaultRegion();
				// Identity comparison: an element in the default region gets no tint, even though
				// it was found.
				if (defaultRegion == wqRegion) {
					return null;
				} else {
					// Create a color based on this region's id
					Color color = colorContour.getColor(wqRegion.getId());
					// Keeps the contour's RGB and replaces its alpha with the configured one; for
					// example, an alpha of 128 draws the region color half transparent.
					return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
				}
			}
		}
		// An element that belongs to no region also gets null, so the caller falls back to the
		// untinted style.
		return null;
	}

	@Override
	public RssSystemDPReservoirData getReservoirDrawData(ReservoirElement reservoirElement) {
		Color color = findRegionColor(reservoirElement);
		if (color != null) {
			reservoirDrawData.drawColor = color;
			reservoirDrawData.fillColor = color;
			// The outline is a darker shade of the fill so the icon edge stays visible against its
			// own color.
			reservoirDrawData.outlineColor = color.darker();
			return reservoirDrawData;
		} else {
			return RssSystemDPReservoirData.getDefaultData();
		}
	}

	@Override
	public RssSystemDPReachData getReachDrawData(ReachElement reachElement) {
		Color color = findRegionColor(reachElement);
		if (color != null) {
			// Reach data gets only fill and outline colors, unlike reservoir data, which also has
			// drawColor set.
			reachDrawData.fillColor = color;
			reachDrawData.outlineColor = color.darker();
			return reachDrawData;
		} else {
			return RssSystemDPReachData.getDefaultData();
		}
	}

}
