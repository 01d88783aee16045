/*
 * Runs GlobalVariablePanel.selectGlobalVariable for any action event, matching the double-click
 * path in GlobalVariableMouseAdapter.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GlobalVariableSelectAction implements ActionListener
{
	private GlobalVariablePanel panel;

    GlobalVariableSelectAction( GlobalVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.selectGlobalVariable();
    }
}
