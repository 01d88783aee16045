/*
 * Serves a Swing tree grouped by variable type. Under the root DataSource for the set there is one
 * child per MetVariableTypes constant. Under each type there is one MetVariableDataSource2 per
 * active station, pairing that station with one of its variables. Active stations are sorted
 * case-sensitively by name with StationNameComparator. Type nodes are cached by enum constant and
 * station nodes by a string of type name plus index, so repeated requests return the same
 * DataSource. setStationSet must run before the type level is used, and refresh reloads the active
 * list and announces a full structure change.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.metstation.MetVariable;
import hec.wqenginecore.metstation.MetVariableTypes;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.metstation.WQMetVariable;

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

public class MetStationVariableTreeModel implements TreeModel {
    private MetStationSet stationSet;
    private DataSource rootDataSource;
    private List<MetStation> activeStations;
    /**
     * Holds two kinds of key: MetVariableTypes constants for type nodes, and strings made of the
     * type name, a space and the child index for station nodes.
     */
    private Map<Object, DataSource> dataSourceCache = new HashMap<>();
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor, instantiates empty Root DataSource
     */
    public MetStationVariableTreeModel() {
        // No set has been assigned yet, so the root is built from null; setStationSet replaces it.
        rootDataSource = MetDataSourceFactory.create(this.stationSet);
        activeStations = new ArrayList<>();
    }

    /**
     * Sets the station set and sorts its active stations.
     *
     * @param stationSet Set of stations attached to the model
     */
    public void setStationSet(MetStationSet stationSet) {
        this.stationSet = stationSet;
        this.dataSourceCache.clear();

        this.rootDataSource = MetDataSourceFactory.create(this.stationSet);
        this.activeStations = this.stationSet != null ? this.stationSet.getStations().stream().filter(MetStation::isActive).collect(Collectors.toList()) : Collections.emptyList();
        // Case-sensitive order: Beta sorts before alpha because uppercase letters have lower char
        // values.
        Collections.sort(this.activeStations, new StationNameComparator());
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
            // index follows the order of MetVariableTypes.values(), which getIndexOfChild walks as
            // well.
            DataSource child = dataSourceCache.get(MetVariableTypes.values()[index]);
            if (child == null) {
                // Each type node keeps the set held at the moment it is created; setStationSet
                // clears the cache so type nodes are rebuilt for a new set.
                child = new MetVariableTypeDataSource(MetVariableTypes.values()[index], stationSet);
                dataSourceCache.put(MetVariableTypes.values()[index], child);
            }
            return child;
        } else if (parent instanceof MetVariableTypeDataSource) {
            // Key example: a type named T at index 2 is stored as T followed by " 2", so the same
            // slot under the same type reuses its node.
            String key = ((MetVariableTypeDataSource) parent).getName() + " " + index;
            DataSource child = dataSourceCache.get(key);
            if (child == null) {
                MetStation station = activeStations.get(index);
                // The type node's position among MetVariableTypes.values() is reused as a variable
                // index. Under the third type node (position 2), each station contributes its
                // variable at list position 2.
                int stationIndex = getIndexOfChild(getRoot(), parent);
                MetVariable variable = station.getVariables().get(stationIndex);
                // The casts require the WQ implementations of station and variable; anything else
                // throws ClassCastException.
                child = new MetVariableDataSource2((WQMetStation) station, (WQMetVariable) variable);
                dataSourceCache.put(key, child);
            }

            return child;
        }
        return 0;
    }

    /**
     * Returns number of children of parent object
     *
     * @param parent MetStationSetDataSource or MetVariableTypeDataSource
     * @return number of children
     */
    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof MetStationSetDataSource) {
            // Every enum constant gets a node, whether or not any station has data for it.
            return MetVariableTypes.values().length;
        } else if (parent instanceof MetVariableTypeDataSource) {
            return stationSet != null ? activeStations.size() : 0;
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
            // Reads the set through the root node's package-visible field, checking the full list
            // with inactive stations included.
            return dataSource.stationSet.getStations().isEmpty();
        } else if (node instanceof MetVariableTypeDataSource) {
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
            int result = 0;
            for (MetVariableTypes s : MetVariableTypes.values()) {
                // Matches the type node by name and returns its position in values(). The child
                // must be a MetVariableTypeDataSource, or the cast fails.
                if (s.getName().equals(((MetVariableTypeDataSource) child).getName()))
                    return result;
                result++;
            }
        } else if (parent instanceof MetVariableTypeDataSource) {
            MetStation station = ((MetVariableDataSource2) child).getStation();
            // The position is taken in the sorted active station list used by getChild.
            return activeStations.indexOf(station);
        } else if (child instanceof MetVariableDataSource2) {
            return 0;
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
        // Walks class/listener pairs from the end, so the newest listener hears first. The event
        // is built once, and only when a listener is present.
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
    public void refresh() {
        // Reloaded from the set and sorted by name; a null set gives the empty list.
        List<MetStation> activeStations = this.stationSet != null ? this.stationSet.getStations().stream().filter(MetStation::isActive).collect(Collectors.toList()) : Collections.emptyList();
        Collections.sort(activeStations, new StationNameComparator());
        this.activeStations = activeStations;
        this.dataSourceCache.clear();

        // The path holds only the root, so the whole tree below it is treated as changed.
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
