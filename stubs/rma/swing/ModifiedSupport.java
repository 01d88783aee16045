/* Part of the stand-in for the maker's package rma.swing (not obtainable): shared modified-flag
 * handling of the stand-in components. Own code. */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import rma.lang.Modifiable;

final class ModifiedSupport
{
	private ModifiedSupport()
	{
	}

	/** Sets the modified flag of the nearest Modifiable ancestor of c within its window. */
	static void setParentModified(Component c)
	{
		if (c instanceof Window)
		{
			return;
		}
		for (Container p = c == null ? null : c.getParent(); p != null; p = p.getParent())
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

	/**
	 * Follows the text of c, also into a new document of c: each insert or removal runs marked
	 * (which sets c's modified flag) and, when the user makes it, marks the nearest modifiable
	 * ancestor.
	 */
	static void watchText(JTextComponent c, Runnable marked)
	{
		DocumentListener listener = new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}

			private void changed()
			{
				marked.run();
				if (isUserChange(c))
				{
					setParentModified(c);
				}
			}
		};
		c.addPropertyChangeListener("document", e -> {
			if (e.getOldValue() != null)
			{
				((Document) e.getOldValue()).removeDocumentListener(listener);
			}
			if (c.getDocument() != null)
			{
				c.getDocument().addDocumentListener(listener);
			}
		});
		if (c.getDocument() != null)
		{
			c.getDocument().addDocumentListener(listener);
		}
	}

	/** True when the user, not the program, is changing c: it owns the focus. */
	static boolean isUserChange(Component c)
	{
		return c.isFocusOwner();
	}
}
