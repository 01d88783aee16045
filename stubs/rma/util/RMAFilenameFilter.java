/* Stand-in for the maker's class rma.util.RMAFilenameFilter (not obtainable): a file filter for
 * file choosers and directory listings that accepts files with one extension (ignoring case) and,
 * when asked, directories. Own code, written from the callers. */
package rma.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class RMAFilenameFilter extends FileFilter implements java.io.FileFilter
{
	private final String _extension;
	private final String _description;
	private boolean _acceptDirectories;

	/** extension without the dot, e.g. "shp". */
	public RMAFilenameFilter(String extension, String description)
	{
		_extension = extension.startsWith(".") ? extension.substring(1) : extension;
		_description = description;
	}

	public void setAcceptDirectories(boolean acceptDirectories)
	{
		_acceptDirectories = acceptDirectories;
	}

	@Override
	public boolean accept(File file)
	{
		if (file == null)
		{
			return false;
		}
		if (file.isDirectory())
		{
			return _acceptDirectories;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && name.substring(dot + 1).equalsIgnoreCase(_extension);
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
