/* Stand-in for the maker's interface hec.event.ModifiableListener (not obtainable): told when a
 * Modifiable's modified flag changes. Own code, written from the callers. */
package hec.event;

import java.util.EventListener;

import rma.lang.Modifiable;

public interface ModifiableListener extends EventListener
{
	void modifiedStateChanged(Modifiable source, boolean modified);
}
