/* Stand-in for the maker's interface rma.swing.ClosableDialog (not obtainable): a marker for
 * dialogs that close through their command buttons. Own code, written from the callers. */
package rma.swing;

public interface ClosableDialog
{
}
