/*
 * Sends every press of the inflow button on the surcharge plot dialog to its editor for inflow
 * values.
 */
package hec.rss.client;

/**
 * Listener that lets the user edit the inflow values of the induced
 * surcharge plot dialog.
 */
final class InducedSurchargePlotInflowButtonListener implements java.awt.event.ActionListener
{
    private InducedSurchargePlotDialog panel;

    InducedSurchargePlotInflowButtonListener( InducedSurchargePlotDialog __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.editInflowValues();
    }
}
