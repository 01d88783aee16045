/*
 * The tree of a TreeDataView; its tooltip is the view's description of the node under the mouse.
 */
package hec.rss.wq.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public class DataTree extends JTree
{
	private final TreeDataView view;

	public DataTree(TreeDataView view)
	{
		this.view = view;
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		return view.describeLocation(event);
	}
}
