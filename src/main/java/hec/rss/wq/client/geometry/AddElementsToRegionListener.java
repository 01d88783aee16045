/*
 * Moves the elements left in the panel's selected list into the region chosen on the panel once
 * the dialog reports a non-zero status. Each element is turned into a subdomain reference by the
 * geometry. Those references are removed from every region except the set's default region and then
 * added to the destination. Afterwards, the destination is the only non-default region that holds
 * them.
 */
package hec.rss.wq.client.geometry;

import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.Extent;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class AddElementsToRegionListener implements PropertyChangeListener {

	private AddElementToRegionPanel addPanel;
	private List elements;
	private RssWQGeometry geometry;
	private WQRegionSet regionSet;

	AddElementsToRegionListener(AddElementToRegionPanel panel, List elements, RssWQGeometry geometry,
			WQRegionSet regionSet) {
		addPanel = panel;
		this.elements = elements;
		this.geometry = geometry;
		this.regionSet = regionSet;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue().equals(0)) {
			return;
		}

		elements = addPanel.getSelectedSubDomains();
		WQRegion dest = addPanel.getSelectedRegion();

		// Every entry in elements must be a SubDomain, or the cast throws before any region is
		// changed.
		List subdomains = (List)elements.stream().map(e -> geometry.buildRef((SubDomain) e))
				.collect(Collectors.toList());

		Set<WQSubDomainRef> ids = new HashSet<>();
		ids.addAll(subdomains);

		Extent ext = geometry.getGeometryExtent();
		Collection<SubDomainRef> subrefs = ext.getElements();

		for (SubDomainRef subdomainRef : subrefs) {
		    ids.add((WQSubDomainRef) subdomainRef);
		}

		// The default region is skipped, so the elements stay in it while leaving every other
		// region, including the destination before it is refilled.
		regionSet.getRegions().stream().filter(r -> (r != regionSet.getDefaultRegion()))
		.forEach(r -> r.removeAll(subdomains));
		
		dest.addAll(subdomains);

	}

}
