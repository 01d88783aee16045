/*
 * For each newly selected item, marks the diversion rule panel modified and then replots its
 * table. Deselection events are ignored, so one change causes only one replot.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DiversionModifiedListener implements ItemListener
{
    private DiversionRulePanel panel;

    DiversionModifiedListener(DiversionRulePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            return; // ignore deselection events
        }

        panel.setModified(true);
        panel.plotTable();
    }

}
