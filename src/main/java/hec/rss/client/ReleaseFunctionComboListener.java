/*
 * Notifies an IndependentVariableDialog when its release-function combo box selects a new item.
 * Deselection events are skipped, so one change triggers one call rather than two.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ReleaseFunctionComboListener implements ItemListener
{
	private IndependentVariableDialog dialog;

    ReleaseFunctionComboListener( IndependentVariableDialog dialog )
    {
        this.dialog = dialog;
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
            dialog.releasefunctionComboChanged();
            return;
        }
    }
}
