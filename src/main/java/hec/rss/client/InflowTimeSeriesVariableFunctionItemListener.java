/*
 * Only SELECTED events pass, so changing the function combo box notifies the variable options
 * dialog once per change, not twice.
 */
package hec.rss.client;

/**
 * Notifies the inflow time series variable options dialog when a function is selected.
 */
final class InflowTimeSeriesVariableFunctionItemListener implements java.awt.event.ItemListener
{
    private InflowTimeSeriesVariableOptionsDialog panel;

    InflowTimeSeriesVariableFunctionItemListener( InflowTimeSeriesVariableOptionsDialog __panel)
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
