/* Stand-in for the maker's class rma.swing.text.FilenameDocument (not obtainable): a document for a
 * file name, refusing the characters file systems do not allow in one. Own code, written from the
 * callers. */
package rma.swing.text;

public class FilenameDocument extends RestrictedDocument
{
	private static final String NOT_ALLOWED = "\\/:*?\"<>|";

	public FilenameDocument()
	{
		super();
	}

	@Override
	boolean accepts(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (NOT_ALLOWED.indexOf(c) >= 0 || Character.isISOControl(c))
			{
				return false;
			}
		}
		return true;
	}
}
