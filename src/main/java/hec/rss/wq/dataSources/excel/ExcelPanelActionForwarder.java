/*
 * Turns an action on an Excel panel component into a "TimeSeriesData" property change on that
 * panel, which ExcelSourceChangeForwarder then passes on to the data source's listeners.
 */
package hec.rss.wq.dataSources.excel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class hooks the excel data panel action performed and
 * forwards it as a time series data property change of the panel
 */
final class ExcelPanelActionForwarder implements ActionListener
{

    private ExcelDataSourcePanel panel;

    /**
     * Creates a action forwarder on a excel data source panel
     * @param panel a excel data source panel
     */
    ExcelPanelActionForwarder(ExcelDataSourcePanel panel)
    {
        this.panel = panel;
    }

    /**
     * Gets called when the excel data panel action is performed
     * @param event event of the action performed
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // A null old value keeps the change from being filtered out as equal, so repeated actions
        // each fire.
        panel.firePropertyChange("TimeSeriesData", null, "");
    }
    
}
