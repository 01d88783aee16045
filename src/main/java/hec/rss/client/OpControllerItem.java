/*
 * Wraps one OpController for display in a list, where the shown text comes from toString. The
 * controller is fixed at construction and getController returns it unchanged.
 */
package hec.rss.client;

import hec.rss.model.OpController;
import hec.rss.model.ReservoirElement;

/**
 * Container class holding one OpController.  Its string form marks pool controllers
 * so they can be told apart from other controllers.
 */
public final class OpControllerItem {
 private final OpController controller;
  /**
   * Construct a new container class for a single OpController item
   *
   * @param dlg            RuleDlg that wants to know about the OpController
   * @param chosenController OpController held by this item
   */
  public OpControllerItem(RuleDlg dlg, OpController chosenController) {

    controller = chosenController;
  }

  /**
   * Return the String representation of the OpController held by this object
   *
   * @return Return the String representation of the OpController held by this object
   * appended with "-Pool" if a pool OpController
   */
  @Override
  public String toString() {
    // A controller whose release element is a ReservoirElement gets a -Pool suffix, so one whose
    // own text is "Max" shows as "Max-Pool"; any other controller keeps its own text.
    if (controller.getReleaseElement() instanceof ReservoirElement)
      return controller.toString() + "-Pool";

    return controller.toString();
  }

  public OpController getController() {
    return controller;
  }
}
