/*
 * Drives the add button from the selection in the available tree. The button is enabled when a
 * VariableNode is selected and disabled when the selection is cleared.
 */
package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class SelectPlotVariablesAvailableTreeListener implements
    TreeSelectionListener {
    SelectPlotVariablesAvailableTreeListener(
                                             SelectPlotVariablesJDialog dialog) {
        m_dialog = dialog;
    }

    private SelectPlotVariablesJDialog m_dialog;

    /**
     * This listener is invoked when the selection changes.
     */
    public final void valueChanged(TreeSelectionEvent e) {
        TreePath selectionPath = m_dialog._availableTree.getSelectionPath();

        if (selectionPath == null) { // Selection is cleared.
            m_dialog._addButton.setEnabled(false);
            return;
        }

        Object node = selectionPath.getLastPathComponent();

        // Selecting any other node type disables the add button.
        if (node instanceof SelectPlotVariablesJDialog.VariableNode) { // Valid
            // selection
            // for the add button.
            m_dialog._addButton.setEnabled(true);
        } else {
            m_dialog._addButton.setEnabled(false);
        }
    }
}
