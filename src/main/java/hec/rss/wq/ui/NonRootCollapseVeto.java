/*
 * Tree listener that keeps the root node expanded. It lets every expansion through, but vetoes a
 * collapse whose path has no parent, which only the root's path lacks.
 */
package hec.rss.wq.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class NonRootCollapseVeto implements TreeWillExpandListener {

    @Override
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        //disallow collapse of the root node
        TreePath eventPath = event.getPath();
        if(eventPath.getParentPath() == null){
            throw new ExpandVetoException(event);
        }
    }
}
