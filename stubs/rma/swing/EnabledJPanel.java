/* Stand-in for the maker's class rma.swing.EnabledJPanel (not obtainable): a JPanel whose
 * setEnabled also enables or disables everything inside it. Own code, written from the callers. */
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class EnabledJPanel extends JPanel
{
	public EnabledJPanel()
	{
		super();
	}

	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setChildrenEnabled(this, enabled);
	}

	private static void setChildrenEnabled(Container parent, boolean enabled)
	{
		for (Component child : parent.getComponents())
		{
			// A nested EnabledJPanel passes the call on itself.
			child.setEnabled(enabled);
			if (child instanceof Container && !(child instanceof EnabledJPanel))
			{
				setChildrenEnabled((Container) child, enabled);
			}
		}
	}
}
