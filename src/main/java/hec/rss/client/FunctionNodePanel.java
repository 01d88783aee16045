/*
 * A tree node for a model element's function. It displays the function's name and refuses every
 * rename.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.Function;

import javax.swing.tree.TreeNode;

public class FunctionNodePanel extends AbstractElementTreeNode
{
    private Function function;

    public FunctionNodePanel()
    {
    }

    public FunctionNodePanel( TreeNode parent, Element element )
    {
        super( parent, element );
        // The function is captured once at construction; the no-argument constructor leaves it
        // null.
        function = element.getFunction();
    }

    @Override
    public boolean setName2( String newName )
    {
        // Returning false rejects every rename request.
        return false;
    }

    @Override
    public String getPanelName()
    {
        return "";
    }

    @Override
    public String toString()
    {
        return function.getName();
    }
}
