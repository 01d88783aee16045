/*
 * A Swing TreeModel over a reservoir element, rooted at a ReservoirElementPanel that is built when
 * a reservoir is set. Edits go through the nodes themselves via addChildAt, setName2,
 * setNameAndDescription and accepts. This model then notifies its registered listeners with
 * treeStructureChanged or treeNodesChanged events. Read queries delegate to the TreeNode interface
 * and give empty answers for other objects. Paths are built from root to node by walking parent
 * links up to the root node.
 */
package hec.rss.client;

import hec.rss.model.ReservoirElement;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ReservoirTreeModel implements TreeModel 
{
	/**
	 * These are the node kind codes accepted by addChild(TreePath, int). Their meaning is decided
	 * by ElementTreeNode.addChildAt.
	 */
	public static final int NODE_KIND_0 = 0;
	public static final int NODE_KIND_1 = 1;
	public static final int NODE_KIND_2 = 2;
	public static final int NODE_KIND_3 = 3;
	public static final int NODE_KIND_4 = 4;
	public static final int NODE_KIND_5 = 5;
	public static final int NODE_KIND_6 = 6;
	public static final int NODE_KIND_7 = 7;
	public static final int NODE_KIND_8 = 8;
	public static final int NODE_KIND_9 = 9;
	public static final int NODE_KIND_10 = 10;
	public static final int NODE_KIND_11 = 11;
	public static final int NODE_KIND_12 = 12;
	
	private ReservoirElement reservoir;
	/**
	 * Listeners are held in registration order. addTreeModelListener keeps out duplicates, so each
	 * listener is notified once per event.
	 */
	private Vector treeModelListeners = new Vector();
	/**
	 * This is null until setReservoir runs, so getRoot returns null before then.
	 */
	private ReservoirElementPanel rootNode;
	public ReservoirTreeModel()
	{
		super();
	}
	
	public ReservoirElement getReservoir() 
	{
		return reservoir;
	}

	public void setReservoir(ReservoirElement reservoir) 
	{
		this.reservoir = reservoir;
		// A new root is built each time, so nodes from the previous reservoir are no longer
		// reachable from getRoot.
		this.rootNode = new ReservoirElementPanel( null, reservoir);
		TreePath path = new TreePath( new Object[] { this.rootNode});
		// The event is sent at the single-element root path, telling views to rebuild from the new
		// root.
		fireTreeStructureChanged( path);
	}

	/**
	 * Add a child of node kind 11 to the node at the given path.
	 * 
	 * @param parent	Parent path
	 * 
	 * @return Path to the newly added child (parent path + new child)
	 */
	public TreePath addChild( TreePath parent)
	{
		if( parent == null)
		{
			return null;
		}
		
		Object parentComp = parent.getLastPathComponent();
		if( parentComp == null)
		{
			return null;
		}
		
		// The last component must be an ElementTreeNode, and any other type raises
		// ClassCastException.
		ElementTreeNode parentNode = (ElementTreeNode) parentComp;
		// This overload always asks for kind 11. When addChildAt returns null, no event fires and
		// null is returned.
		TreeNode child = parentNode.addChildAt( 11);
		if( child != null)
		{
			// The whole parent subtree is reported as restructured rather than as a single
			// insertion, so views reload it.
			fireTreeStructureChanged( parent);
			// For example, parent path [root, A] and new child C give [root, A, C].
			return parent.pathByAddingChild( child);
		}
		
		return null;
	}
	
	/**
	 * Add a child of the given node kind (0 to 12) to the node at the given path.
	 * 
	 * @param parent	Parent path
	 * @param nodeKind	Kind of the new node
	 * 
	 * @return Path to the newly added child (parent path + new child)
	 */
	public TreePath addChild( TreePath parent, int nodeKind)
	{
		// Kinds outside 0 to 12, such as -1 or 13, return null before any node is touched.
		if( parent == null || nodeKind < 0 || nodeKind > 12)
		{
			return null;
		}
		
		Object parentComp = parent.getLastPathComponent();
		if( parentComp == null)
		{
			return null;
		}
		
		ElementTreeNode parentNode = (ElementTreeNode) parentComp;
		TreeNode child = parentNode.addChildAt( nodeKind);
		if( child != null)
		{
			fireTreeStructureChanged( parent);
			return parent.pathByAddingChild( child);
		}
		
		return null;
	}

	/**
	 * Update the name of the node, at the given path, with the value provided.
	 * 
	 * @param path	Path to the node
	 * @param name	New value for the name of the node
	 */
	public void updateNode( TreePath path, String name)
	{
		if( path == null)
		{
			return;
		}
		
		// The cast comes before the null check, so a last component that is not an
		// AbstractElementTreeNode throws here.
		AbstractElementTreeNode node = (AbstractElementTreeNode) path.getLastPathComponent();
		if( node == null)
		{
			return;
		}

		// A root-only path has count 1, which gives -1, so the root is never renamed here.
		int parentIdx = path.getPathCount() - 2;
		if( parentIdx < 0)
		{
			return;
		}

		// Listeners are told only when setName2 reports a change. The event carries only the path,
		// with no child indices.
		if( node.setName2( name))
		{
		    TreeModelEvent tme = new TreeModelEvent( this, path);
		    int count = this.treeModelListeners.size();
		    for( int i = 0; i < count; i++)
		    {
		    	TreeModelListener listener = (TreeModelListener) this.treeModelListeners.elementAt( i);
		    	listener.treeNodesChanged( tme);
		    }
		}
	}
	/**
	 * Follows the same rules as updateNode, including skipping the root, but sets the name and
	 * description together. Listeners are notified only when setNameAndDescription returns true.
	 */
	public void updateNodeValues(TreePath path, String name, String description)
	{
		if (path == null)
		{
			return;
		}
		
		AbstractElementTreeNode node = (AbstractElementTreeNode) path.getLastPathComponent();
		if( node == null)
		{
			return;
		}

		int parentIdx = path.getPathCount() - 2;
		if( parentIdx < 0)
		{
			return;
		}
		
		if( node.setNameAndDescription(name, description))
		{
		    TreeModelEvent tme = new TreeModelEvent( this, path);
		    int count = this.treeModelListeners.size();
		    for( int i = 0; i < count; i++)
		    {
		    	TreeModelListener listener = (TreeModelListener) this.treeModelListeners.elementAt( i);
		    	listener.treeNodesChanged( tme);
		    }
		}
	}
	/**
	 * Calls the parent node's accepts with the node. When that returns true, listeners get a
	 * structure change at the parent path, and that path is also returned. A root-only path or a
	 * false answer returns null and fires nothing.
	 */
	public TreePath removeNode(TreePath path)
	{
		if( path == null)
		{
			return null;
		}
		
		Object node = path.getLastPathComponent();
		if( node == null)
		{
			return null;
		}

		// For example, path [root, A, B] has count 3, so parentIdx 1 picks A. A root-only path
		// gives -1 and returns null.
		int parentIdx = path.getPathCount() - 2;
		if( parentIdx < 0)
		{
			return null;
		}
		
		Object parent = path.getPathComponent( parentIdx);
		if( parent == null)
		{
			return null;
		}
		
		TreePath parentPath = path.getParentPath();

		if( ((AbstractElementTreeNode) parent).accepts( node))
		{
			fireTreeStructureChanged( parentPath);
			return parentPath;
		}
		
		return null;
	}

	private void fireTreeStructureChanged(TreePath parent) 
	{
	    // The event names only the path, with no child indices, which reports the whole subtree
	    // under that path as changed.
	    TreeModelEvent tme = new TreeModelEvent( this, parent);
	    int count = this.treeModelListeners.size();
	    for( int i = 0; i < count; i++)
	    {
	    	TreeModelListener listener = (TreeModelListener) this.treeModelListeners.elementAt( i);
	    	listener.treeStructureChanged( tme);
	    }
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		// Adding a listener that is already registered does nothing.
		if( treeModelListeners.contains( l))
		{
			return;
		}
		
		treeModelListeners.add( l);
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	@Override
	public Object getChild(Object parent, int index)
	{
		// A parent that is not a TreeNode yields null. An out-of-range index is handled by the
		// node's own getChildAt.
		if( parent instanceof TreeNode)
		{
			TreeNode parentNode = (TreeNode) parent;
			return parentNode.getChildAt( index);
		}
		return null;		
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	@Override
	public int getChildCount(Object parent)
	{
		if( parent instanceof TreeNode)
		{
			TreeNode parentNode = (TreeNode) parent;
			return parentNode.getChildCount();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		if( ( parent instanceof TreeNode) && ( child instanceof TreeNode))
		{
			TreeNode parentNode = (TreeNode) parent;
			TreeNode childNode = (TreeNode) child;
			return parentNode.getIndex( childNode);
		}
		// This returns -1, meaning not found, for arguments that are not TreeNodes. getIndex
		// likewise gives -1 for a node that is not a child.
		return -1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	@Override
	public Object getRoot()
	{
		return this.rootNode;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	@Override
	public boolean isLeaf(Object node)
	{
		if( node instanceof TreeNode)
		{
			TreeNode treeNode = (TreeNode) node;
			return treeNode.isLeaf();
		}

		// Objects that are not TreeNodes are treated as leaves.
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		// Removing a listener that was never registered does nothing.
		if( treeModelListeners.contains( l))
		{
			treeModelListeners.remove( l);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	/**
	 * Reloads the node by firing a tree structure changed event starting on
	 * the given node and below.
	 */
	public void reloadNode(TreeNode treeNode) 
	{
		// A null node fires no event.
		if( treeNode != null)
		{
			// The path is built by walking parent links up to the root, starting from the given
			// node.
			TreePath parentPath = new TreePath( getPathToNode( treeNode));
			fireTreeStructureChanged(parentPath);
		}
	}
	
	public TreeNode[] getPathToNode( TreeNode node)
	{
		return buildPath( node, 0);
	}
	
	/**
	 * Recurses up the parent chain, counting depth, and allocates the array once it reaches the
	 * root or runs out of parents. It then fills slots on the way back down. For example, with
	 * root R, child A and grandchild B, buildPath(B, 0) reaches R at depth 3. It allocates length
	 * 3 and stores R at 0, A at 1 and B at 2.
	 */
	protected TreeNode[] buildPath( TreeNode node, int depth)
	{
		if( node == null)
		{
			// A null starting node gives null. A parent chain that ends without meeting rootNode
			// still returns exactly the nodes walked, starting at the topmost ancestor.
			if( depth == 0)
			{
				return null;
			}
			else
			{
				return new TreeNode[ depth];			
			}
		}

		depth++;
		TreeNode[] retVal;
		if( node == this.rootNode)
		{
			retVal = new TreeNode[ depth];
		}
		else
		{
			retVal = buildPath( node.getParent(), depth);
		}
		
		// Each level stores its node at the array length minus its own depth, so the starting node
		// lands in the last slot.
		retVal[ retVal.length - depth] = node;
		return retVal;
	}
}
