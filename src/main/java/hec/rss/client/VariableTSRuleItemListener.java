package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the JVariableTSBasedRulePanel modified flag for every item event other than state change 2.
 * It never replots.
 */
final class VariableTSRuleItemListener implements ItemListener
{
	private JVariableTSBasedRulePanel panel;

    VariableTSRuleItemListener( JVariableTSBasedRulePanel panel )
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
            return;
        }
    }
}
