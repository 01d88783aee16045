/* Stand-in for the maker's class rma.swing.RmaJButton (not obtainable): a plain JButton. */
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton
{
	public RmaJButton(String text)
	{
		super(text);
	}
}
