/*
 * A function node that always shows and reports its type as "Seepage" and names "SeepPanel" as its
 * panel. All other behavior is inherited from FunctionNodePanel.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class SeepageTreeNode extends FunctionNodePanel
{

	public static final String SEEPAGE_NAME = "Seepage";

	public SeepageTreeNode()
	{
		super();
	}

	public SeepageTreeNode( TreeNode parent, Element element)
	{
		super(parent, element);
	}



	@Override
	public String getPanelName()
	{
		return "SeepPanel";
	}


	@Override
	public String toString() 
	{
		return SEEPAGE_NAME;
	}

	@Override
	public String getTypeName() 
	{
		// Returning toString keeps the type name equal to the displayed label.
		return toString();
	}
}
