/*
 * A function node that always shows and reports its type as "Evaporation" and names "EvapPanel" as
 * its panel. All other behavior comes from FunctionNodePanel.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class EvaporationTreeNode extends FunctionNodePanel
{

	public static final String EVAPORATION_NAME = "Evaporation";

	public EvaporationTreeNode()
	{
		super();
	}

	public EvaporationTreeNode( TreeNode parent, Element element)
	{
		super(parent, element);
	}

	@Override
	public String getPanelName()
	{
		return "EvapPanel";
	}

	@Override
	public String toString() 
	{
		return EVAPORATION_NAME;
	}

	@Override
	public String getTypeName() 
	{
		// Returning toString keeps the type name and the displayed label identical.
		return toString();
	}
}
