/*
 * Renames a boundary condition set manager through the inherited promptAndRename. It supplies the
 * localized dialog title, the manager class name, and the texts shown when the rename fails or the
 * new name is already taken. Both error cases share one title key and differ only in the message,
 * each formatted with the attempted name.
 */
package hec.rss.wq.client.boundarycondition.editor;

import hec.rss.wq.client.actions.AbstractRenameManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;

import java.awt.Dialog;

public final class RenameBoundaryConditionSet
    extends AbstractRenameManagerAction
{

  public RenameBoundaryConditionSet(Dialog parent)
  {
    super(parent);
  }

  public final BoundaryConditionSetManager renameBoundaryConditionSet(BoundaryConditionSetManager manager, String newName)
  {
    String dialogTitle = WqMessages.getMessages("BC.BoundaryConditionsEditor.Rename.Title").getText();
    String managerClass = BoundaryConditionSetManager.class.getName();
    return (BoundaryConditionSetManager)promptAndRename(manager, newName, dialogTitle, managerClass);
  }

  @Override
  protected final String getFailureTitle()
  {
    return (WqMessages.getMessages("BC.BoundaryConditionsEditor.Rename.Error.Title").getText());
  }

  @Override
  protected final String getFailureMessage(String newName)
  {
    return (WqMessages.getMessages("BC.BoundaryConditionsEditor.Rename.Msg.Open").format(newName));
  }

  @Override
  protected final String getExistsTitle()
  {
    return (WqMessages.getMessages("BC.BoundaryConditionsEditor.Rename.Error.Title").getText());
  }

  @Override
  protected final String getExistsMessage(String newName)
  {
    return (WqMessages.getMessages("BC.BoundaryConditionsEditor.Rename.Msg.Exists").format(newName));
  }

  @Override
  protected final String getManagerGroup()
  {
    // Group and folder match the create and save-as actions for boundary condition sets, so all of
    // them address the same place.
    return (".boundaryCondSet");
  }

  @Override
  protected final String getManagerFolder()
  {
    return ("wq/");
  }
}
