/*
 * Treats closing the mapping selection dialog from its window frame as a cancel by calling the
 * dialog's cancelAction.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowCloseAdapter extends WindowAdapter {

	private ObsStationMappingSelectionDialog dialog;
	
	DialogWindowCloseAdapter(ObsStationMappingSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		this.dialog.cancelAction();
	}

}
