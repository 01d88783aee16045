/* Stand-in for the maker's class rma.swing.RmaJFrame (not obtainable): a plain JFrame. */
package rma.swing;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame
{
	public RmaJFrame()
	{
		super();
	}
}
