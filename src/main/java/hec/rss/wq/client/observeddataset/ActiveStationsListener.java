/*
 * Keeps a summary table model's cached list of active stations in step with its station set. On
 * any "active" property change, with the name compared without case, it filters the whole set
 * again and fires a structure change so the table rebuilds.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqenginecore.observed.ObsStation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;

final class ActiveStationsListener
  implements PropertyChangeListener
{
    private ObsStationSetSummaryTableModel tableModel;


    ActiveStationsListener(ObsStationSetSummaryTableModel tableModel)
    {
        this.tableModel = tableModel;
    }


    public final void propertyChange(PropertyChangeEvent event)
    {
        if ("active".equalsIgnoreCase(event.getPropertyName()))
        {
            // The list is rebuilt from the whole set rather than from the one changed station, so
            // several flag changes in a row still end in a consistent list.
            tableModel._activeStations = (List) tableModel._obsStationSet.getStations().stream().filter(ObsStation::isActive).collect(Collectors.toList());
            tableModel.fireTableStructureChanged();
        }
    }
}
