/* Stand-in for the maker's class rma.swing.RmaJPanel (not obtainable): a JPanel with a modified flag.
 * Own code, written from the callers: marking the panel modified also marks the nearest modifiable
 * ancestor (a panel or dialog). */
package rma.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import rma.lang.Modifiable;

public class RmaJPanel extends JPanel implements Modifiable
{
	private boolean _modified;

	public RmaJPanel()
	{
		super();
	}

	public RmaJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/** A panel marked modified also marks the nearest modifiable ancestor. */
	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified)
		{
			ModifiedSupport.setParentModified(this);
		}
	}

	/** Tells the property change listeners that the text of propertyName changed. */
	public void checkText(String propertyName, Object oldValue, String newValue)
	{
		firePropertyChange(propertyName, oldValue, newValue);
	}
}
