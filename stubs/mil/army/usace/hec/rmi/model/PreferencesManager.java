/* Stand-in for the maker's class mil.army.usace.hec.rmi.model.PreferencesManager (not obtainable):
 * reads and writes preference files by name. Own code, written from the callers: the files live
 * under a preferences directory, the system property "prefs.dir" or else ".rmi-prefs" in the
 * user's home directory; scope 0 (and the calls without a scope) is that directory itself, any
 * other scope n its sub-directory "scope" + n. A name may hold sub-directories ("rss/x.txt"). */
package mil.army.usace.hec.rmi.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PreferencesManager
{
	private PreferencesManager()
	{
	}

	/** A reader of the user's preference file, or null when there is none. */
	public static BufferedReader getBufferedReader(String name)
	{
		return getBufferedReader(0, name);
	}

	/** A reader of the preference file in the scope, or null when there is none. */
	public static BufferedReader getBufferedReader(int scope, String name)
	{
		File file = file(scope, name);
		if (file == null || !file.isFile())
		{
			return null;
		}
		try
		{
			return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** A writer that replaces the preference file in the scope, or null when it cannot be made. */
	public static BufferedWriter getBufferedWriter(int scope, String name)
	{
		File file = file(scope, name);
		if (file == null)
		{
			return null;
		}
		try
		{
			File dir = file.getParentFile();
			if (dir != null)
			{
				Files.createDirectories(dir.toPath());
			}
			return Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static File file(int scope, String name)
	{
		if (name == null || name.isEmpty())
		{
			return null;
		}
		String base = System.getProperty("prefs.dir");
		File dir = base != null ? new File(base) : new File(System.getProperty("user.home"), ".rmi-prefs");
		if (scope != 0)
		{
			dir = new File(dir, "scope" + scope);
		}
		return new File(dir, name);
	}
}
