/*
 * Makes the tree nodes (data sources) of the met data editor's trees: a station set node, a
 * station node and a variable node.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqengineimpl.metstation.WQMetVariable;

public final class MetDataSourceFactory {

    private MetDataSourceFactory() {
    }

    public static MetStationSetDataSource create(MetStationSet stationSet) {
        return new MetStationSetDataSource(stationSet);
    }

    public static MetStationDataSource2 create(MetStation station) {
        return new MetStationDataSource2(station);
    }

    /**
     * A MetVariableDataSource of the variable (a WQMetVariable).
     */
    public static DataSource create(MetVariable variable) {
        return new MetVariableDataSource((WQMetVariable) variable);
    }
}
