/*
 * Responds to the reservoir combo box in a ColdWaterPoolVolumeDialog by refilling the dialog's
 * form for the chosen reservoir name.
 */
package hec.rss.wq.client.results;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import rma.util.RMAIO;

final class ReservoirSelectionListener implements ActionListener {
	
	private ColdWaterPoolVolumeDialog dialog;

	ReservoirSelectionListener(ColdWaterPoolVolumeDialog dialog) {
		this.dialog = dialog;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
        // try to fill the form with results for the selected reservoir
        String selectedReservoir = (String) dialog._reservoirComboBox.getSelectedItem();
        // An empty selection is ignored, so no form fill is attempted.
        if (selectedReservoir == null) {
            return;
        }
        try {
            dialog.fillForm(selectedReservoir);
        } catch (IOException ex) {
            // A read failure is shown to the user as an error message over the dialog instead of
            // being propagated.
            RMAIO.postError(dialog, ex.getMessage());
        }
    }
}
