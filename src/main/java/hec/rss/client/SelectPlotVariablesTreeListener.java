/*
 * Sets the state of the selected tree's menu items, spin panel and remove button from the kind of
 * node selected. The four cases are no selection, a viewport node, an axis node, or any other
 * node.
 */
package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

final class SelectPlotVariablesTreeListener implements TreeSelectionListener {
    SelectPlotVariablesTreeListener(SelectPlotVariablesJDialog dialog) {
        m_dialog = dialog;
    }

    private SelectPlotVariablesJDialog m_dialog;

    /**
     * This listener is invoked when the selection changes.
     */
    public final void valueChanged(TreeSelectionEvent e) {
        TreePath selectionPath = m_dialog._selectedTree.getSelectionPath();

        // With no selection, all five controls are disabled.
        if (selectionPath == null) { // Selection is cleared.
            m_dialog._removeViewportMenuItem.setEnabled(false);
            m_dialog._addAxisMenuItem.setEnabled(false);
            m_dialog._removeAxisMenuItem.setEnabled(false);
            m_dialog._spinPanel.setEnabled(false);
            m_dialog._removeButton.setEnabled(false);
            return;
        }

        Object node = selectionPath.getLastPathComponent();

        // A viewport can be removed, can take a new axis and enables the spin panel, but the
        // remove button stays off.
        if (node instanceof SelectPlotVariablesJDialog.ViewportNode) {
            m_dialog._removeViewportMenuItem.setEnabled(true);
            m_dialog._addAxisMenuItem.setEnabled(true);
            m_dialog._removeAxisMenuItem.setEnabled(false);
            m_dialog._spinPanel.setEnabled(true);
            m_dialog._removeButton.setEnabled(false);
        } else if (node instanceof SelectPlotVariablesJDialog.AxisNode) {
            m_dialog._removeViewportMenuItem.setEnabled(false);
            m_dialog._addAxisMenuItem.setEnabled(false);
            m_dialog._removeAxisMenuItem.setEnabled(true);

            TreeNode axis = (SelectPlotVariablesJDialog.AxisNode) node;
            TreeNode view = axis.getParent();
            // The spin panel is enabled for an axis only when its parent has more than one child.
            // For example, a viewport with two axes gives 2 > 1, which enables it; a single axis
            // gives 1, which disables it.
            boolean hasChildren = view.getChildCount() > 1;

            m_dialog._spinPanel.setEnabled(hasChildren);
            m_dialog._removeButton.setEnabled(false);
        } else {
            m_dialog._removeViewportMenuItem.setEnabled(false);
            m_dialog._addAxisMenuItem.setEnabled(false);
            m_dialog._removeAxisMenuItem.setEnabled(false);
            m_dialog._spinPanel.setEnabled(false);
            m_dialog._removeButton.setEnabled(true);
        }
    }
}
