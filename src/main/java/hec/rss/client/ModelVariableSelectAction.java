/*
 * Calls ModelVariablePanel.selectTableElement for every action event, matching the double-click
 * path in ModelVariableMouseAdapter.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModelVariableSelectAction implements ActionListener
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableSelectAction( IndependentVariableDialog.ModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.selectTableElement();
    }
}
