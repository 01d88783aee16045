/*
 * Serves a three-level Swing tree: a root DataSource for the MetStationSet, one child per active
 * station sorted by name ignoring case, and under each station one child per MetVariable.
 * setStationSet must run before the tree is shown, because it builds both the root and the active
 * station list that getChild, getChildCount and getIndexOfChild index into. Station and variable
 * DataSources are made by MetDataSourceFactory on first request and cached by their model object,
 * so the tree gets the same node, and its lazily built editor, every time. refresh rebuilds the
 * active list and tells listeners that everything below the root changed.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MetStationTreeModel implements TreeModel {
    private MetStationSet stationSet;
    /**
     * Holds active stations only, in display order; index i here is child i of the root.
     */
    private List<MetStation> activeStations;

    public DataSource rootDataSource = null;
    /**
     * Keys are MetStation and MetVariable objects, so lookups rely on their equals and hashCode.
     * Entries are only ever added, so they outlive setStationSet and refresh.
     */
    private Map<Object, DataSource> dataSourceCache = new HashMap<>();
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor, instantiates an empty list of active stations
     */
    public MetStationTreeModel() {
        activeStations = new ArrayList<>();
    }

    /**
     * Sets the station set and sorts its active stations.
     *
     * @param stationSet Set of stations attached to the model
     */
    public void setStationSet(MetStationSet stationSet) {
        this.stationSet = stationSet;

        // Inactive stations are dropped here: a set of 5 stations with 2 inactive gives the root 3
        // children. A null set gives an empty list.
        this.activeStations = this.stationSet != null  ? this.stationSet.getStations().stream().filter(MetStation::isActive).collect(Collectors.toList()) : Collections.emptyList();
        // Ignoring case, the names beta, Alpha and Gamma come out as Alpha, beta, Gamma.
        Collections.sort(this.activeStations, new StationNameIgnoreCaseComparator());

        rootDataSource = MetDataSourceFactory.create(this.stationSet);
    }

    /**
     * @return Returns root data source
     */
    @Override
    public Object getRoot() {
        return rootDataSource;
    }

    /**
     * Return child of parent at index of index
     *
     * @param parent data source for tree
     * @param index  index of child
     * @return requested child object
     */
    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof MetStationSetDataSource) {
            // index must lie between 0 and getChildCount(parent) - 1, or List.get throws
            // IndexOutOfBoundsException.
            MetStation station = activeStations.get(index);
            DataSource child = dataSourceCache.get(station);
            if (child == null) {
                // Built once per station; later calls return the cached node, so its editor state
                // is kept.
                child = MetDataSourceFactory.create(activeStations.get(index));
                dataSourceCache.put(station, child);
            }
            return child;
        } else if (parent instanceof MetStationDataSource2) {
            MetStation station = ((MetStationDataSource2) parent).getMetStation();
            // Variables are taken in the station's own list order, unfiltered and unsorted.
            MetVariable variable = station.getVariables().get(index);
            DataSource child = dataSourceCache.get(variable);
            if (child == null) {
                // Created once per variable and given its owning station through setStation, so
                // code holding only the node can reach the station via getStation.
                child = (MetVariableDataSource) MetDataSourceFactory.create(variable);
                ((MetVariableDataSource)child).setStation(station);
                dataSourceCache.put(variable, child);
            }

            return child;
        }
        // Any other parent, such as a variable node, yields the boxed Integer 0.
        return 0;
    }

    /**
     * Returns number of children of parent object
     *
     * @param parent MetStationSetDataSource or MetStationDataSource2
     * @return number of children
     */
    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof MetStationSetDataSource) {
            return  activeStations.size();
        } else if (parent instanceof MetStationDataSource2) {
            // Counts every variable of the station, matching the unfiltered lookup in getChild.
            return  ( (MetStationDataSource2) parent).getMetStation().getVariables().size();
        }
        return 0;
    }

    /**
     * Tells if node is Leaf or not
     *
     * @param node node to check
     * @return true, if node is leaf
     */
    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof MetStationSetDataSource) {
            MetStationSetDataSource dataSource = (MetStationSetDataSource) node;
            // Checks the full station list, so a set whose stations are all inactive is not a leaf
            // yet has zero children.
            return dataSource.stationSet.getStations().isEmpty();
        } else if (node instanceof MetStationDataSource2) {
            // A station node always shows as expandable, even when it has no variables.
            return false;
        }
        return true;
    }

    /**
     * Called when path value in tree is changed
     *
     * @param path     path in a tree from root
     * @param newValue new value
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        //Not implemented.
    }

    /**
     * Gets index of child in parent
     *
     * @param parent parent of child
     * @param child  child
     * @return index
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof MetStationSetDataSource) {
            // Looks the child's station up by equals among the active MetStation objects and
            // returns -1 when it is absent.
            return child instanceof MetStationDataSource2 ? activeStations.indexOf(((MetStationDataSource2) child).getMetStation()) : activeStations.indexOf(child);
        } else if (parent instanceof MetStationDataSource2) {
            MetStation station = ((MetStationDataSource2) parent).getMetStation();
            for (int i = 0; i < station.getVariables().size(); i++) {
                if (dataSourceCache.get(station.getVariables().get(i)) == child) {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Add outside listener to model
     *
     * @param listener TreeModelListener
     */
    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listenerList.add(TreeModelListener.class, listener);
    }

    /**
     * Removes outside listener from model
     *
     * @param listener TreeModelListener
     */
    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listenerList.remove(TreeModelListener.class, listener);
    }

    /**
     * Notifies all listeners that the tree structure below the given path has changed.
     *
     * @param source   Source of calling event
     * @param path     path to the changed node
     * @param children indices of the changed children
     * @param args     the changed children
     */
    protected void fireTreeStructureChanged(Object source,
                                            Object[] path,
                                            int[] children,
                                            Object[] args) {
        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        // EventListenerList stores class/listener pairs, so the loop steps by two from the last
        // pair. Listeners added last hear first, and the event is built only if at least one
        // TreeModelListener exists.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(source, path,
                            children, args);
                }
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }

    /**
     * Reloads the active stations and notifies listeners that the tree structure changed.
     */
    final void refresh() {
        List<MetStation> activeStations = this.stationSet != null ? this.stationSet.getStations().stream().filter(MetStation::isActive).collect(Collectors.toList()) : Collections.emptyList();
        Collections.sort(activeStations, new StationNameIgnoreCaseComparator());
        this.activeStations = activeStations;

        // The event path holds only the root, telling listeners that the whole tree below it
        // changed.
        TreePath tp = new TreePath(getRoot());

        Object[] listeners = listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, tp);
                }
                ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }


}
