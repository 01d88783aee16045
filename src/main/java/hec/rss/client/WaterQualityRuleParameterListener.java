/*
 * On each selection of the parameter item, runs controlParameterChanged on the rule panel and then
 * flags it modified; deselection events are dropped.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaterQualityRuleParameterListener implements ItemListener {
    WaterQualityRuleParameterListener(WaterQualityRulePanel panel) {
        m_panel = panel;
    }

    private WaterQualityRulePanel m_panel;

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        m_panel.controlParameterChanged();
        m_panel.setModified(true);
    }
}
