/*
 * Enables the StateVariablePanel select button only while its state variable table has a selected
 * row.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class StateVariableSelectionListener implements ListSelectionListener
{
	private IndependentVariableDialog.StateVariablePanel panel;

    StateVariableSelectionListener( IndependentVariableDialog.StateVariablePanel panel )
    {
       this.panel = panel;
    }

    @Override
    public final void valueChanged( ListSelectionEvent event )
    {
        // getSelectedRow returns -1 when no row is selected.
        int i = panel._stateVariableTable.getSelectedRow();
        panel._selectButton.setEnabled( i != -1 );
    }
}
