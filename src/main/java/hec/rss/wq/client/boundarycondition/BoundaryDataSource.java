/*
 * Boundary condition editor node tied to one specific boundary and named after that boundary for
 * tree display; editing behavior comes from BoundaryConditionDataSource.
 */
package hec.rss.wq.client.boundarycondition;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.geometry.SubDomainBoundary;

import javax.swing.Icon;

import hec.rss.wq.client.initialcondition.SymbolIcon;

/**
 * Data source for editing boundary conditions for a constituent and one boundary
 */
public class BoundaryDataSource extends BoundaryConditionDataSource {

  private final SubDomainBoundary boundary;
  private final SymbolIcon icon;

  public BoundaryDataSource(SubDomainBoundary boundary, BoundaryCondition condition, Constituent constituent) {
    super(condition, constituent);
    this.boundary = boundary;
    // Each instance builds its own SymbolIcon.
    icon = new SymbolIcon(3);
  }

  public SubDomainBoundary getBoundary() {
    return boundary;
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getName() {
    // A boundary without a name yields an empty string, never null.
    if (boundary.getName() != null) {
      return boundary.getName();
    } else {
      return "";
    }
  }
}
