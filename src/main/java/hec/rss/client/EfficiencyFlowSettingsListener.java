/*
 * Forwards the flow settings action to EfficiencyHillCurvePanel.editFlowSettingsAction and keeps
 * no state of its own.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EfficiencyFlowSettingsListener implements ActionListener {

	private EfficiencyHillCurvePanel panel = null;

	EfficiencyFlowSettingsListener(EfficiencyHillCurvePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        panel.editFlowSettingsAction();
	}
}
