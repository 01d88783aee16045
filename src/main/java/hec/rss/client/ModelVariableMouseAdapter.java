/*
 * Treats a double click as choosing the selected element through
 * ModelVariablePanel.selectTableElement. Single clicks are ignored here.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ModelVariableMouseAdapter extends MouseAdapter
{
	private IndependentVariableDialog.ModelVariablePanel panel;

    ModelVariableMouseAdapter( IndependentVariableDialog.ModelVariablePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked( MouseEvent e )
    {
        if ( e.getClickCount() == 2 )
        {
            panel.selectTableElement();
        }
    }
}
