/*
 * Makes the tree nodes (data sources) of the observed data editor's tree: a station set node, a
 * station node and a variable node.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.client.observeddataset.ObsStationDataSource;
import hec.rss.wq.client.observeddataset.ObsStationSetDataSource;
import hec.rss.wq.client.observeddataset.ObsVariableDataSource;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.observed.ObsVariable;
import hec.wqengineimpl.observed.WQObsVariable;

public final class TreeNodeFactory {

    private TreeNodeFactory() {
    }

    public static ObsStationSetDataSource createStationSetNode(ObsStationSet stationSet) {
        return new ObsStationSetDataSource(stationSet);
    }

    public static ObsStationDataSource createStationNode(ObsStation station) {
        return new ObsStationDataSource(station);
    }

    /**
     * An ObsVariableDataSource of the variable (a WQObsVariable).
     */
    public static ObsVariableDataSource createVariableNode(ObsVariable variable) {
        return new ObsVariableDataSource((WQObsVariable) variable);
    }
}
