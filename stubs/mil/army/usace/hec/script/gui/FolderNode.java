/* Stand-in for the maker's class mil.army.usace.hec.script.gui.FolderNode (not obtainable): a
 * folder of the script builder's tree, with the class name of the objects it lists and a tool tip.
 * Own code, written from the callers. */
package mil.army.usace.hec.script.gui;

import javax.swing.tree.DefaultMutableTreeNode;

public class FolderNode extends DefaultMutableTreeNode
{
	private String _classname;
	private String _toolTipText;

	public FolderNode()
	{
	}

	public String getClassname()
	{
		return _classname;
	}

	public void setClassname(String classname)
	{
		_classname = classname;
	}

	public String getToolTipText()
	{
		return _toolTipText;
	}

	public void setToolTipText(String toolTipText)
	{
		_toolTipText = toolTipText;
	}
}
