/*
 * When run, calls isYieldAnalysisSelected on the WAcount panel's editor and ignores any result.
 */
package hec.rss.client;

final class YieldDemandWAcountPanelAnalysisRunnable implements Runnable {
    YieldDemandWAcountPanelAnalysisRunnable(YieldDemandWAcountPanel panel) {
        m_panel = panel;
    }

    private YieldDemandWAcountPanel m_panel;

    public final void run() {
        m_panel._editor.isYieldAnalysisSelected();
    }
}
