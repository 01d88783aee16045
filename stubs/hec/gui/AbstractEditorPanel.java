/* Stand-in for the maker's class hec.gui.AbstractEditorPanel (not obtainable): one panel (tab) of
 * an editor. Own code, written from the callers: a subclass names its tab and fills itself from,
 * and saves itself into, the object being edited; setModified(true) marks the panel and reports
 * the change to the editor around it (the nearest modifiable ancestor), unless modified events are
 * ignored (setIgnoreModifiedEvents(true)) while the panel is being filled. */
package hec.gui;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;

import hec.lang.NamedType;
import rma.lang.Modifiable;

public abstract class AbstractEditorPanel extends JPanel implements Modifiable
{
	private boolean _modified;
	private boolean _ignoreModifiedEvents;

	public AbstractEditorPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** The title of the panel's tab. */
	public abstract String getTabname();

	/** Shows obj in the panel. */
	public abstract void fillPanel(NamedType obj);

	/** Writes the panel's values into obj (or the object it holds); false when they are not
	 * valid. */
	public abstract boolean savePanel(NamedType obj);

	/** With true, setModified(true) is ignored until it is called again with false. */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		if (modified && _ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		if (modified)
		{
			for (Container p = getParent(); p != null; p = p.getParent())
			{
				if (p instanceof Modifiable)
				{
					((Modifiable) p).setModified(true);
					return;
				}
				if (p instanceof Window)
				{
					return;
				}
			}
		}
	}
}
