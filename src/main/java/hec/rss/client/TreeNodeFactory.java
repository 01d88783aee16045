/*
 * Shared factory that wraps model objects in tree nodes for a JTree, giving conditional blocks and
 * their references dedicated node classes.
 */
package hec.rss.client;

import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Implements factory pattern for tree nodes. Singleton.
 */
public final class TreeNodeFactory {

    /**
     * Created lazily by the synchronized getInstance, so all callers share one factory.
     */
    private static TreeNodeFactory instance = null;
    

    private TreeNodeFactory() {
        super();
    }
    
    public final MutableTreeNode createNode(JTree view, Object o) {

        // Conditional blocks and their references get their own node types.
        DefaultMutableTreeNode node;
        
        // Anything else, including null, becomes a plain DefaultMutableTreeNode holding the
        // object, since instanceof is false for null.
        if (o instanceof ConditionalBlock)
            node = new ConditionalBlockTreeNode(view, (ConditionalBlock)o);
        else if (o instanceof ConditionalBlockRef)
            node = new ConditionalRefTreeNode(view, (ConditionalBlockRef)o);
        else 
            node = new DefaultMutableTreeNode(o);
            
        return node;
    }

    public static synchronized TreeNodeFactory getInstance() {
        if (instance == null) {
            instance = new TreeNodeFactory();
        }
        return instance;
    }

}
