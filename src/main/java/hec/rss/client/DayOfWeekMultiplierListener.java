/*
 * Calls the diversion rule panel's editDayOfWeekMultiplier for every action event it receives,
 * without looking at the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DayOfWeekMultiplierListener implements ActionListener
{
    private DiversionRulePanel panel;
    
    DayOfWeekMultiplierListener(DiversionRulePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.editDayOfWeekMultiplier();
    }
}
