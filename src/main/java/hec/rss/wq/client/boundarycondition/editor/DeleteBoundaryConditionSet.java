/*
 * Asks the user to confirm deleting a boundary condition set. The prompt is built from localized
 * text formatted with the set's name and handed to the inherited confirmDelete, whose result is
 * returned unchanged.
 */
package hec.rss.wq.client.boundarycondition.editor;

import hec.io.Identifier;
import hec.rss.wq.client.actions.DeleteManagerAction;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

public final class DeleteBoundaryConditionSet
    extends DeleteManagerAction
{

  public DeleteBoundaryConditionSet(Dialog parent)
  {
    super(parent);
  }

  public final Identifier confirmDeleteSet(Identifier id)
  {
    String message = WqMessages.getMessages("BC.BoundaryConditionsEditor.Delete").format(id.getName());
    String title = WqMessages.getMessages("BC.BoundaryConditionsEditor.Delete.Title").getText();
    return confirmDelete(id, message, title);
  }

}
