/* Stand-in for the maker's class rma.util.RMAIO (not obtainable): path, parsing, formatting and
 * message-dialog utilities. Own code, written from the callers. Paths may use '/' or '\' as
 * separator; new paths are joined with File.separator. Text that does not parse gives the
 * undefined value of rma.util.RMAConst unless a default is passed. */
package rma.util;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.JOptionPane;

public final class RMAIO
{
	private static final int OS_UNKNOWN = 0;
	private static final int OS_WINDOWS = 1;
	private static final int OS_UNIX = 2;
	private static final int OS_MAC = 3;

	private RMAIO()
	{
	}

	// ---- paths

	/** dir and name joined by one separator; the other one when either is null or empty. */
	public static String concatPath(String dir, String name)
	{
		if (dir == null || dir.isEmpty())
		{
			return name;
		}
		if (name == null || name.isEmpty())
		{
			return dir;
		}
		int start = 0;
		while (start < name.length() && isSeparator(name.charAt(start)))
		{
			start++;
		}
		String tail = name.substring(start);
		return isSeparator(dir.charAt(dir.length() - 1)) ? dir + tail : dir + File.separator + tail;
	}

	/** The part of path before its last separator; path itself when it has none. */
	public static String getDirectoryFromPath(String path)
	{
		int sep = lastSeparator(path);
		return sep < 0 ? path : path.substring(0, sep);
	}

	/** The part of path after its last separator; path itself when it has none. */
	public static String getFileFromPath(String path)
	{
		int sep = lastSeparator(path);
		return sep < 0 ? path : path.substring(sep + 1);
	}

	/** The extension of the file named by path with its dot (".txt"), or "" when it has none. */
	public static String getFileExtension(String path)
	{
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The name of the file named by path, without directory and extension. */
	public static String getFileNameNoExtension(String path)
	{
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? name : name.substring(0, dot);
	}

	/** True for an absolute path, of this platform or of Windows (drive or UNC). */
	public static boolean isFullPath(String path)
	{
		if (path == null || path.isEmpty())
		{
			return false;
		}
		if (new File(path).isAbsolute() || isSeparator(path.charAt(0)))
		{
			return true;
		}
		return path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
				&& isSeparator(path.charAt(2));
	}

	/** True when both name the same file once made absolute and normalized. */
	public static boolean pathsEqual(String path1, String path2)
	{
		if (path1 == null || path2 == null)
		{
			return path1 == path2;
		}
		try
		{
			return normalize(path1).equals(normalize(path2));
		}
		catch (InvalidPathException e)
		{
			return path1.equals(path2);
		}
	}

	/** path relative to the directory base when it lies inside it; otherwise path unchanged. */
	public static String getRelativePath(String base, String path)
	{
		if (base == null || base.isEmpty() || path == null)
		{
			return path;
		}
		try
		{
			Path b = normalize(base);
			Path p = normalize(path);
			return p.startsWith(b) ? b.relativize(p).toString() : path;
		}
		catch (InvalidPathException e)
		{
			return path;
		}
	}

	/**
	 * A file name made from a user's name: letters, digits, '.', '-' and '_' are kept, every
	 * other character becomes '_'.
	 */
	public static String userNameToFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
		}
		return sb.toString();
	}

	/** 1 on Windows, 2 on Unix and Linux, 3 on Mac OS, 0 elsewhere. */
	public static int getOSType()
	{
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		if (os.startsWith("windows"))
		{
			return OS_WINDOWS;
		}
		if (os.startsWith("mac"))
		{
			return OS_MAC;
		}
		if (os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos") || os.contains("aix"))
		{
			return OS_UNIX;
		}
		return OS_UNKNOWN;
	}

	/**
	 * The version stamp of the running program: { version, title } from the manifest of the jar
	 * this class was loaded from, or null when it carries no version.
	 */
	public static String[] getVersionStamp()
	{
		Package pkg = RMAIO.class.getPackage();
		String version = pkg != null ? pkg.getImplementationVersion() : null;
		if (version == null)
		{
			return null;
		}
		return new String[] { version, pkg.getImplementationTitle() };
	}

	// ---- key/value lines

	/** The text of line before the first sep, trimmed; the whole line trimmed when there is no sep. */
	public static String getType(String line, String sep)
	{
		int i = line.indexOf(sep);
		return (i < 0 ? line : line.substring(0, i)).trim();
	}

	/** The text of line after the first sep, trimmed; null when there is no sep. */
	public static String getParam(String line, String sep)
	{
		int i = line.indexOf(sep);
		return i < 0 ? null : line.substring(i + sep.length()).trim();
	}

	// ---- parsing

	/** value as an int (a Number's intValue, or its text parsed); RMAConst.UNDEF_INT when it is not one. */
	public static int parseInt(Object value)
	{
		return parseInt(value, RMAConst.UNDEF_INT);
	}

	/** value as an int (a Number's intValue, or its text parsed); defaultValue when it is not one. */
	public static int parseInt(Object value, int defaultValue)
	{
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** value as a double (a Number's value, or its text parsed); RMAConst.UNDEF_DOUBLE when it is not one. */
	public static double parseDouble(Object value)
	{
		return parseDouble(value, RMAConst.UNDEF_DOUBLE);
	}

	/** value as a double (a Number's value, or its text parsed); defaultValue when it is not one. */
	public static double parseDouble(Object value, double defaultValue)
	{
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		if (value == null)
		{
			return defaultValue;
		}
		try
		{
			return Double.parseDouble(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** true or false (any case); defaultValue for other text or null. */
	public static boolean parseBoolean(String value, boolean defaultValue)
	{
		if (value != null)
		{
			String v = value.trim();
			if (v.equalsIgnoreCase("true"))
			{
				return true;
			}
			if (v.equalsIgnoreCase("false"))
			{
				return false;
			}
		}
		return defaultValue;
	}

	// ---- formatting

	/** value with exactly decimals digits after the point (no grouping, '.' as the point). */
	public static String setPrecision2(double value, int decimals)
	{
		return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
	}

	/** value as a table cell shows it: no exponent, no trailing zeros; "" when undefined. */
	public static String toTable(double value)
	{
		if (RMAConst.isUndefinedValue(value))
		{
			return "";
		}
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/** text as HTML for a Swing component: escaped, line breaks as <br>, inside <html>. */
	public static String toHtmlString(String text)
	{
		if (text == null)
		{
			return null;
		}
		if (text.regionMatches(true, 0, "<html>", 0, 6))
		{
			return text;
		}
		String body = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		return "<html>" + body + "</html>";
	}

	/** n copies of c. */
	public static StringBuffer fillString(int n, char c)
	{
		StringBuffer sb = new StringBuffer(Math.max(0, n));
		for (int i = 0; i < n; i++)
		{
			sb.append(c);
		}
		return sb;
	}

	/** text without any c. */
	public static String removeChar(String text, char c)
	{
		return text == null ? null : text.replace(String.valueOf(c), "");
	}

	/** Writes text and a line break; an I/O failure is thrown as UncheckedIOException. */
	public static void fout(BufferedWriter writer, String text)
	{
		try
		{
			writer.write(text);
			writer.newLine();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	// ---- messages

	public static void postError(Component parent, String message)
	{
		postError(parent, message, "Error");
	}

	public static void postError(Component parent, String message, String title)
	{
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void postWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/** Asks a yes/no question; the JOptionPane answer (YES_OPTION, NO_OPTION or CLOSED_OPTION). */
	public static int postYesNoMessage(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}

	// ----

	private static boolean isSeparator(char c)
	{
		return c == '/' || c == '\\';
	}

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	private static Path normalize(String path)
	{
		return Paths.get(path).toAbsolutePath().normalize();
	}
}
