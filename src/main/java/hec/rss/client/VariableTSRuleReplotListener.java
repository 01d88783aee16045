/*
 * Marks a JVariableTSBasedRulePanel as modified and replots its parameter release whenever an item
 * event arrives. Events with state change 2 are skipped, so a single change replots once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VariableTSRuleReplotListener implements ItemListener
{
	private JVariableTSBasedRulePanel panel;

    VariableTSRuleReplotListener( JVariableTSBasedRulePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged( ItemEvent e )
    {
        if ( e.getStateChange() == 2 )
        {
            return;
        }
        else
        {
            panel.setModified( true );
            panel.paramReleaseReplot();
            return;
        }
    }
}
