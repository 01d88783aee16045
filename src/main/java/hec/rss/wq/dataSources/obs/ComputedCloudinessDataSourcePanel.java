/*
 * Time-series panel for computed cloudiness whose only change is to show the localized
 * shortwave-radiation title as its name.
 */
package hec.rss.wq.dataSources.obs;

import hec.rss.wq.dataSources.timeSeries.TimeSeriesPanel;
import hec.rss.wq.messages.WqMessages;

public class ComputedCloudinessDataSourcePanel extends TimeSeriesPanel {

    @Override
    public String getName() {
        return WqMessages.getMessages("ObsData.ShortwaveRadiation.Title").getText();
    }

}
