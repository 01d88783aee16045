/* Stand-in for the maker's class hec.event.FileSelectedEvent (not obtainable): the event a file
 * selector sends when a file has been chosen. Own code, written from the callers. */
package hec.event;

import java.io.File;
import java.util.EventObject;

public class FileSelectedEvent extends EventObject
{
	private final File _file;

	public FileSelectedEvent(Object source, File file)
	{
		super(source);
		_file = file;
	}

	/** The chosen file. */
	public File getFile()
	{
		return _file;
	}
}
