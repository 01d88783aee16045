/*
 * Forwards the outlet usage option action to ESRDCurvesPanel.outletUsageOptionsAction and keeps no
 * state of its own.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ESRDOutletUsageListener implements ActionListener {

	private ESRDCurvesPanel panel = null;

	ESRDOutletUsageListener(ESRDCurvesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        panel.outletUsageOptionsAction();
    }
}
