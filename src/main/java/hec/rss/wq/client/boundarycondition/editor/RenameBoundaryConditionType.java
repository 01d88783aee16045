/*
 * Saves a boundary condition set manager under a new name using the inherited saveAs, even though
 * the method is called rename. Group and folder match the other boundary condition set actions.
 */
package hec.rss.wq.client.boundarycondition.editor;

import hec.rss.wq.client.actions.AbstractSaveAsManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;

import java.awt.Dialog;

public final class RenameBoundaryConditionType
    extends AbstractSaveAsManagerAction
{
  public RenameBoundaryConditionType(Dialog parent)
  {
    super(parent);
  }

  public final BoundaryConditionSetManager renameBoundaryConditionSet(BoundaryConditionSetManager manager, String newName)
  {
	return (BoundaryConditionSetManager)super.saveAs(manager, newName);
  }

  @Override
  protected final String getManagerGroup()
  {
    return (".boundaryCondSet");
  }

  @Override
  protected final String getManagerFolder()
  {
    return ("wq/");
  }

  @Override
  protected final String getManagerTypeName()
  {
    // Unlike CreateBoundaryConditionSet, the type name here is localized display text, not the
    // manager class name.
    return (WqMessages.getMessages("BC.Type").getText());
  }

}
