/*
 * Enables the ModelVariablePanel select button only while a row of its element table is selected.
 * getSelectedRow yields -1 when none is.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ModelVariableSelectionListener implements ListSelectionListener
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableSelectionListener( IndependentVariableDialog.ModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void valueChanged( ListSelectionEvent event )
    {
        int i = panel._elementTable.getSelectedRow();
        panel._selectButton.setEnabled( i != -1 );
    }
}
