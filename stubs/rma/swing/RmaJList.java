/* Stand-in for the maker's class rma.swing.RmaJList (not obtainable): a JList on an RmaListModel. */
package rma.swing;

import javax.swing.JList;

import rma.swing.list.RmaListModel;

public class RmaJList<T> extends JList<T>
{
	public RmaJList(RmaListModel<T> model)
	{
		super(model);
	}
}
