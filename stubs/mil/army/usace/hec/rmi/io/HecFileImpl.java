/* Stand-in for the maker's class mil.army.usace.hec.rmi.io.HecFileImpl (not obtainable): the file
 * behind an identifier, as the file manager hands it out; here a local file. Own code, written
 * from the callers. */
package mil.army.usace.hec.rmi.io;

import hec.io.FilePath;
import hec.io.HecFile;

public class HecFileImpl extends HecFile
{
	private static final long serialVersionUID = 1L;

	public HecFileImpl(FilePath path)
	{
		super(path);
	}
}
