/*
 * Wraps another table cell renderer and gives every cell it draws the same tooltip. When the set
 * given at construction is named "Default Allocation Set" the tooltip is the panel's default-set
 * text, and otherwise any tooltip is cleared. The wrapped renderer does all the drawing.
 */
package hec.rss.client;

import hec.rss.model.ReleaseAllocationSet;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class DefaultAllocationToolTipTableRenderer
        implements TableCellRenderer {

    /**
     * The renderer that produces each component, whose tooltip is then set.
     */
    private final TableCellRenderer delegate;
    /**
     * The tooltip depends only on this set, not on the cell value, row or column. If it is null,
     * every cell gets no tooltip.
     */
    private final ReleaseAllocationSet set;

    public DefaultAllocationToolTipTableRenderer(
            ReleaseAllocationPanel panel,
            ReleaseAllocationSet set,
            TableCellRenderer r) {
        this.set = set;
        delegate = r;
    }

    public final Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        Component rendered =
                delegate.getTableCellRendererComponent(
                table,
                value,
                isSelected,
                hasFocus,
                row,
                column);

        // Tooltips can only be set on JComponent instances, so other components are returned
        // untouched.
        if (rendered instanceof JComponent) {

            // The name must match exactly, case included. The else branch clears any tooltip the
            // wrapped renderer had set.
            if (set != null && "Default Allocation Set".equals(set.getName())) {
                ((JComponent) rendered).setToolTipText(
                        ReleaseAllocationPanel.DEFAULT_SET_TOOL_TIP);
            } else {
                ((JComponent) rendered).setToolTipText(null);
            }
        }

        return rendered;
    }
}
