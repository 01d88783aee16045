/*
 * Wraps another tree cell renderer and sets the tooltip for each node from its text. A node whose
 * toString is exactly "Default Allocation Set" gets the panel's default-set tooltip, and every
 * other node has its tooltip cleared.
 */
package hec.rss.client;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

final class DefaultAllocationToolTipTreeRenderer 
        implements TreeCellRenderer {

    /**
     * Does all the drawing; this class only changes the tooltip of what the delegate returns.
     */
    private final TreeCellRenderer delegate;

    public DefaultAllocationToolTipTreeRenderer(
            ReleaseAllocationPanel panel,
            TreeCellRenderer r) {
        this.delegate = r;
    }

    public final Component getTreeCellRendererComponent(
            JTree tree,
            Object value, 
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean focused) {
        
        Component rendered = 
                delegate.getTreeCellRendererComponent(
                tree, value,
                selected, 
                expanded, 
                leaf, 
                row, 
                focused);

        if (rendered instanceof JComponent) {
            
            // A null value is treated as an empty string, so it never matches and gets no tooltip.
            String txt = value != null ? value.toString() : "";
            
            // The tooltip is cleared in the else branch because the delegate may hand back one
            // reused component for many nodes, and otherwise a tooltip could carry over to the
            // next node.
            if("Default Allocation Set".equals(txt))
            {
                ((JComponent) rendered).setToolTipText(
                        ReleaseAllocationPanel.DEFAULT_SET_TOOL_TIP);
            }
            else
            {
                ((JComponent) rendered).setToolTipText(null);
            }
        }

        return rendered;
    }
}
