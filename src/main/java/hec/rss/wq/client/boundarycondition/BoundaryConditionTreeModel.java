/*
 * Builds a two-level tree of boundary conditions grouped by advected constituent. The
 * HandlerContext root has one ConstituentDataSource per advected constituent, and each of those
 * has one BoundaryDataSource per boundary that carries a condition for it. The whole structure is
 * computed once in the constructor and stored in childrenMap, and the TreeModel methods only read
 * that map. Nothing in the model fires change events, so changed data needs a new model.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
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
 * Tree model for boundary conditions, grouped by advected constituent.
 */
public class BoundaryConditionTreeModel implements TreeModel {
  private HandlerContext root;
  private final BoundaryConditionSetManager setManager;
  private final Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries;
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * Maps each node that has children to its ordered child list; nodes absent from the map are
   * treated as leaves.
   */
  private Map<DataSource, List<? extends DataSource>> childrenMap = new HashMap<>();

  /**
   * Creates a new tree model
   * @param setManager set manager
   * @param junctionBoundaries list of boundary elements
   */
  public BoundaryConditionTreeModel(BoundaryConditionSetManager setManager, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries) {
    this.junctionBoundaries = junctionBoundaries;
    List<DataSource> constituentList = new ArrayList<>();
    root = new HandlerContext(setManager, junctionBoundaries);
    this.setManager = setManager;

    // With a null set manager, the root is created but never put in childrenMap, so
    // getChildCount(root) is 0 and getTopLevelItems returns null.
    if (setManager == null) {
      return;
    }
    ConstituentSet constituentSet = setManager.getConstituentSet().getSet();
    // A missing constituent set still maps the root to an empty list.
    if (constituentSet != null) {
      for (Constituent constituent : constituentSet.getConstituentList()) {
        if (constituent.getIsAdvected()) {
          ConstituentDataSource constituentSource = new ConstituentDataSource(this.setManager, this.junctionBoundaries, constituent);
          constituentList.add(constituentSource);

          List<DataSource> list = new ArrayList<>();
          Collection<BoundaryCondition> boundaryConditions = this.setManager.getSet().getBoundaryConditions(constituent);

          List<SubDomainBoundary> boundaryList = new ArrayList<>();
          // Collects, across every junction, each boundary whose ref equals the boundary ref of
          // one of this constituent's conditions.
          for (BoundaryCondition boundaryCondition : this.setManager.getSet().getBoundaryConditions(constituent)) {
            for (List<SubDomainBoundary> boundaries : this.junctionBoundaries.values()) {
              for (SubDomainBoundary boundary : boundaries) {
                if (boundaryCondition.getBoundaryRef().equals(boundary.getRef())) {
                  boundaryList.add(boundary);
                }
              }
            }
          }
          // Children follow RMASort's ordering of the boundaries, not the map's iteration order.
          RMASort.quickSort(boundaryList);
          for (SubDomainBoundary boundary : boundaryList) {
            // Conditions are fetched again per boundary and kept only when their constituent's
            // name equals this constituent's name, so matching is by name rather than by id.
            boundaryConditions = this.setManager.getSet().getBoundaryConditions(boundary);
            for (BoundaryCondition boundaryCondition : boundaryConditions) {
              // Assumes the constituent set is a WQConstituentSet; any other type fails the cast.
              Constituent curConstituent = ((WQConstituentSet) this.setManager.getConstituentSet().getSet()).getConstituent(boundaryCondition.getConstituentId());
              if (curConstituent.getName().equals(constituent.getName())) {
                list.add(new BoundaryDataSource(boundary, boundaryCondition, constituent));
              }
            }
          }
          childrenMap.put(constituentSource, list);
        }
      }
    }

    // The root's list is stored last, after every constituent entry.
    childrenMap.put(root, constituentList);
  }

  /**
   * Gets the list of top level items
   * @return list
   */
  public List<? extends DataSource> getTopLevelItems() {
    return childrenMap.get(root);
  }

  final BoundaryConditionSetManager getSetManager() {
    return setManager;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    // Unknown parents return null; an index outside the child list throws from List.get.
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
    if (childrenMap.containsKey(node)) {
      return childrenMap.get(node).isEmpty();
    }
    return true;
  }

  /**
   * Nodes are not edited through the tree, so path value changes are ignored.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {

  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (childrenMap.containsKey(parent)) {
      return childrenMap.get(parent).indexOf(child);
    }
    // Returns -1 for unknown parents, matching the TreeModel contract for a child that is not
    // found.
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

  /**
   * Returns the live map, so any change made through it is seen directly by the TreeModel methods.
   */
  public Map<DataSource, List<? extends DataSource>> getChildrenMap() {
    return childrenMap;
  }
}
