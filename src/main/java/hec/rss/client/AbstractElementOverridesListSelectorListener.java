/*
 * Receives the result of a DSS list selector and hands the chosen pathnames to the element
 * overrides panel.
 */
package hec.rss.client;

import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;

import java.util.Vector;

/**
 * A listener which is notified when the DSS list selector is closed.
 * @see DSSListSelectorParent
 * @see DSSListSelector
 */
final class AbstractElementOverridesListSelectorListener implements DSSListSelectorParent
{
	private AbstractElementOverridesPanel panel;
	
	AbstractElementOverridesListSelectorListener( AbstractElementOverridesPanel __panel)
	{
		panel = __panel;
	}
	/**
	 * When the List selector is done, it calls this method.  If the
	 * selection list is not empty, the selected pathnames are passed to the panel.
	 * @param canceled <i>true</i> if adding was canceled.
	 * @param selector the widget that's being watched.
	 */
	public final void dssListSelectorClosed( boolean canceled, DSSListSelector selector)
	{
		Vector vector = selector.getSelectionList();
		// A canceled close is ignored; otherwise the selection list decides what happens. A null
		// or empty list leaves the panel unchanged, so closing with nothing chosen never clears
		// existing pathnames.
		if (!canceled && vector != null && vector.size() > 0)
			panel.setDSSPathname(vector);
	}
}
