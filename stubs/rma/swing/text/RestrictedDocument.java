/* Part of the stand-in for the maker's package rma.swing.text (not obtainable): the shared base of
 * the input-restricting documents. Own code. */
package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

abstract class RestrictedDocument extends PlainDocument
{
	/** True when text, the whole content after an edit, may stand. */
	abstract boolean accepts(String text);

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.isEmpty())
		{
			return;
		}
		String current = getText(0, getLength());
		if (!accepts(current.substring(0, offset) + str + current.substring(offset)))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.insertString(offset, str, a);
	}

	@Override
	public void remove(int offset, int length) throws BadLocationException
	{
		String current = getText(0, getLength());
		String after = current.substring(0, offset) + current.substring(offset + length);
		// Emptying the field is always allowed.
		if (!after.isEmpty() && !accepts(after))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.remove(offset, length);
	}
}
