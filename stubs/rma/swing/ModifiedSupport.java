/* Part of the stand-in for the maker's package rma.swing (not obtainable): shared modified-flag
 * handling of the stand-in components. Own code. */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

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

	/** True when the user, not the program, is changing c: it owns the focus. */
	static boolean isUserChange(Component c)
	{
		return c.isFocusOwner();
	}
}
