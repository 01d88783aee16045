/* Stand-in for the maker's class rma.swing.RmaJDescriptionField (not obtainable): a JTextArea for a
 * description, with a modified flag. Own code, written from the callers: any change of the text
 * marks the field modified, and a change typed by the user also marks the nearest modifiable
 * ancestor. */
package rma.swing;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import rma.lang.Modifiable;

public class RmaJDescriptionField extends JTextArea implements Modifiable
{
	private boolean _modified;
	private final DocumentListener _changeListener = new DocumentListener()
	{
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			textChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent e)
		{
			textChanged();
		}

		@Override
		public void changedUpdate(DocumentEvent e)
		{
		}
	};

	public RmaJDescriptionField()
	{
		this(null, 0);
	}

	public RmaJDescriptionField(String text, int columns)
	{
		super(text, 0, columns);
		addPropertyChangeListener("document", e -> watchDocument((Document) e.getOldValue()));
		watchDocument(null);
	}

	private void watchDocument(Document old)
	{
		if (old != null)
		{
			old.removeDocumentListener(_changeListener);
		}
		if (getDocument() != null)
		{
			getDocument().addDocumentListener(_changeListener);
		}
	}

	private void textChanged()
	{
		_modified = true;
		if (ModifiedSupport.isUserChange(this))
		{
			ModifiedSupport.setParentModified(this);
		}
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
