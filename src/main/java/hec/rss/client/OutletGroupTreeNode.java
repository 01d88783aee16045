/*
 * Tree node for a group of outlets that builds its children through the superclass, then removes
 * one of them by position.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.TailElevContainer;

import javax.swing.tree.TreeNode;

/**
 * Tree node representing a group of outlets 
 */
public class OutletGroupTreeNode extends ElementTreeNode
{
    /** blank constructor */
    public OutletGroupTreeNode()
    {
    }

    /**
     * constructor
     *
     * @param parent parent of the tree node
     * @param element outlet group element
     */
    public OutletGroupTreeNode(TreeNode parent, Element element)
    {
        super(parent, element);
    }

    /**
     * name of the panel
     *
     * @return panel name
     */
    @Override
    public String getPanelName()
    {
        return "OutletGroupPanel";
    }

    /**
     * get the name of the tree
     *
     * @return tree node name
     */
    @Override
    public String getTypeName()
    {
        return "Group";
    }

    /**
     * rebuild children 
     */
    @Override
    public void rebuildChildren()
    {
        super.rebuildChildren();

        // exceptionIndex counts the optional features present, and that count is the index of the
        // child removed below. For example, tailwater elevation and forebay head loss without a
        // water control device give 2.
        int exceptionIndex = 0;
        // The element itself must implement TailElevContainer, or this cast throws
        // ClassCastException.
        if(((TailElevContainer)this.element).hasTailElev())
            ++exceptionIndex;
        if(this.element.hasForebayHeadLoss())
            ++exceptionIndex;
        if(this.element.hasWaterControlDevice())
            ++exceptionIndex;

        // Only emptiness is checked here, so a non-empty vector must hold more than exceptionIndex
        // entries.
        if(this.children.size() > 0)
            this.children.removeElementAt(exceptionIndex);
    }
}
