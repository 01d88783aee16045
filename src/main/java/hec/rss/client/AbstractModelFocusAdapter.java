/*
 * Refilters an AbstractModelVariablePanel's table when a watched field permanently loses focus,
 * passing that field as the source.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class AbstractModelFocusAdapter extends FocusAdapter
{
	private AbstractModelVariablePanel panel;

    AbstractModelFocusAdapter( AbstractModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void focusLost( FocusEvent e )
    {
        // A temporary loss, such as to another window, is ignored.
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
