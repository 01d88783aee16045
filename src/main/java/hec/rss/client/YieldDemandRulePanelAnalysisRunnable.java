/*
 * When run, calls the editor's isYieldAnalysisSelected and discards any result.
 */
package hec.rss.client;

final class YieldDemandRulePanelAnalysisRunnable implements Runnable {
    YieldDemandRulePanelAnalysisRunnable(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void run() {
        m_panel._editor.isYieldAnalysisSelected();
    }
}
