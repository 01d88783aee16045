/*
 * Outlet node that only passes parent and element up to ElementTreeNode and reports "Outlet" as
 * its type name. PowerPlantTreeNode and PumpTreeNode extend it and override the type name again.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

/**
 * Generic implementation of a tree node represting an outlet
 */
public class OutletTreeNode extends ElementTreeNode
{
    /** blank constructor */
    public OutletTreeNode()
    {
    }

    /**
     * constructor
     *
     * @param parent parent of the tree node
     * @param element RSS element of the tree node
     */
    public OutletTreeNode(TreeNode parent, Element element)
    {
        super(parent, element);
    }

    /**
     * get the type of the tree node
     *
     * @return type of the tree node
     */
    @Override
    public String getTypeName()
    {
        return "Outlet";
    }
}
