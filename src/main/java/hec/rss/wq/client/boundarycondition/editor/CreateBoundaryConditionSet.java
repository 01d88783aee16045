/*
 * Creates a new boundary condition set manager and fills it with starting boundary conditions
 * before saving it to the "rss" workspace. createSet lets the inherited createManager produce the
 * manager. It then derives boundaries from the manager's geometry and network and pairs them with
 * the constituents of the manager's constituent set through BoundaryConditionUtil. The result is
 * stored in the set before saving. onManagerPrepared supplies the empty WQBoundaryConditionSet
 * that later receives those conditions.
 */
package hec.rss.wq.client.boundarycondition.editor;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.clientapp.model.ManagerProxy;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.actions.AbstractNewManagerAction;
import hec.rss.wq.client.boundarycondition.BoundaryConditionUtil;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;

import java.awt.Dialog;
import java.util.List;
import java.util.Map;

/**
 * RSS Application interactions for WQ Boundary Conditions Set Manager.
 */
public final class CreateBoundaryConditionSet
    extends AbstractNewManagerAction
{

  /**
   * Constructor for the action
   * @param parent owner
   */
  public CreateBoundaryConditionSet(Dialog parent)
  {
    super(parent);
  }

  /**
   * Create a new BoundaryConditionSetManager, or null if none was created.
   */
  public final BoundaryConditionSetManager createSet()
  {
    String title = WqMessages.getMessages("BC.BoundaryConditionsEditor.Title.CreateNew").getText();
    String boundaryCondSetManagerClassName = BoundaryConditionSetManager.class.getName();
    BoundaryConditionSetManager manager;
    // A null manager skips all filling and saving and is returned as is, so callers must treat
    // null as no set created.
    if ((manager = (BoundaryConditionSetManager)createManager(title, boundaryCondSetManagerClassName)) != null)
    {
		WqGeometry geometry = manager.getGeometry();
        ClientWorkspace workspace = ClientApp.Workspace();
        RssWQGeometry piGeometry;
        Map boundariesForBCEd = null;
        // Boundaries are looked up only when the geometry carries an RSS WQ geometry and the
        // workspace has an RssSystem manager for its network id; otherwise boundariesForBCEd stays
        // null and is passed on as null.
        if ((piGeometry = geometry.getRssWqGeometry()) != null)
        {
            int networkId = geometry.getNetworkId();
            ManagerProxy proxy;
            if ((proxy = workspace.getManagerProxy("rss", RssSystem.class.getName(), networkId)) != null)
            {
                // The proxy's manager is loaded first so that getManager returns the RssSystem
                // that getBoundariesForBCEd reads.
                proxy.loadManager(proxy.getClassName(), proxy.getId());
                RssSystem rssSystem = (RssSystem)proxy.getManager();
                boundariesForBCEd = piGeometry.getBoundariesForBCEd(rssSystem);
            }
        }
        List constituents = manager.getConstituentSet().getSet().getConstituentList();

        List boundaryConditions = BoundaryConditionUtil.boundaryConditions(constituents, boundariesForBCEd);

		BoundaryConditionSet set = manager.getSet();
        // Only a WQBoundaryConditionSet accepts the generated list; a set made by
        // onManagerPrepared is always one, and other set types are saved without the list.
        if (set instanceof WQBoundaryConditionSet)
        {
          ((WQBoundaryConditionSet)set).setBoundaryConditions(boundaryConditions);
        }

		ClientWorkspace clientWS = ClientApp.Workspace();
        clientWS.saveManager("rss", manager);
    }
    return manager;
  }

  @Override
  protected final String getManagerTypeName()
  {
    return BoundaryConditionSetManager.class.getName();
  }

  @Override
  protected final String getManagerGroup()
  {
    // Group and folder strings equal those of RenameBoundaryConditionSet and
    // RenameBoundaryConditionType; keep them in step when changing one.
    return (".boundaryCondSet");
  }

  @Override
  protected final String getManagerFolder()
  {
    return ("wq/");
  }

  @Override
  protected final void onManagerPrepared(Manager manager, String name, String desc)
  {
    WQBoundaryConditionSet set;
	(set = new WQBoundaryConditionSet()).setName(name);
    set.setDescription(desc);
    ((BoundaryConditionSetManager)manager).setSet(set);
  }
}
