/*
 * Forwards the inflow time-series option action to ESRDCurvesPanel.inflowTimeSeriesOptionAction
 * and keeps no state of its own.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ESRDInflowOptionListener implements ActionListener {

	private ESRDCurvesPanel panel = null;

	ESRDInflowOptionListener(ESRDCurvesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        panel.inflowTimeSeriesOptionAction();
	}
}
