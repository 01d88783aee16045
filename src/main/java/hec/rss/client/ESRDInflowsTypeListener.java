/*
 * Handles a choice of the inflows parameter type: the panel first updates its table for the type,
 * then the edit button label is set to match.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ESRDInflowsTypeListener implements ActionListener {

	private ESRDCurvesPanel panel = null;

	ESRDInflowsTypeListener(ESRDCurvesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        panel.tableParameterTypeAction();
        panel._editEsrdInflowsButton.setText("Edit Inflows for ESRD Curves...");
	}
}
