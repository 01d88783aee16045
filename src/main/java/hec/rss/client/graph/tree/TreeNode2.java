/*
 * A positioned tree node holding a value, an ordered list of children and a parent link. addChild
 * is the only place that sets the parent, so sibling queries work only for nodes attached through
 * it. Sibling lookups use the node's index in the parent's child list. getBounds grows a rectangle
 * to cover this node's point and every descendant's point.
 */
package hec.rss.client.graph.tree;

import hec.rss.client.graph.PositionedValue;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeNode2<T> extends PositionedValue<T> {
    
    private List<TreeNode2<T>> children = new ArrayList<TreeNode2<T>>();
    private TreeNode2<T> parent = null;
    private TreeNode2<T> spare = null;
    private double extent = 0;

    
    public TreeNode2(T value) {
        super(value);
    }

    /**
     * Returns the bounding rect.  
     */
    public Rectangle2D getBounds() {
        // The rectangle starts with zero size at this node's point, and each add forms a union;
        // for example, a node at (0,0) with a child at (4,2) gives width 4 and height 2.
        Rectangle2D r = new Rectangle2D.Double(getX(), getY(), 0, 0);
        for ( TreeNode2<T> child : children ) {
            r.add( child.getBounds() );
        }
    
        return r;
    }

    public void addChild(TreeNode2<T> node) {
        children.add(node);
        node.parent = this;
    }
    
    public void addValue(T value) {
        addChild(new TreeNode2<T>(value));
    }    
    
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public TreeNode2<T> getFirstChild() {
        if ( children.isEmpty() ) {
            return null;
        }
        return children.get(0);
    }
    
    public boolean isNotFirstChild(TreeNode2<T> node) {
        // indexOf returns -1 for a node that is not a child, so such a node counts as not a later
        // child.
        if ( children.indexOf(node) > 0 ) {
            return true;
        } else {
            return false;
        }
    }
    
    public TreeNode2<T> getPreviousSibling() {
        if ( parent == null ) {
            return null;
        }
        
        int n = parent.children.indexOf(this);
        
        // Index 0 is the first child, which has no previous sibling.
        if ( n == 0 ) {
            return null;
        }
        return parent.children.get(n-1);
    }
    
    public boolean hasPreviousSibling() {
        if ( parent == null ) {
            return false;
        }
        
        return parent.isNotFirstChild(this);
    }

    public boolean hasNextSibling() {
        if ( parent == null ) {
            return false;
        }
        
        return parent.isNotLastChild(this);
    }
    
    
    
    public boolean isNotLastChild(TreeNode2<T> node) {
        if ( children.indexOf(node) < (children.size()-1) ) {
            return true;
        } else {
            return false;
        }
    }

    public TreeNode2<T> getNextSibling() {
        if ( parent == null ) {
            return null;
        }
        
        int n = parent.children.indexOf(this);
        
        // The last index, size minus one, has no next sibling.
        if ( n >= (parent.children.size()-1) ) {
            return null;
        }
        return parent.children.get(n+1);
        
    }
    
    public TreeNode2 getParent() {
        return parent;
    }
    
    public List<TreeNode2<T>> getChildren() { 
        // The returned view is read-only, but later addChild calls still show through it.
        return Collections.unmodifiableList(children);        
    }
    
   
}
