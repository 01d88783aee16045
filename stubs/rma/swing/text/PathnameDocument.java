/* Stand-in for the maker's class rma.swing.text.PathnameDocument (not obtainable): a document for a
 * file path. Own code, written from the callers: it refuses control characters and * ? " < > |;
 * a drive letter's ':' and the '\' separator only with setAllowWindowsPath(true); a character added
 * with addAllowableChar is allowed anywhere (position -1) or at its one position. */
package rma.swing.text;

import java.util.HashMap;
import java.util.Map;

public class PathnameDocument extends RestrictedDocument
{
	private static final String NOT_ALLOWED = "*?\"<>|";

	private boolean _allowWindowsPath;
	/** Extra allowed characters and their position (-1: anywhere). */
	private final Map<Character, Integer> _allowed = new HashMap<>();

	public PathnameDocument()
	{
		super();
	}

	/** Allows c at position (-1: anywhere). */
	public void addAllowableChar(char c, int position)
	{
		_allowed.put(c, position);
	}

	/** With true, a drive letter ("C:") and '\' separators are allowed. */
	public void setAllowWindowsPath(boolean allow)
	{
		_allowWindowsPath = allow;
	}

	@Override
	boolean accepts(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			Integer position = _allowed.get(c);
			if (position != null && (position < 0 || position == i))
			{
				continue;
			}
			if (Character.isISOControl(c) || NOT_ALLOWED.indexOf(c) >= 0)
			{
				return false;
			}
			if (c == ':' && !(_allowWindowsPath && i == 1 && Character.isLetter(text.charAt(0))))
			{
				return false;
			}
			if (c == '\\' && !_allowWindowsPath)
			{
				return false;
			}
		}
		return true;
	}
}
