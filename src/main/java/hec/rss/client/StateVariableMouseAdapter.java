/*
 * Makes a double click choose the state variable through StateVariablePanel.selectStateVariable.
 * Single clicks are ignored here.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StateVariableMouseAdapter extends MouseAdapter
{
	private IndependentVariableDialog.StateVariablePanel panel;

    StateVariableMouseAdapter( IndependentVariableDialog.StateVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked( MouseEvent e )
    {
        if ( e.getClickCount() == 2 )
        {
            panel.selectStateVariable();
        }
    }
}
