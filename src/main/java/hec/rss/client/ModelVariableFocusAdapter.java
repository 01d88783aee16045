/*
 * Refilters the ModelVariablePanel element table when a filter field loses focus, passing that
 * field as the source.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ModelVariableFocusAdapter extends FocusAdapter
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableFocusAdapter( IndependentVariableDialog.ModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void focusLost( FocusEvent e )
    {
        // A temporary focus loss, such as to a popup or another window, leaves the filter
        // untouched.
        if ( e.isTemporary() )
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
