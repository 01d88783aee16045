/*
 * Calls TwoVariablePanel.rowInterpTypeComboChanged when the row interpolation combo selects an
 * item. Deselect events are dropped, so moving from one item to another triggers the update once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TwoVariableRowInterpListener implements ItemListener
{
	private IndependentVariableDialog.TwoVariablePanel panel;

    TwoVariableRowInterpListener( IndependentVariableDialog.TwoVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged( ItemEvent e )
    {
        if ( e.getStateChange() == ItemEvent.DESELECTED )
        {
            return;
        }
        else
        {
            panel.rowInterpTypeComboChanged();
            return;
        }
    }
}
