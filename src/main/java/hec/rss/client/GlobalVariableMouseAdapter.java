/*
 * Makes a double click on the watched component choose the global variable, just as
 * GlobalVariableSelectAction does for an action event.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GlobalVariableMouseAdapter extends MouseAdapter
{
	private GlobalVariablePanel panel;

    GlobalVariableMouseAdapter( GlobalVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked( MouseEvent e )
    {
        // Single clicks are ignored here.
        if ( e.getClickCount() == 2 )
        {
            panel.selectGlobalVariable();
        }
    }
}
