/*
 * Receives the close callback of a DSSListSelector and copies the chosen data containers into a
 * BaseDssPanel, marking the panel modified.
 */
package hec.rss.client;

import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;

import java.util.List;
import java.util.prefs.Preferences;

final class DssListSelectorListener
    implements DSSListSelectorParent
{
	private BaseDssPanel _dssPanel;


	DssListSelectorListener(
		BaseDssPanel adaptee)
	{
		_dssPanel = adaptee;
	}

    public final void dssListSelectorClosed(
		boolean canceled,
		DSSListSelector selector)
    {
        if (_dssPanel._selectFrame != null)
        {
            // The directory is saved to user preferences whenever a select frame exists, even if
            // the selector was canceled or nothing was chosen.
            Preferences prefs = Preferences.userNodeForPackage(getClass());
            prefs.put("lastDirectory", _dssPanel._selectFrame.getDirectory());
        }
        List[] dcatArray = selector.getSelectedDataContainers();
        // A null or empty selection leaves the panel's data and modified flag untouched.
        if (dcatArray == null || dcatArray.length == 0)
        {
            return;
        }
        _dssPanel.setDataContainer(dcatArray);
        _dssPanel.setModified(true);	// user has changed it
    }
}
