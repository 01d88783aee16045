/* Stand-in for the maker's class rma.swing.RmaJTabbedPane (not obtainable): a plain JTabbedPane. */
package rma.swing;

import javax.swing.JTabbedPane;

public class RmaJTabbedPane extends JTabbedPane
{
	public RmaJTabbedPane()
	{
		super();
	}
}
