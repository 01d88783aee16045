/* Stand-in for the maker's class rma.swing.text.IntegerDocument (not obtainable): a document that
 * holds only a whole number, not below a minimum when one is set. Own code, written from the
 * callers. */
package rma.swing.text;

public class IntegerDocument extends RestrictedDocument
{
	private long _min = Long.MIN_VALUE;

	public IntegerDocument()
	{
		super();
	}

	/** Numbers below min are refused (and a minus sign when min is not negative). */
	public void setMin(int min)
	{
		_min = min;
	}

	@Override
	boolean accepts(String text)
	{
		if (!text.matches("[-+]?\\d*"))
		{
			return false;
		}
		if (text.startsWith("-") && _min >= 0)
		{
			return false;
		}
		String digits = text.replaceFirst("^[-+]", "");
		if (digits.isEmpty())
		{
			return true;
		}
		try
		{
			return Long.parseLong(text.startsWith("+") ? digits : text) >= _min;
		}
		catch (NumberFormatException e)
		{
			// too many digits for a number
			return false;
		}
	}
}
