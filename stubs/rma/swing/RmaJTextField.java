/* Stand-in for the maker's class rma.swing.RmaJTextField (not obtainable): a JTextField with a
 * modified flag. Own code, written from the callers: any change of the text marks the field
 * modified, and a change typed by the user also marks the nearest modifiable ancestor. */
package rma.swing;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.Document;

import rma.lang.Modifiable;

public class RmaJTextField extends JTextField implements Modifiable
{
	private boolean _modified;
	private boolean _emptyOk = true;

	public RmaJTextField()
	{
		this(null, null, 0);
	}

	public RmaJTextField(int columns)
	{
		this(null, null, columns);
	}

	public RmaJTextField(String text)
	{
		this(null, text, 0);
	}

	public RmaJTextField(String text, int columns)
	{
		this(null, text, columns);
	}

	public RmaJTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
		_modified = false;
		ModifiedSupport.watchText(this, () -> _modified = true);
		setInputVerifier(new InputVerifier()
		{
			@Override
			public boolean verify(JComponent input)
			{
				return isInputValid();
			}

			@Override
			public boolean shouldYieldFocus(JComponent source, JComponent target)
			{
				boolean ok = verify(source);
				if (!ok)
				{
					Toolkit.getDefaultToolkit().beep();
				}
				return ok;
			}
		});
	}

	/** True when the text is acceptable: here, when it is not empty or may be empty. */
	boolean isInputValid()
	{
		return _emptyOk || !getText().trim().isEmpty();
	}

	boolean isEmptyOk()
	{
		return _emptyOk;
	}

	/** With false, the field keeps the focus while it is empty. */
	public void setEmptyOk(boolean emptyOk)
	{
		_emptyOk = emptyOk;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}
}
