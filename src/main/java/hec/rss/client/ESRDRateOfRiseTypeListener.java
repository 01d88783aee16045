/*
 * Handles a choice of the rate-of-rise parameter type. It runs the same tableParameterTypeAction
 * as ESRDInflowsTypeListener; only the edit button label differs.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ESRDRateOfRiseTypeListener implements ActionListener {

	private ESRDCurvesPanel panel = null;

	ESRDRateOfRiseTypeListener(ESRDCurvesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        panel.tableParameterTypeAction();
        panel._editEsrdInflowsButton.setText("Edit Rate of Rise for ESRD Curves...");
	}
}
