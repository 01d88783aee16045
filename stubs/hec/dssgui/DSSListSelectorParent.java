/* Stand-in for the maker's interface hec.dssgui.DSSListSelectorParent (not obtainable): the
 * callback of a DSSListSelector. Own code, written from the project's implementors. */
package hec.dssgui;

public interface DSSListSelectorParent
{
	/**
	 * Called when the selector closes: canceled is true when the user closed it without choosing;
	 * the selector's getSelectionList() and getSelectedDataContainers() then give the choice.
	 */
	void dssListSelectorClosed(boolean canceled, DSSListSelector selector);
}
