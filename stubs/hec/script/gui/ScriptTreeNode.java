/* Stand-in for the maker's class hec.script.gui.ScriptTreeNode (not obtainable): a leaf or branch
 * of the script builder's tree that stands for a piece of script text (a call or a name) to insert
 * into a script. Own code, written from the callers. */
package hec.script.gui;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ScriptTreeNode extends DefaultMutableTreeNode
{
	private final String _functionString;
	private final Icon _icon;

	/**
	 * @param label shown in the tree (the node's user object)
	 * @param functionString the script text the node inserts
	 * @param icon shown in the tree, or null for the default one
	 */
	public ScriptTreeNode(String label, String functionString, Icon icon)
	{
		super(label);
		_functionString = functionString;
		_icon = icon;
	}

	/** The script text this node inserts into a script. */
	public String getFunctionString()
	{
		return _functionString;
	}

	public Icon getIcon()
	{
		return _icon;
	}
}
