/* Stand-in for the maker's class hec.clientapp.io.RmiProgessLogFileWriter (not obtainable; the
 * name is spelled so): the log file of a compute's progress messages, kept with the background
 * colour the progress window shows them on. Own code, written from the callers, which only create
 * it on the log file. */
package hec.clientapp.io;

import hec.io.HecFile;

public class RmiProgessLogFileWriter
{
	private final HecFile _file;
	private final String _backgroundColor;

	public RmiProgessLogFileWriter(HecFile file, String backgroundColor)
	{
		_file = file;
		_backgroundColor = backgroundColor;
	}
}
