/*
 * Wraps another list cell renderer so the selected Identifier's path becomes the list's tooltip,
 * leaving the drawing to the wrapped renderer.
 */
package hec.rss.wq.client.geometry;

import hec.io.Identifier;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class IdentifierTooltipRenderer
    implements ListCellRenderer
{
    private ListCellRenderer delegate;

    public IdentifierTooltipRenderer(
        final NewGeometryDialog dialog,
        final ListCellRenderer delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final Component getListCellRendererComponent(
        final JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
        // Only selected cells change the tooltip: a selected Identifier sets its path, any other
        // selected value clears it, and unselected cells leave it as it is.
        if (isSelected)
        {
            if (value instanceof Identifier)
            {
                Identifier identifier =
                    (Identifier) value;
                list.setToolTipText(identifier.getPath());
            }
            else
            {
                list.setToolTipText(null);
            }
        }

        return delegate.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
    }
}
