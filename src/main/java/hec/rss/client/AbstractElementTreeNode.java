/*
 * Base TreeNode backed by an Element and a Vector of child nodes that subclasses fill in. The
 * TreeNode methods read that vector directly, so an empty vector makes the node a leaf and also
 * makes it report that it allows no children. Subclasses supply the display text through toString
 * and the editor panel name through getPanelName. Lookups by name compare against each child's
 * toString.
 */
package hec.rss.client;

import hec.rss.model.Element;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Generic implementation of a tree node represting an RSS element
 */
public abstract class AbstractElementTreeNode implements TreeNode
{
    /** parent of the tree node */
    private TreeNode parent;
    /** children of the tree node */
    Vector children = new Vector();
    /** RSS element represented by the tree node  */
    Element element;

    /** blank constructor */
    public AbstractElementTreeNode()
    {
    }

    /**
     * constructor
     *
     * @param parent parent of the tree node
     * @param element RSS element of the tree node
     */
    public AbstractElementTreeNode(TreeNode parent,
        Element element)
    {
        this.parent = parent;
        this.element = element;
    }

    /**
     * Returns false and changes nothing when the node has no element, as after the blank
     * constructor.
     */
    public boolean setNameAndDescription(String name, String description)
    {
        if(this.element == null)
            return false;
        this.element.setName(name);
        this.element.setDescription(description);
        return true;
    }

    /**
     * Same null rule as setNameAndDescription, but only the name is changed.
     */
    public boolean setName2(String name)
    {
        if(this.element == null)
            return false;
        this.element.setName(name);
        return true;
    }

    public Element getElement()
    {
        return this.element;
    }

    /**
     * tree node representation is its name
     *
     * @return tree node name
     */
    @Override
    public abstract String toString();

    public abstract String getPanelName();

    /**
     * whether the tree node accepts the given object
     */
    public boolean accepts(Object o)
    {
        // By default a node accepts no object until a subclass overrides this.
        return false;
    }

    /**
     * get last child element of the tree node
     * 
     *
     * @return tree node for the last child
     */
    public TreeNode getLastChild()
    {
        // Returns null when children is null or empty. Otherwise it returns the entry at size
        // minus one, e.g. index 2 when there are three children.
        TreeNode child = null;
        int childCount 
            = ((this.children == null) ? 0 : this.children.size());
                
        if(childCount > 0)
            child = (TreeNode)this.children.elementAt(childCount-1);
        return child;
    }

    /**
     * get child with specified name
     *
     * @param name given tree name
     *
     * @return tree node specified
     */
    public TreeNode getChildByName(String name)
    {
        // A null name gives null. Null entries are skipped, and the first child whose toString
        // equals the name wins, so with duplicate names the earliest is returned.
        if(name == null || this.children == null)
            return null;

        int size = this.children.size();
        
        for(int i=0;i<size;i++)
        {
            TreeNode childNode = (TreeNode)children.elementAt(i);
            if(childNode != null)
            {
                if(name.equals(childNode.toString()))
                    return childNode;
            }
        }
        return null;
    }

    /*
     * implementation of the TreeNode interface
     */
     @Override
     public Enumeration children() 
     {
        return this.children.elements();
     }

     @Override
     public boolean getAllowsChildren()
     {
        // Reports false for an empty node, so the tree treats it like a leaf until children are
        // added.
        if(this.children.size() > 0)
            return true;
        return false;
     }

     @Override
     public TreeNode getChildAt(int childIndex) 
     {
        // An index out of range throws ArrayIndexOutOfBoundsException from Vector.elementAt.
        return (TreeNode)this.children.elementAt(childIndex);
     }


     @Override
     public int getChildCount() 
     {
        return this.children.size();
     }

     @Override
     public int getIndex(TreeNode node) 
     {
        // Vector.indexOf compares with equals and returns -1 for a node that is not a child.
        return this.children.indexOf(node);
     }

     @Override
     public TreeNode getParent() 
     {
        return this.parent;
     }

     @Override
     public boolean isLeaf() 
     {
        if(this.children.size() <= 0)
            return true;
        return false;
     }

     /**
      * name representing type of the tree node
      * 
      * @return name of the node type
      */
     public String getTypeName()
     {
        // Null by default; subclasses override this with their own type name, e.g. "Outlet" or
        // "Pump".
        return null;
     }
}
