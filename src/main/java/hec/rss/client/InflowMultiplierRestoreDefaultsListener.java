/*
 * Sends every press of the restore defaults button to the inflow multiplier editor's restore
 * action.
 */
package hec.rss.client;

/**
 * Class which listens to the restore defaults button.
 */
final class InflowMultiplierRestoreDefaultsListener implements java.awt.event.ActionListener
{
    private InflowMultiplierEditor panel;
    
    InflowMultiplierRestoreDefaultsListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }
    
    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.restoreDefaultsAction();
    }
}
