/* Stand-in for the maker's class rma.swing.RmaJMenuLabel (not obtainable): a heading line, not
 * selectable, at the top of a popup menu. Own code, written from the callers. */
package rma.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class RmaJMenuLabel extends JLabel
{
	public RmaJMenuLabel(String text)
	{
		super(text);
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
	}
}
