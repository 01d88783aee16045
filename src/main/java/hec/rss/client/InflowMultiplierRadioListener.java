/*
 * Sends every radio button action to the inflow multiplier editor, which reads the new selection
 * itself.
 */
package hec.rss.client;

/**
 * Class to listen for user interaction with radio buttons.
 */
final class InflowMultiplierRadioListener implements java.awt.event.ActionListener
{
    private InflowMultiplierEditor panel;

    InflowMultiplierRadioListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        panel.radioSelectionChangedAction();
    }
}
