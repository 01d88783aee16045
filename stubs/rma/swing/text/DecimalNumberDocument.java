/* Stand-in for the maker's class rma.swing.text.DecimalNumberDocument (not obtainable): a document
 * that holds only a decimal number (a leading sign, digits, one decimal point, an exponent). Own
 * code, written from the callers. */
package rma.swing.text;

public class DecimalNumberDocument extends RestrictedDocument
{
	public DecimalNumberDocument()
	{
		super();
	}

	@Override
	boolean accepts(String text)
	{
		return text.matches("[-+]?\\d*(\\.\\d*)?([eE][-+]?\\d*)?");
	}
}
