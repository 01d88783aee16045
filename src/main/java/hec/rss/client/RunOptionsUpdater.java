/*
 * A Runnable that loads an alternative's run options into the run option panel: the compute flags,
 * the log level, the flow compute type and the hotstart state.
 */
package hec.rss.client;

import hec.rss.model.RssAlt;

final class RunOptionsUpdater implements Runnable {

    private RssAlt alt;
    private RssRunOptionPanel panel;

    RunOptionsUpdater(RssRunOptionPanel panel, RssAlt alt) {
        this.panel = panel;
        this.alt = alt;
    }

    public final void run() {
        // Modified events are turned off while the widgets are set from code, and turned back on
        // at the end, so loading values does not count as a user edit.
        panel.setIgnoreModifiedEvents(true);
        panel._computeUnreg.setSelected(panel._alt.getComputeUnReg());
        panel._computeHoldouts.setSelected(panel._alt.getComputeHoldout());
        // The combo index is the log level minus one, so level 1 selects the first entry.
        panel._logLevel.setSelectedIndex(panel._alt.getLogLevel() - 1);
        // doClick(0) fires each radio button's action with no press delay. Type 1 selects
        // per-average flows, type 2 selects instantaneous flows, and any other value selects the
        // default flows.
        switch (panel._alt.getFlowComputeType()) {
            case 1:
                panel._computePerAvgFlows.doClick(0);
                break;
            case 2:
                panel._computeInstFlows.doClick(0);
                break;
            default:
                panel._computeDefaultFlows.doClick(0);
                break;
        }
        boolean isHotstarting = this.alt.getHotstartOptions().isEnabled();
        panel._useHotstartCheck.setSelected(isHotstarting);
        // the hotstart tab is enabled for the alternative now shown
        panel.setHotstartTabState();
        panel.setIgnoreModifiedEvents(false);
    }
}
