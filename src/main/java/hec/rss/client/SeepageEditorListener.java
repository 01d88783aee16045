/*
 * Replots seepage on a JSeepageCardPanel after each committed cell edit. A cancelled edit triggers
 * nothing.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class SeepageEditorListener implements CellEditorListener
{
	private JSeepageCardPanel panel;

    SeepageEditorListener( JSeepageCardPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void editingCanceled( ChangeEvent e )
    {
    }

    @Override
    public final void editingStopped( ChangeEvent e )
    {
        panel.seepReplot();
    }
}
