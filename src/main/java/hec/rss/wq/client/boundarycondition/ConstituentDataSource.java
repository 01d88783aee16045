/*
 * Tree node for one constituent whose component is a plot panel showing that constituent's
 * boundary conditions across all junctions. It holds the set manager and junction boundary map it
 * is given and forwards them, with the constituent, to the panel each time the component is
 * requested. It edits nothing, so validation and saving do nothing.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.model.JunctionElement;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.swing.RmaImage;

/**
 * Constituent data source, which controls the plotting of all boundary condition graphs for a constituent.
 */
public final class ConstituentDataSource implements DataSource {

  /**
   * One icon, loaded once and shared by every instance.
   */
  private static final Icon icon = RmaImage.getImageIcon("hec/rss/wq/client/boundarycondition/emptyImage.png");
  private ConstituentPlotPanel panel;
  private Constituent constituent;
  private BoundaryConditionSetManager setManager;
  /**
   * The same map instance the caller passed in; it is stored, not copied.
   */
  private final Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public ConstituentDataSource(BoundaryConditionSetManager setManager, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries, Constituent constituent) {
    this.junctionBoundaries = junctionBoundaries;
    this.constituent = constituent;
    this.setManager = setManager;
  }

  public Constituent getConstituent() {
    return constituent;
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getName() {
    return constituent.getDisplayName();
  }

  @Override
  public JComponent getComponent() {
    if (panel == null) {
      panel = new ConstituentPlotPanel();
    }
    // The panel is created once but refilled on every call, so it reflects the set manager's
    // current contents whenever it is shown again.
    panel.setData(setManager, junctionBoundaries, constituent);

    return panel;
  }

  /**
   * Nothing to validate, since the plot panel only displays data.
   */
  @Override
  public void validateData() throws IOException {

  }

  /**
   * Nothing to save, for the same reason.
   */
  @Override
  public void save() throws IOException {

  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.addPropertyChangeListener(pcl);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    changeSupport.removePropertyChangeListener(pcl);
  }

  @Override
  public String toString() {
    // The display name is also what a default tree renderer shows for this node.
    return constituent.getDisplayName();
  }
}
