/*
 * Builds a junction-oriented tree of boundary conditions. The constructor turns each junction into
 * a top-level JunctionDataSource, backed by its network inflow boundary if it has one. Beneath it
 * come a ConditionDataSource for each of that inflow's conditions and a JunctionDataSource for
 * each local inflow, which in turn holds ConditionDataSources for its own conditions. Everything
 * is stored in childrenMap once, the TreeModel methods read it, and getDataSourceList flattens the
 * junction nodes into display order.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.WQConstituentSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import rma.util.RMASort;

/**
 * Tree model to handle junctions and boundary conditions.
 */
public class BoundaryTreeModel implements TreeModel {

  private HandlerContext root;
  private BoundaryConditionSetManager setManager;
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * Stays null, as do root and setManager, when the constructor receives a null argument.
   */
  private Map<DataSource, List<? extends DataSource>> childrenMap;

  /**
   * Creates a new tree model.
   * @param setManager the boundary condition set manager
   * @param junctionBoundaries the boundaries.
   */
  public BoundaryTreeModel(BoundaryConditionSetManager setManager, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries) {
    if (setManager == null || junctionBoundaries == null) {
      return;
    }
    this.setManager = setManager;
    root = new HandlerContext(setManager, junctionBoundaries);
    childrenMap = new HashMap<>();
    List<DataSource> topLevel = new ArrayList<>();
    for (Map.Entry<JunctionElement, List<SubDomainBoundary>> entry : junctionBoundaries.entrySet()) {

      // Only the first network inflow boundary of the junction is used.
      SubDomainBoundary boundary = BoundaryConditionUtil.findInflowBoundary(entry.getValue());
      JunctionDataSource inflowBoundary;
      if (boundary == null) {
        // Without an inflow boundary, the junction is shown by the junction element's _name and
        // gets no condition children of its own.
        inflowBoundary = new JunctionDataSource(entry.getKey()._name, setManager);
      } else {
        inflowBoundary = new JunctionDataSource(boundary, setManager);
      }
      topLevel.add(inflowBoundary);
      List<DataSource> children = new ArrayList<>();
      List<SubDomainBoundary> localBoundaries = BoundaryConditionUtil.localInflowBoundaries(entry.getValue());

      if (inflowBoundary.hasBoundary()) {
        SubDomainBoundary subdomain = inflowBoundary.getBoundary();
        Collection<BoundaryCondition> conditions = this.setManager.getSet().getBoundaryConditions(subdomain);
        for (BoundaryCondition condition : conditions) {
          ConditionDataSource conditionSource = createConditionSource(condition);
          children.add(conditionSource);
        }
      }

      // The list is stored before local inflows are appended; because it is the same object, the
      // map sees those later additions, giving condition nodes first and then local inflow nodes.
      // Example: an inflow with two conditions and one local inflow gives [condition, condition,
      // local].
      childrenMap.put(inflowBoundary, children);

      for (SubDomainBoundary localBoundary : localBoundaries) {
        JunctionDataSource localSource = new JunctionDataSource(localBoundary, setManager);
        children.add(localSource);

        Collection<BoundaryCondition> conditions = this.setManager.getSet().getBoundaryConditions(localBoundary);
        List<DataSource> conditionSources = new ArrayList<>();
        for (BoundaryCondition condition : conditions) {
          conditionSources.add(createConditionSource(condition));
        }
        // Local inflow nodes are keys of their own, so they expand to their own conditions.
        childrenMap.put(localSource, conditionSources);
      }
    }
    // Only the top level is sorted; child lists keep the order in which conditions and local
    // boundaries were found.
    RMASort.quickSort(topLevel);
    childrenMap.put(root, topLevel);
  }

  /**
   * Returns the children map for the model.
   * <pre>
   * HandlerContext -> JunctionDataSource
   * JunctionDataSource -> ConditionDataSource and local inflow JunctionDataSource
   * </pre>
   * @return The children map.
   */
  public Map<DataSource, List<? extends DataSource>> getChildrenMap() {
    return childrenMap;
  }

  /**
   * Returns the data source list in order for the overall view
   * @return A list of data sources.
   */
  public List<DataSource> getDataSourceList() {
    List<DataSource> list = new ArrayList<>();
    // Walks the junctions in sorted order, adding each one followed by its local inflow nodes and
    // skipping condition nodes. Example: a junction with two conditions and one local inflow
    // contributes [junction, local].
    List<? extends DataSource> topLevel = childrenMap.get(root);
    for (DataSource top : topLevel) {
      list.add(top);
      List<? extends DataSource> junctions = childrenMap.get(top);
      for (DataSource source : junctions) {
        if (source instanceof JunctionDataSource junctionDataSource) {
          list.add(junctionDataSource);
        }
      }
    }
    return list;
  }

  private ConditionDataSource createConditionSource(BoundaryCondition condition) {
    // Looks up the condition's constituent by id; assumes the constituent set is a
    // WQConstituentSet.
    Constituent curConstituent = ((WQConstituentSet) setManager.getConstituentSet().getSet()).getConstituent(condition.getConstituentId());
    return new ConditionDataSource(condition, curConstituent);
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    if (childrenMap.containsKey(parent)) {
      return childrenMap.get(parent).get(index);
    }
    return null;
  }

  @Override
  public int getChildCount(Object parent) {
    if (childrenMap.containsKey(parent)) {
      return childrenMap.get(parent).size();
    }
    return 0;
  }

  @Override
  public boolean isLeaf(Object node) {
    // Nodes that are not keys in the map, such as condition nodes, are leaves.
    if (childrenMap.containsKey(node)) {
      return childrenMap.get(node).isEmpty();
    }
    return true;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (childrenMap.containsKey(parent)) {
      return childrenMap.get(parent).indexOf(child);
    }
    return -1;
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listenerList.add(TreeModelListener.class, l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listenerList.remove(TreeModelListener.class, l);
  }

  final BoundaryConditionSetManager getSetManager() {
    return setManager;
  }
}
