/*
 * Replots a JPumpCardPanel's data each time a table cell edit is committed. A cancelled edit does
 * nothing.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class JPumpCardEditorListener implements CellEditorListener
{
	private JPumpCardPanel panel;

    JPumpCardEditorListener( JPumpCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void editingStopped( ChangeEvent e )
    {
        panel.plotData();
    }

    @Override
    public final void editingCanceled( ChangeEvent e )
    {
    }
}
