/*
 * Handles the closing of the DSS record selector. It stores the selector frame's directory in user
 * preferences under "lastDirectory", even when the dialog was cancelled. It then passes any
 * selected containers to the panel and runs its selected-path action.
 */
package hec.rss.wq.dataSources.dss;

import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;
import hec.io.DataContainer;

import java.util.List;
import java.util.prefs.Preferences;

final class DssListSelectorListener implements DSSListSelectorParent {
	
	private BaseDssPanel panel;

	DssListSelectorListener(BaseDssPanel panel) {
		this.panel = panel;
	}

	public final void dssListSelectorClosed( boolean isCancelled, DSSListSelector selector) {

		if ( panel._selectFrame != null) {
            Preferences pref = Preferences.userNodeForPackage(getClass());
            pref.put("lastDirectory", panel._selectFrame.getDirectory());
        }
		
		List<DataContainer> containerList[] = selector.getSelectedDataContainers();
		// A null or empty selection stops here, leaving the panel's data and path action
		// untouched.
		if ( containerList == null || containerList.length == 0) return;
		
		panel.setDataContainer(containerList);
		
		if (panel._selectedPathAction != null) {
			panel._selectedPathAction.run();
		}
	}
}
