/* Stand-in for the maker's class rma.swing.DefaultJPanel (not obtainable): the base of option panels
 * that a host fills and saves. Own code, written from the callers. */
package rma.swing;

import java.awt.LayoutManager;

public abstract class DefaultJPanel extends RmaJPanel
{
	public DefaultJPanel()
	{
		super();
	}

	public DefaultJPanel(LayoutManager layout)
	{
		super(layout);
	}

	/** Copies the settings into the controls; nothing to do by default. */
	public void fillPanel()
	{
	}

	/** Copies the controls back into the settings; false when they could not be saved. */
	public abstract boolean savePanel();
}
