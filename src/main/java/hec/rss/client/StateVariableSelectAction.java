/*
 * Calls StateVariablePanel.selectStateVariable for any action event, matching the double-click
 * path in StateVariableMouseAdapter.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StateVariableSelectAction implements ActionListener
{
	private IndependentVariableDialog.StateVariablePanel panel;

    StateVariableSelectAction( IndependentVariableDialog.StateVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.selectStateVariable();
    }
}
