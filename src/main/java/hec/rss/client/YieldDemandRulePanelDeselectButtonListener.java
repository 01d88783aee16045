/*
 * Calls updateDeselectButtonStateAction for each list selection event, whether or not the
 * selection is still adjusting.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class YieldDemandRulePanelDeselectButtonListener implements
    ListSelectionListener {
    YieldDemandRulePanelDeselectButtonListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void valueChanged(ListSelectionEvent event) {
        m_panel.updateDeselectButtonStateAction();
    }
}
