package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Marks a JVariableTSBasedRulePanel as modified on each item event, except events whose state
 * change is 2. It does not replot.
 */
final class VariableTSRuleModifiedListener implements ItemListener
{
	private JVariableTSBasedRulePanel panel;

    VariableTSRuleModifiedListener( JVariableTSBasedRulePanel panel )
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
