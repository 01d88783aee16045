/* Stand-in for the maker's class rma.swing.RmaJCheckBox (not obtainable): a plain JCheckBox. */
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox()
	{
		super();
	}

	public RmaJCheckBox(String text)
	{
		super(text);
	}
}
