/* Stand-in for the maker's interface hec.event.FileSelectedListener (not obtainable): told when a
 * file selector has a file chosen. Own code, written from the callers. */
package hec.event;

import java.util.EventListener;

public interface FileSelectedListener extends EventListener
{
	void fileSelected(FileSelectedEvent event);
}
