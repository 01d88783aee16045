/* Stand-in for the maker's interface rma.swing.event.TableChangeListener (not obtainable): told of
 * the edits an RmaJTable makes to its data. Own code, written from the callers. */
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent e);
}
