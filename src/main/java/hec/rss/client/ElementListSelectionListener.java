/*
 * Keeps the edit and delete menu items of an ElementListReport, and the map, in step with the
 * table selection. Edit is enabled first. Delete is enabled only for report types 0 to 2 while the
 * current module is an RSimNetworkMode. The map is then updated through the system glyph, or
 * through the simulation run glyph when there is no system glyph.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.map.MapGlyph;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ElementListSelectionListener implements ListSelectionListener {

	private ElementListReport report = null;

	ElementListSelectionListener(ElementListReport report) {
		this.report = report;
	}

	//should update the map based on selection change
	@Override
	public final void valueChanged(ListSelectionEvent E) {
		//check to see if new selection is done
		if (E.getValueIsAdjusting()) {
			return;
		}

		MapGlyph selectedGlyph = ClientApp.frame().getMapPanel().findGlyphOfClass(RssSystemGlyph.class.getName());
		report._editMenuItem.setEnabled(true);

		// only these report types allow deletion, and only in the network module
		if ((report._type == 2
				|| report._type == 1 || report._type == 0) && ClientApp.frame().getCurrentModule() instanceof RSimNetworkMode) {
			report._deleteMenuItem.setEnabled(true);
		}

		// This no-selection check runs after the enabling steps, so it overrides them.
		if (report.cpTable.getSelectedRow() == -1) {
			report._deleteMenuItem.setEnabled(false);
			report._editMenuItem.setEnabled(false);
		}

		if (selectedGlyph == null) {
			selectedGlyph = ClientApp.frame().getMapPanel()
					.findGlyphOfClass(SimulationRunGlyph.class.getName());
		}
		if (selectedGlyph != null) {
			selectedGlyph.clearSelection();
			report.updateMap(selectedGlyph);
		}
	}
}
