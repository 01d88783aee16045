/*
 * Only SELECTED events pass, so a combo box change tells the dialog once. The dropped deselection
 * of the old item causes no extra update.
 */
package hec.rss.client;

/**
 * Notifies the inflow time series options dialog when a function is selected.
 */
final class InflowTimeSeriesOptionsFunctionItemListener implements java.awt.event.ItemListener
{
    private InflowTimeSeriesOptionsDialog panel;

    InflowTimeSeriesOptionsFunctionItemListener( InflowTimeSeriesOptionsDialog __panel)
    {
        panel = __panel;
    }

    public final void itemStateChanged(java.awt.event.ItemEvent ie)
    {
        int stateChange = ie.getStateChange();
        if (stateChange == java.awt.event.ItemEvent.DESELECTED)
            return;
        panel.functionComboSelected();
    }
}
