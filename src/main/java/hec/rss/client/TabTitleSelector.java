/*
 * Selects, when run, the first tab of the panel's tabbed pane whose title starts with the given
 * prefix.
 */
package hec.rss.client;

/**
 * Changes the Tab in the TabbedPane by tab title. Runnable implementation.
 *
 * @see AltTimeSeriesContainerPanel
 */
final class TabTitleSelector implements Runnable {

	private String tabTitlePrefix;
    private AltTimeSeriesContainerPanel panel;


    TabTitleSelector(AltTimeSeriesContainerPanel alternativePanel, String titlePrefix) {
        panel = alternativePanel;
        tabTitlePrefix = titlePrefix;
    }

	public final void run() {

    	// Tabs are scanned in index order and the scan stops at the first match; with no match the
    	// current selection is unchanged.
    	for (int i = 0; i < panel._tabbedPane.getTabCount(); i++) {
    	    String tabTitle = panel._tabbedPane.getTitleAt(i);
    	    if (tabTitle.startsWith(tabTitlePrefix)) {
    	        panel._tabbedPane.setSelectedIndex(i);
    	        break;
    	    }
    	}
    }
}
