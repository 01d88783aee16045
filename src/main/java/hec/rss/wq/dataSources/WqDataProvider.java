/*
 * Supplies water quality engine time series values for a data definition over the engine's time
 * window. Each request turns the data into a user interface source through DataSourceFactory. For
 * DSS, latitude-longitude and observed data with a data set attached, values are interpolated from
 * the data set's matching record; otherwise the source's single time series is trimmed to the
 * window. getLocationFileAndPath uses the same record lookup to report the DSS file and pathname.
 */
package hec.rss.wq.dataSources;

import hec.clientapp.model.TSDataSet;
import hec.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecord;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedKey;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.DataProvider;
import hec.wqenginecore.WQTime;
import hec.wqenginecore.dataSource.Data;

import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class WqDataProvider implements DataProvider {

    public static final Logger logger = Logger.getLogger(WqDataProvider.class.getName());
    /**
     * Key under which the request's WQTime is placed in the property map handed to the source.
     */
    public static final TypedKey<WQTime> timeKey = new TypedKey<>();
    /**
     * Null when the no-argument constructor is used; record lookups are then skipped and only the
     * source's own series can supply values.
     */
    private TSDataSet dataSet;//used to look up the TSRecords

    public WqDataProvider() {
    }

    public WqDataProvider( TSDataSet dataSet ) {
        this();
        this.dataSet = dataSet;
    }

    @Override
    public double[] getDataValues( Data data, WQTime targetTime, String parameterElementName, String parameterName ) {
        return fetchValues( data, targetTime, null, parameterElementName, parameterName);
    }

    public double[] getDataValues( Data data, WQTime targetTime, @Nonnull Object parameter, String parameterElementName ) {
        // The parameter's string form becomes the element name, and the fourth argument becomes
        // the parameter name.
        return fetchValues( data, targetTime, parameter, parameter.toString(), parameterElementName );
    }

    /**
     * Returns null when the source is not a time series source, when no record matches, or when
     * the source yields anything other than exactly one series.
     */
    public double[] fetchValues( Data data, WQTime targetTime, Object parameter, String parameterElementName, String parameterName ) {
        logger.info( "Looking for WQ Time Series data for " + parameterElementName + " - " + parameterName );
        double[] values = null;

        HecTime startTime = new HecTime( targetTime.getStartTimeString() );
        HecTime endTime = new HecTime( targetTime.getEndTimeString() );

        DataSource foundSource = DataSourceFactory.create( data );

        //make use of interface methods from TimeSeriesDataSource
        if ( foundSource instanceof TimeSeriesDataSource ) {
            TimeSeriesDataSource tsSource = (TimeSeriesDataSource) foundSource;

            TypedPropertyMap properties = new TypedPropertyMap();

            if ( properties.get( TimeSeriesDataSource.TIME_WINDOW_PARAMETER ) == null ) {
                //default to the WQ time window
                TimeWindow window = new TimeWindow( startTime.getJavaDate( 0 ), true, endTime.getJavaDate( 0 ), true );
                properties.put( TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window );
            }
            properties.put( timeKey, targetTime );

            if (parameter != null) {
                // Extra parameters are added only when a parameter object was supplied, as in the
                // second getDataValues overload.
                foundSource.addParameters(properties, parameter);
            }

            List tsList = tsSource.getTimeSeries( properties );
            // The type check uses the data's type string, not its class; on this branch the series
            // list fetched above goes unused.
            if ( (dataSet != null) && ("DSSData".equals(data.getType()) ||
                                       "LatLongData".equals(data.getType()) ||
                                       "ObservedData".equals(data.getType())
                                       ) ) {
                TSRecord tsr = findRecord( parameterElementName, parameterName );
                if ( tsr != null ) {
                    tsr.getTSArray();
                    // The step in minutes is the engine step in seconds, cast to an int and then
                    // integer-divided by 60, so 3600 seconds gives 60 and 90 seconds gives 1.
                    double[] wq_values = tsr.getInterpolatedTSArray( startTime, endTime, (int) targetTime.getWQDeltaTinSec() / 60 );
                    values = wq_values;
                } else {
                    String message = "Failed to find matching Water Quality Time Series Record in '" + dataSet + "' for " + parameterElementName + " - " + parameterName;
                    logger.warning( message );
                    dataSet.printWarningMessage( message );
                }
            } else if ( tsList.size() == 1 ) {
                TimeSeriesContainer tsc = (TimeSeriesContainer) tsList.get( 0 );
                try {
                    // Values are trimmed to the start and end of the request.
                    TimeSeriesContainer tscTrimmed = TimeSeriesDssSource.trimTimeSeries( tsc, startTime, endTime );
                    values = tscTrimmed.getValues();
                } catch ( HecMathException ex ) {
                    //fall back on the untrimmed values
                    values = tsc.getValues();
                }
            }
        }

        return values;
    }

    public DSSIdentifier getLocationFileAndPath( Data data, String parameterElementName, String parameterName ) {
        DataSource foundSource = DataSourceFactory.create( data );
        if ( foundSource instanceof TimeSeriesDataSource ) {
            //we only know how to do this for time series dss
            if ( (dataSet != null) && ("DSSData".equals(data.getType())) ) {
                TSRecord tsr = findRecord( parameterElementName, parameterName );
                if ( tsr != null ) {
                    return new DSSIdentifier(  tsr.getDSSFilename(), tsr.getDSSPathname()  );
                }
            }
        }
        return null;
    }

    private TSRecord findRecord( String parameterElementName, String parameterName ) {
        // Records are tried under the combined key first, so element Reach1 and parameter Temp
        // give Reach1-Temp, and then under the element name alone; the parameter name is passed
        // both times.
        String recordKey = parameterElementName + "-" + parameterName;
        TSRecord tsr = dataSet.getTSRecord( recordKey, parameterName );
        if ( tsr == null ) {
            //fall back on the element name alone
            tsr = dataSet.getTSRecord( parameterElementName, parameterName );
        }
        return tsr;
    }
}
