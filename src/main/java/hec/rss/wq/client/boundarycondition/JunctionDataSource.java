/*
 * Tree node for a junction or a local inflow. It is backed either by a SubDomainBoundary or, for a
 * junction without a network inflow boundary, by a name alone. getComponent builds a
 * JunctionSummaryCardPanel once and refills it on every call; validateData and save delegate to
 * that panel only after it exists. hasBoundary tells callers which constructor was used, and so
 * whether getBoundary can return null.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import hec.rss.wq.client.initialcondition.SymbolIcon;

/**
 * Data source for junction component
 */
public final class JunctionDataSource implements DataSource {
  private JunctionSummaryCardPanel panel;
  /**
   * Null when the node was built from a name only.
   */
  private SubDomainBoundary boundary;
  private BoundaryConditionSetManager setManager;
  private SymbolIcon icon;
  private String name;
  private boolean hasBoundary;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * New JunctionDataSource with sub domain boundary
   * @param boundary SubDomainBoundary object.
   * @param setManager set manager.
   */
  public JunctionDataSource(SubDomainBoundary boundary, BoundaryConditionSetManager setManager) {
    this.boundary = boundary;
    // The name is copied from the boundary at construction and is not refreshed afterward.
    this.name = boundary.getName();
    this.setManager = setManager;
    hasBoundary = true;
    this.icon = new SymbolIcon(3);
  }

  /**
   * New JunctionDataSource with only a name.
   * @param name name
   * @param setManager set manager
   */
  public JunctionDataSource(String name, BoundaryConditionSetManager setManager) {
    // Leaves boundary null, so getComponent passes null to the summary panel.
    this.name = name;
    this.setManager = setManager;
    hasBoundary = false;
    this.icon = new SymbolIcon(3);
  }

  /**
   * Returns true if this object has a sub domain boundary.
   * @return true if this object has a sub domain boundary.
   */
  public boolean hasBoundary() {
    return hasBoundary;
  }

  /**
   * Returns the SubDomainBoundary
   * @return the SubDomainBoundary
   */
  public SubDomainBoundary getBoundary() {
    return boundary;
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Returns the name so a default tree renderer shows it; this can be null if the boundary had
    // no name.
    return name;
  }

  @Override
  public JComponent getComponent() {
    if (panel == null) {
      panel = new JunctionSummaryCardPanel(setManager, boundary);
    }
    // Refilled on every call so the panel shows the set manager's current state.
    panel.fillPanel(boundary, setManager);
    return panel;
  }

  @Override
  public void validateData() throws IOException {
    // Before the panel has been built there is nothing to check or write, so both this method and
    // save return without doing anything.
    if (panel != null) {
      panel.validateData();
    }
  }

  @Override
  public void save() throws IOException {
    if (panel != null) {
      panel.save();
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.removePropertyChangeListener(pcl);
  }
}
