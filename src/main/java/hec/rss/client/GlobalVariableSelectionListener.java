/*
 * Keeps the select button of a GlobalVariablePanel enabled only while a row of its global variable
 * table is selected.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class GlobalVariableSelectionListener implements ListSelectionListener
{
	private GlobalVariablePanel panel;

    GlobalVariableSelectionListener( GlobalVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void valueChanged( ListSelectionEvent event )
    {
        // getSelectedRow returns -1 when no row is selected.
        int i = panel._globalVariableTable.getSelectedRow();
        panel._selectButton.setEnabled( i != -1 );
    }
}
