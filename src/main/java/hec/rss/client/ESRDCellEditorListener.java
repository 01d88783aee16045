/*
 * Replots the elevation-release data of an ESRDCurvesPanel each time a table cell edit is
 * committed.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class ESRDCellEditorListener implements CellEditorListener {

	private ESRDCurvesPanel panel = null;

	ESRDCellEditorListener(ESRDCurvesPanel panel) {
		this.panel = panel;
	}

	/**
	 * A cancelled edit leaves the table unchanged, so nothing is replotted.
	 */
	@Override
	public final void editingCanceled(ChangeEvent E) {
    }

	@Override
	public final void editingStopped(ChangeEvent E) {
        panel.elevReleaseReplot();
    }
}
