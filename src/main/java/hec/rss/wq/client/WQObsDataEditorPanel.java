/*
 * Editor panel for observed water-quality data that changes only which sources get plotted. A DSS
 * source holding profile data is expanded by WqPlotUtils into several time-series sources, one
 * plot source per series in elevation space. Any other source is plotted alone, as in the base
 * class.
 */
package hec.rss.wq.client;

import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.TimeSeriesDataSource;

import java.util.Collections;
import java.util.List;

public final class WQObsDataEditorPanel extends DataEditorPanel {

    /**
     * @param dataSrcList
     */
    public WQObsDataEditorPanel(List<TimeSeriesDataSource<?>> dataSrcList) {
        super(dataSrcList);
    }

    /**
     * Checks to see if the timeseriesdatasource is an instance of
     * {@code TimeSeriesDssSource}. If it is a TimeSeriesDssSource and the underlying
     * {@code DssData} object is a profile dss, then the called creates the plot sources from the
     * {@code DssData} object. The timeseries data is in elevation space instead of time space.
     *
     * @param ds
     * @return
     */
    @Override
    protected final List<TimeSeriesDataSource<?>> getPlotSources(TimeSeriesDataSource<?> ds) {

        // A source counts as a profile only when it is a TimeSeriesDssSource whose DssData is
        // non-null and flags profile data.
        boolean isProfile = ds instanceof TimeSeriesDssSource && ((TimeSeriesDssSource) ds).getDssData() != null
                && ((TimeSeriesDssSource) ds).getDssData().isProfileData();
        List<TimeSeriesDataSource<?>> plotSources;

        if (isProfile) {
            // The DataEditorPanel base class copies this list before adding further sources, so
            // either list type returned here is fine.
            plotSources = WqPlotUtils.createTimeSeriesSources(((TimeSeriesDssSource) ds).getDssData());
        } else {
            plotSources = Collections.singletonList(ds);
        }

        return plotSources;
    }

}
