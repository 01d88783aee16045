/*
 * Wraps a model element for display, showing the name that the dialog's selected network gives the
 * element's display name. The network is read each time toString runs, so labels follow network
 * changes.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.model.Element;

final class ElementDisplayItem {

	final Element element;
	private ObsStationMappingSelectionDialog dialog;

	public ElementDisplayItem(ObsStationMappingSelectionDialog dialog, Element element) {
		this.dialog = dialog;
		this.element = element;
	}

	@Override
	public final String toString() {
		String name = this.element.getDisplayName();
		return this.dialog._selectedNetwork.getNameForKeyString(name);		
	}

}
