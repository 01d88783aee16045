/* Stand-in for the maker's interface rma.swing.RmaValidComponent (not obtainable): a component that
 * can check its own input. Own code, written from the callers. */
package rma.swing;

public interface RmaValidComponent
{
	/** True when the input is acceptable; with showError the component tells the user why not. */
	boolean isValid(boolean showError);

	/** Checks the input, telling the user of a problem. */
	default boolean validateComponent()
	{
		return isValid(true);
	}
}
