/*
 * Sends every press of the lookup button to the variable options dialog's action for choosing the
 * lookup type.
 */
package hec.rss.client;

final class InflowTimeSeriesVariableLookupButtonListener implements java.awt.event.ActionListener
{
    private InflowTimeSeriesVariableOptionsDialog panel;

    InflowTimeSeriesVariableLookupButtonListener( InflowTimeSeriesVariableOptionsDialog __panel)
    {
        panel = __panel;
    }

    public final void actionPerformed( java.awt.event.ActionEvent evt)
    {
        panel.selectLookupTypeAction();
    }
}
