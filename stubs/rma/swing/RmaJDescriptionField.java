/* Stand-in for the maker's class rma.swing.RmaJDescriptionField (not obtainable): a JTextArea for a
 * description, with a modified flag. Own code, written from the callers: any change of the text
 * marks the field modified, and a change typed by the user also marks the nearest modifiable
 * ancestor. */
package rma.swing;

import javax.swing.JTextArea;

import rma.lang.Modifiable;

public class RmaJDescriptionField extends JTextArea implements Modifiable
{
	private boolean _modified;

	public RmaJDescriptionField()
	{
		this(null, 0);
	}

	public RmaJDescriptionField(String text, int columns)
	{
		super(text, 0, columns);
		ModifiedSupport.watchText(this, () -> _modified = true);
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
