/*
 * Listens for the create-region dialog's ReturnStatus change and, unless the new status equals 0,
 * builds a region from the name, description and selected sub domains in a CreateNewRegionPanel.
 * Each selected sub domain is mapped to its SubDomainRef, removed from every non-default region
 * and added to the newly created region. The map glyph's selection is then cleared and the
 * geometry flagged modified.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class is responsible for moving the selected items from the SubDomain list into a newly created Region.
 */
final class RegionCreateListener implements PropertyChangeListener 
{
	private CreateNewRegionPanel panel;
	/**
	 * Raw map from SubDomain to SubDomainRef; a sub domain with no entry yields a null ref in the
	 * moved list.
	 */
	private Map subDomainRefs;
	private WQRegionSet regionSet;
	private WqGeometry geometry;
	private GeometryMapGlyph glyph;

	RegionCreateListener(GeometryMapGlyph glyph, CreateNewRegionPanel panel, Map subDomainRefs, WQRegionSet regionSet, WqGeometry geometry) 
	{
		this.glyph = glyph;
		this.panel = panel;
		this.subDomainRefs = subDomainRefs;
		this.regionSet = regionSet;
		this.geometry = geometry;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) 
	{
		// Events for any other property are ignored.
		if(evt.getPropertyName().equals("ReturnStatus"))
		{
			// The status is compared with the boxed Integer 0, and equality ends the handler
			// without changes; a null new value throws NullPointerException.
			if(evt.getNewValue().equals(0)==true)
			{
				return;
			}
			
			String name = panel.getName();
			String description = panel.getDescription();
			List<SubDomain> subDomains;
			subDomains = panel.getSelectedItems();
			
			// get the subdomain refs from the selected subdomains
			List<SubDomainRef> subDomainRefs = subDomains.stream().map(s -> (SubDomainRef) this.subDomainRefs.get(s)).collect(Collectors.toList());

			
			// find region that contains the selected item and unassign it from
			// this region
			regionSet.getRegions().stream().filter(r -> r != regionSet.getDefaultRegion()).forEach(r -> r.removeAll(subDomainRefs));
			regionSet.getRegions();
			
			// create new region, move selected items into it
			WQRegion region = regionSet.createRegion(name, description);
			// Refs were removed from every region except the default one first, so each moved sub
			// domain is now in the new region and in no other non-default region; the default
			// region keeps its refs.
			region.addAll(subDomainRefs);

			// Clearing the map selection and flagging the geometry modified happen only after the
			// region has been filled.
			glyph.clearSelection();
			geometry.setModified(true);
		}
	}

}
