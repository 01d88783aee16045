/* Stand-in for the maker's class rma.swing.RmaJObjectMenuItem (not obtainable): a JMenuItem that
 * carries an object. Own code, written from the callers. */
package rma.swing;

import javax.swing.JMenuItem;

public class RmaJObjectMenuItem extends JMenuItem
{
	private final Object _object;

	public RmaJObjectMenuItem(String text, Object object)
	{
		super(text);
		_object = object;
	}

	/** The object given to the constructor. */
	public Object getObject()
	{
		return _object;
	}
}
