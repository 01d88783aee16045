/*
 * Refilters the ModelVariablePanel table when an item becomes selected in the watched component.
 * The deselect half of a selection change is skipped, so one change filters once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModelVariableItemListener implements ItemListener
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableItemListener( IndependentVariableDialog.ModelVariablePanel panel )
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
            panel.filterTable( e.getSource() );
            return;
        }
    }
}
