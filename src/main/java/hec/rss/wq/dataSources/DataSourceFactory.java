/*
 * Maps each engine data type to the user interface data source that wraps it, by testing the
 * runtime type and passing the cast instance to the matching constructor. Providers call create
 * and then test the result against the data source interface they need, such as the time series or
 * paired data interface.
 */
package hec.rss.wq.dataSources;

import hec.rss.wq.dataSources.ambient.AmbientDataSource;
import hec.rss.wq.dataSources.constant.ConstantDataSource;
import hec.rss.wq.dataSources.elevation.ElevationDataSource;
import hec.rss.wq.dataSources.excel.ExcelDataSource;
import hec.rss.wq.dataSources.latlong.LatLongDataSource;
import hec.rss.wq.dataSources.obs.ComputedCloudinessDataSource;
import hec.rss.wq.dataSources.pairedData.PairedCurveDataSource;
import hec.rss.wq.dataSources.pairedData.PairedDataWrapperSource;
import hec.rss.wq.dataSources.table.TableTimeSeriesSource;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.ambient.AmbientData;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.elevation.ElevationData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.pairedData.PairedCurveData;
import hec.wqenginecore.dataSource.pairedData.PairedData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;

/**
 * Every method is static, and each call builds a new source object, so results are never shared
 * between callers.
 */
public final class DataSourceFactory {
    /**
     * Creates a {@link DataSource} for the supplied WQ {@link Data} instance.
     *
     * @param data WQEngineCore data
     * @return UI DataSource
     */
    public static DataSource create(Data data) {

        // Tests run in a fixed order and the first match wins. If one data type extends another,
        // the more specific type must be tested first; PairedCurveData, for instance, is tested
        // ahead of PairedData.
        if (data instanceof TableData) {
            return new TableTimeSeriesSource((TableData) data);
        }
        if (data instanceof PairedCurveData) {
            return new PairedCurveDataSource((PairedCurveData) data);
        }
        if (data instanceof PairedData) {
            return new PairedDataWrapperSource((PairedData) data);
        }
        if (data instanceof ObservedData) {
            return new ComputedCloudinessDataSource((ObservedData) data);
        }
        if (data instanceof DssData) {
            return new TimeSeriesDssSource((DssData) data);
        }
        if (data instanceof ConstantData) {
            return new ConstantDataSource((ConstantData) data);
        }
        if (data instanceof ElevationData) {
            return new ElevationDataSource((ElevationData) data);
        }
        if (data instanceof ExcelData) {
            return new ExcelDataSource((ExcelData) data);
        }
        if (data instanceof LatLongData) {
            return new LatLongDataSource((LatLongData) data);
        }
        if (data instanceof AmbientData) {
            return new AmbientDataSource((AmbientData) data);
        }
        // Null input and unlisted types both end here. Callers get null, and an instanceof test on
        // that result is false.
        return null;
    }

}
