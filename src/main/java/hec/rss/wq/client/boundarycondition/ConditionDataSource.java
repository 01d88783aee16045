/*
 * Boundary condition editor node named after its constituent, placed under a junction node that
 * already identifies the boundary; editing behavior comes from BoundaryConditionDataSource.
 */
package hec.rss.wq.client.boundarycondition;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;

import javax.swing.Icon;

import rma.swing.RmaImage;

/**
 * DataSource object for editing boundary conditions for a given constituent only.
 */
public class ConditionDataSource extends BoundaryConditionDataSource {

  /**
   * The same empty image that ConstituentDataSource uses, loaded once per class.
   */
  private static final Icon icon = RmaImage.getImageIcon("hec/rss/wq/client/boundarycondition/emptyImage.png");

  public ConditionDataSource(BoundaryCondition condition, Constituent constituent) {
    super(condition, constituent);
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getName() {
    return getConstituent().getDisplayName();
  }

}
