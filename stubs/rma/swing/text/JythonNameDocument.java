/* Stand-in for the maker's class rma.swing.text.JythonNameDocument (not obtainable): a document that
 * holds only a Python identifier (a letter or underscore, then letters, digits and underscores).
 * Own code, written from the callers. */
package rma.swing.text;

public class JythonNameDocument extends RestrictedDocument
{
	public JythonNameDocument()
	{
		super();
	}

	@Override
	boolean accepts(String text)
	{
		return text.matches("[A-Za-z_][A-Za-z0-9_]*");
	}
}
