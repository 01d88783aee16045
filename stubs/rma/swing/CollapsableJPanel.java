/* Stand-in for the maker's class rma.swing.CollapsableJPanel (not obtainable): the callers only name
 * the type, so it is a plain JPanel. */
package rma.swing;

import javax.swing.JPanel;

public class CollapsableJPanel extends JPanel
{
	public CollapsableJPanel()
	{
		super();
	}
}
