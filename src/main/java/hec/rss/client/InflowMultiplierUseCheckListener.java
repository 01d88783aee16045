/*
 * Sends every action of the Use Inflow check box to the inflow multiplier editor's handler.
 */
package hec.rss.client;

/**
 * Class which listens to the Use Inflow check box.
 */
final class InflowMultiplierUseCheckListener implements java.awt.event.ActionListener
{
    private InflowMultiplierEditor panel;

    InflowMultiplierUseCheckListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        panel.useInflowCheckAction();
    }
}
