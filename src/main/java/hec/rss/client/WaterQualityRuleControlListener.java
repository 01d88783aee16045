/*
 * Ignores deselection events; each selection of the control item makes the rule panel run
 * controlParameterChanged and then marks the panel modified.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaterQualityRuleControlListener implements ItemListener {
    WaterQualityRuleControlListener(WaterQualityRulePanel panel) {
        m_panel = panel;
    }

    private WaterQualityRulePanel m_panel;

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        m_panel.controlParameterChanged();
        m_panel.setModified(true);
    }
}
