/*
 * Handles a check-box menu item for one results view. When the item becomes checked, it reloads
 * the dialog's results panel with the output file, simulation, run and location stored on the
 * dialog plus this listener's view name, then reapplies the current unit system. A load failure is
 * shown to the user as an error rather than thrown, and unchecking the item does nothing.
 */
package hec.rss.wq.client.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;

import rma.services.ServiceLookup;
import rma.util.RMAIO;

final class ResultsViewSelectListener implements ActionListener {

		private WaterQualityResultsContourDialog dialog;
		private String viewName;

		public ResultsViewSelectListener(WaterQualityResultsContourDialog dialog, String viewName) {
			this.dialog = dialog;
			this.viewName = viewName;
		}

		@Override
		public final void actionPerformed(ActionEvent event) {
			boolean newSelection = ((JCheckBoxMenuItem) event.getSource()).isSelected();
			if (!newSelection)// deselection is ignored
			{
				return;
			}
			try {
				dialog._resultsPanel.setData(dialog._outputFile, dialog._simulationName, dialog._rssRun, dialog._location, viewName);
				ServiceLookup.getUnitsDisplayService().updateUnitSystem(dialog._resultsPanel);
			} catch (IOException ex) {
				RMAIO.postError(dialog, ex.getMessage());
			}
		}

	
}
