/*
 * Supplies a two-level Swing tree: an ObsStationSet node at the root, its active stations sorted
 * by name beneath it, and each station's variables under that station. Nodes are DataSource
 * wrappers made by TreeNodeFactory and cached per station or variable in dataSources, so repeated
 * getChild calls return the same node along with any editor it holds. setStationSet must run
 * before the tree is shown, because it builds the root and the station list. refreshStations later
 * reloads the active stations and tells listeners the whole structure changed.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.client.metstation.TreeNodeFactory;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.observed.ObsVariable;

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

public final class ObsStationTreeModel
  implements TreeModel
{
    private ObsStationSet stationSet;
    /**
     * Holds active stations only, in the order used to index the root's children by getChild,
     * getChildCount and getIndexOfChild.
     */
    private List<ObsStation> stations;
    /**
     * The keys are the ObsStation and ObsVariable objects themselves, so lookups rely on their
     * equals and hashCode. This class never removes entries, so nodes outlive refreshStations.
     */
    private Map<Object, DataSource> dataSources = new HashMap<>(); // caches the data source created for each station and variable

    /**
     * Null until setStationSet runs; getRoot returns it unchanged.
     */
    public DataSource root = null;
    
    protected EventListenerList listenerList = new EventListenerList();

    ObsStationTreeModel()
    {
        this.stations = new ArrayList<>();
    }


    final void setStationSet(ObsStationSet stationSet)
    {
        this.stationSet = stationSet;

        //note this code is repeated in refreshStations()
        if (this.stationSet != null)
        {
            // Inactive stations are dropped: a set holding A, b (inactive) and C yields A and C as
            // the root's children.
            this.stations = this.stationSet.getStations().stream().filter(station -> station.isActive()).collect(Collectors.toList());
        }
        else
        {
            this.stations = Collections.emptyList();
        }

        // Sorting by name without case fixes the child order: stations "Beta" and "alpha" become
        // alpha at index 0 and Beta at index 1.
        stations.sort(new StationNameComparator());

        this.root = TreeNodeFactory.createStationSetNode(this.stationSet);
    }


    /**
     * Returns only the station nodes that getChild has already created, so stations never expanded
     * in the tree are absent. The order follows the HashMap, not the tree.
     */
    final List<ObsStationDataSource> getStationNodes()
    {
        return this.dataSources.entrySet().stream().filter(entry -> entry.getValue() instanceof ObsStationDataSource).
          map(entry -> (ObsStationDataSource) entry.getValue()).collect(Collectors.toList());
    }


    public final Object getRoot()
    {
        return this.root;
    }

    public final Object getChild(Object node, int index)
    {

        Object result = 0;

        // The root's children come from the filtered, sorted station list. A station's children
        // index straight into its variable list, which is not filtered.
        if (node instanceof ObsStationSetDataSource)
        {

            ObsStation station;
            DataSource dataSource;

            station = this.stations.get(index);
            // Creating each node once and caching it returns the same object for the same station
            // on every call, which keeps tree paths and the node's panel stable.
            dataSource = dataSources.get(station);

            if (dataSource==null)
            {
                dataSource = TreeNodeFactory.createStationNode(stations.get(index));
                dataSources.put(station, dataSource);
            }

            return dataSource;
        }
        
        else if (node instanceof ObsStationDataSource)
        {
            ObsStation station = ((ObsStationDataSource)node).getStation();

            // The variable list is raw, and the cast assumes every entry is an ObsVariable.
            ObsVariable variable = (ObsVariable) station.getVariables().get(index);
            DataSource children = dataSources.get(variable);
            if (children == null)
            {
                children = TreeNodeFactory.createVariableNode(variable);
                dataSources.put(variable, children);
            }
            return children;
        }

        return result;
    }


    public final int getChildCount(Object node)
    {
        if (node instanceof ObsStationSetDataSource)
        {
             return this.stations.size();
        }
        
        if (node instanceof ObsStationDataSource)
        {
            return ((ObsStationDataSource)node).getStation().getVariables().size();
        }
        
        return 0;
    }


    public final boolean isLeaf(Object node)
    {
        if (node instanceof ObsStationSetDataSource)
        {
            return ((ObsStationSetDataSource)node).getObsStationSet().getStations().isEmpty();
        }

        if (node instanceof ObsStationDataSource)
        {
            return ((ObsStationDataSource)node).getStation().getVariables().isEmpty();
        }

        return true;
    }

    public final void valueForPathChanged(TreePath path, Object newValue) { }


    public final int getIndexOfChild(Object parent, Object child)
    {
        if (parent instanceof ObsStationSetDataSource)
        {
            return child instanceof ObsStationDataSource ? stations.indexOf(((ObsStationDataSource) child).getStation()) : -1;
        }

        if (parent instanceof ObsStationDataSource)
        {
            ObsStation station = ((ObsStationDataSource)parent).getStation();
            List vars = station.getVariables();
            // Variables are matched by display name, so the first variable sharing the child's
            // display name gives the index; with no match the method falls through to 0.
            String name = ((ObsVariableDataSource) child).getName();

            for (int i = 0; i < vars.size(); i++)
            {
                ObsVariable variable = (ObsVariable) vars.get(i);
                if (variable.getDisplayName().equals(name)) return i;
            }
        }

        return 0;
    }
    
    
    public final void addTreeModelListener(TreeModelListener l)
    {
        listenerList.add(TreeModelListener.class, l);
    }


    public final void removeTreeModelListener(TreeModelListener l)
    {

        listenerList.remove(TreeModelListener.class, l);
    }


    /** Notify all listeners that have registered interest for
     * notification on this event type.  The event instance 
     * is lazily created using the parameters passed into 
     * the fire method.
     *
     * @param source the node being changed
     * @param path the path to the root node
     * @param childIndices the indices of the changed elements
     * @param children the changed elements
	 *
	 * @see EventListenerList
     */
    protected final void fireTreeStructureChanged(
        Object source, 
        Object[] path, 
        int[] childIndices, 
        Object[] children
    ) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        TreeModelEvent e = null;
        // The listener array alternates listener class and listener instance, which is why the
        // loop steps by two and reads the listener at i+1.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // The event is built only when at least one TreeModelListener is registered, and
                // all of them then share it.
                if (e == null)
                    e = new TreeModelEvent(source, path, 
                                           childIndices, children);
                
                ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
            }          
        }
    }    

    /**
     * Reloads the active stations and notifies listeners that the whole tree structure changed.
     */
    final void refreshStations()
    {
        //note this code is repeated in setStationSet()
        if (this.stationSet != null)
        {
            // The root node is kept, so the single-node path built below still matches what
            // listeners hold.
            this.stations = this.stationSet.getStations().stream().filter(station -> station.isActive()).collect(Collectors.toList());
        }
        else
        {
            stations = Collections.emptyList();
        }

        stations.sort(new StationNameComparator());

        // A path holding only the root tells listeners that everything below the root may have
        // changed, so a JTree reloads all of its children.
        TreePath treePath = new TreePath(getRoot());

            Object[] listeners = this.listenerList.getListenerList();
            TreeModelEvent e = null;
            for (int i = listeners.length-2; i>=0; i-=2) 
            {
                if (listeners[i]==TreeModelListener.class) 
                {
                    // This is the same class/listener pair walk as fireTreeStructureChanged, with
                    // this model as the event source.
                    if (e == null) e = new TreeModelEvent(this, treePath);
                    ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
                }
            }
    }
}
