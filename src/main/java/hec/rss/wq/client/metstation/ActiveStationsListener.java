/*
 * Recomputes the table model's active station list when a property named active changes, in any
 * letter case. It then fires a table structure change so the table is rebuilt from the new list.
 */
package hec.rss.wq.client.metstation;

import hec.wqenginecore.metstation.MetStation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Listener that updates the active stations of the table model when an "active" property changes
 * */
final class ActiveStationsListener implements PropertyChangeListener {
    private MetStationSetSummaryTableModel tableModel;

    ActiveStationsListener(MetStationSetSummaryTableModel tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("active")) {
            // The list is rebuilt from every station of the set, in set order, keeping only those
            // where isActive is true.
            tableModel._activeStations = (List) tableModel._metStationSet.getStations().stream().filter(MetStation::isActive).collect(Collectors.toList());
            tableModel.fireTableStructureChanged();
        }
    }
}
