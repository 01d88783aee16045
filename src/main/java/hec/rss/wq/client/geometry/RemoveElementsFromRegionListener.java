/*
 * Removes chosen subdomains from their regions after the dialog returns a non-zero status, then
 * repaints the map. The panel supplies a map from each region to a list of objects. The second
 * entry of that list holds the subdomains to drop; each is turned into a reference by the geometry
 * and removed from that region.
 */
package hec.rss.wq.client.geometry;

import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.region.WQRegion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class RemoveElementsFromRegionListener implements PropertyChangeListener {

	private RemoveElementsFromRegionPanel removePanel;
	private GeometryMapGlyph glyph;
	private RssWQGeometry geometry;

	RemoveElementsFromRegionListener(GeometryMapGlyph glyph, RemoveElementsFromRegionPanel panel,
			RssWQGeometry geometry) {
		this.glyph = glyph;
		removePanel = panel;
		this.geometry = geometry;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue().equals(0)) {
			return;
		}

		// Every value list must hold at least two entries, or get(1) below throws
		// IndexOutOfBoundsException and regions not yet visited keep their subdomains.
		Map<WQRegion, List<Object>> data = removePanel.getData();
		
		Set<Map.Entry<WQRegion, List<Object>>> set = data.entrySet();
		for (Map.Entry<WQRegion, List<Object>> entry : set) {
			WQRegion region = entry.getKey();
			List<Object> objects = entry.getValue();
			// the second entry holds the subdomains to remove from the region
			List<SubDomain> subdomains = (List<SubDomain>) objects.get(1);
			List<WQSubDomainRef> elems = subdomains.stream().map(e -> geometry.buildRef(e)).collect(Collectors.toList());
			region.removeAll(elems);
		}
		// The repaint runs once, after every region has changed, so the map shows the final
		// membership.
		glyph._mapPanel.paintMap();
	}

}
