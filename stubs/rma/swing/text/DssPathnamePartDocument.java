/* Stand-in for the maker's class rma.swing.text.DssPathnamePartDocument (not obtainable): a document
 * for one part of a record pathname, which may not hold '/' or control characters. Own code, written
 * from the callers. */
package rma.swing.text;

public class DssPathnamePartDocument extends RestrictedDocument
{
	public DssPathnamePartDocument()
	{
		super();
	}

	@Override
	boolean accepts(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '/' || Character.isISOControl(c))
			{
				return false;
			}
		}
		return true;
	}
}
