/*
 * Table model of the met station set summary: one row per active station of the set, with the
 * station's name and, for each met variable type, the name of the data source selected for that
 * variable (empty when the station has no such variable). setMetStationSet registers an
 * ActiveStationsListener on every station, which rebuilds the rows when a station's "active"
 * property changes.
 */
package hec.rss.wq.client.metstation;

import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

public class MetStationSetSummaryTableModel extends AbstractTableModel {
    MetStationSet _metStationSet;
    List<MetStation> _activeStations = new ArrayList<>();
    private final ActiveStationsListener _listener = new ActiveStationsListener(this);

    void setMetStationSet(MetStationSet metStationSet) {
        _metStationSet = metStationSet;
        _activeStations = new ArrayList<>();
        if (metStationSet != null) {
            for (Object station : metStationSet.getStations()) {
                if (station instanceof WQMetStation) {
                    ((WQMetStation) station).removePropertyChangeListener(_listener);
                    ((WQMetStation) station).addPropertyChangeListener(_listener);
                }
            }
            _activeStations = (List) metStationSet.getStations().stream().filter(s -> ((MetStation) s).isActive())
                    .collect(Collectors.toList());
        }
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return _activeStations.size();
    }

    @Override
    public int getColumnCount() {
        return MetVariableTypes.values().length + 1;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Station" : MetVariableTypes.values()[column - 1].getName();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        MetStation station = _activeStations.get(row);
        if (column == 0) {
            return station.getName();
        }
        String type = MetVariableTypes.values()[column - 1].getName();
        for (Object variable : station.getVariables()) {
            if (variable instanceof WQMetVariable && type.equals(((WQMetVariable) variable).getType())) {
                String selected = ((WQMetVariable) variable).getSelectedDataSourceName();
                return selected != null ? selected : "";
            }
        }
        return "";
    }
}
