/* Part of the stand-in for the maker's remote services (not obtainable): the file manager that
 * RmiFileManager names, working in-process on local files. Own code, written from the callers of
 * RmiFileManager. A relative path is taken against the base directory (the open workspace's, set
 * by the host), or the working directory when none is set. */
package mil.army.usace.hec.rmi.server;

import hec.io.FilePath;
import hec.io.Identifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

import mil.army.usace.hec.rmi.csinterface.RmiFileManager;
import mil.army.usace.hec.rmi.io.HecFileImpl;

public class LocalFileManager implements RmiFileManager
{
	private volatile String _baseDirectory;

	public LocalFileManager()
	{
	}

	/** The directory against which relative paths are taken (null: the working directory). */
	public void setBaseDirectory(String directory)
	{
		_baseDirectory = directory;
	}

	private File file(String path)
	{
		File file = new File(path);
		if (!file.isAbsolute() && _baseDirectory != null)
		{
			file = new File(_baseDirectory, path);
		}
		return file;
	}

	/** Sets the identifier's file (a HecFileImpl for its path) and gives the identifier back. */
	private Identifier withFile(Identifier id, File file)
	{
		id.setFile(new HecFileImpl(new FilePath(file.getPath())));
		return id;
	}

	@Override
	public Identifier openFile(String user, Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		File file = file(id.getPath());
		if (id.isDirectory())
		{
			return file.isDirectory() ? withFile(id, file) : null;
		}
		return file.isFile() ? withFile(id, file) : null;
	}

	@Override
	public Identifier newFile(String user, Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		File file = file(id.getPath());
		try
		{
			if (id.isDirectory())
			{
				Files.createDirectories(file.toPath());
				return withFile(id, file);
			}
			File dir = file.getAbsoluteFile().getParentFile();
			if (dir != null)
			{
				Files.createDirectories(dir.toPath());
			}
			if (!file.createNewFile())
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		return withFile(id, file);
	}

	@Override
	public boolean fileExists(String path)
	{
		return path != null && file(path).exists();
	}

	@Override
	public boolean deleteFile(String path)
	{
		if (path == null)
		{
			return false;
		}
		try
		{
			return Files.deleteIfExists(file(path).toPath());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public boolean copyFile(Identifier from, Identifier to)
	{
		if (from == null || to == null || from.getPath() == null || to.getPath() == null)
		{
			return false;
		}
		File source = file(from.getPath());
		File target = file(to.getPath());
		if (!source.isFile())
		{
			return false;
		}
		try
		{
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null)
			{
				Files.createDirectories(dir.toPath());
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public String[] list(String directory, String pattern)
	{
		File[] files = matching(directory, pattern);
		if (files == null)
		{
			return null;
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			names[i] = files[i].getName();
		}
		return names;
	}

	@Override
	public Vector<Identifier> getRemoteFileIDList(String user, String directory, String pattern)
	{
		File[] files = matching(directory, pattern);
		if (files == null)
		{
			return null;
		}
		Vector<Identifier> ids = new Vector<>();
		for (File file : files)
		{
			ids.add(withFile(new Identifier(file.getPath()), file));
		}
		return ids;
	}

	/** The plain files of the directory whose names match the pattern, sorted by name. */
	private File[] matching(String directory, String pattern)
	{
		if (directory == null)
		{
			return null;
		}
		File dir = file(directory);
		Pattern regex = wildcard(pattern);
		File[] files = dir.listFiles(f -> f.isFile() && (regex == null || regex.matcher(f.getName()).matches()));
		if (files != null)
		{
			Arrays.sort(files);
		}
		return files;
	}

	/** A file-name pattern with * and ? as a regular expression; null when it matches everything. */
	private static Pattern wildcard(String pattern)
	{
		if (pattern == null || pattern.isEmpty() || "*".equals(pattern) || "*.*".equals(pattern))
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(sb.toString());
	}
}
