/* Stand-in for the maker's class mil.army.usace.hec.rmi.io.dbf.DbfFile (not obtainable): an open
 * dBase table file. Own code, written from the callers, which only ask for its path and close it:
 * the stand-in holds the file's path; close() releases nothing, there being no open handle. */
package mil.army.usace.hec.rmi.io.dbf;

import java.io.File;
import java.io.IOException;

public class DbfFile
{
	private final String _path;

	/** The table in the file at the path (absolute, or relative to the working directory). */
	public DbfFile(String path)
	{
		_path = new File(path).getAbsolutePath();
	}

	public String getPath()
	{
		return _path;
	}

	public void close() throws IOException
	{
	}
}
