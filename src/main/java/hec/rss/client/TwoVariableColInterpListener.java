/*
 * Calls TwoVariablePanel.colInterpTypeComboChanged when the column interpolation combo selects an
 * item. Deselect events are dropped, so moving from one item to another triggers the update once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TwoVariableColInterpListener implements ItemListener
{
	private IndependentVariableDialog.TwoVariablePanel panel;

    TwoVariableColInterpListener( IndependentVariableDialog.TwoVariablePanel panel )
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
            panel.colInterpTypeComboChanged();
            return;
        }
    }
}
