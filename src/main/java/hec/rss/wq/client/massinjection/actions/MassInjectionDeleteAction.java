/*
 * Deletes a mass injection set file after the user confirms, then tells the water-quality mode
 * which set was removed.
 */
package hec.rss.wq.client.massinjection.actions;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.ManagerProxy;
import hec.io.Identifier;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.actions.DeleteManagerAction;
import hec.rss.wq.messages.WqMessages;

import java.awt.Dialog;

/**
 * The Delete Mass Injection Sites Sets action. Prompts the user to confirm deletion and
 * then deletes the specified Identifier.
 */
public final class MassInjectionDeleteAction extends DeleteManagerAction {

    public MassInjectionDeleteAction(Dialog owner) {
        super(owner);
    }

    /**
     * Deletes a MassInjection set file after the user confirms it.
     * @param identifier the identifier of the mass injection set to be deleted
     * @return the deleted identifier, or null if nothing was deleted.
     */
    public final Identifier deleteSet(Identifier identifier)
    {
        String msg = WqMessages.getMessages("MI.MassInjectionEditor.Msg.Delete").format(identifier.getName());
        String str = WqMessages.getMessages("MI.MassInjectionEditor.Msg.Delete.Title").getText();
        // The proxy is fetched before confirmDelete runs, so the mode is notified with the proxy
        // obtained before the deletion.
        ManagerProxy proxy = ClientApp.Workspace().getManagerProxy("rss", identifier);
        Identifier deletedId = confirmDelete(identifier, msg, str);
        if (deletedId != null) {
            // Reached only when something was deleted. The current mode must be a WaterQualityMode
            // here, or the cast throws ClassCastException.
            WaterQualityMode wqMode = (WaterQualityMode)ClientApp.frame().getCurrentMode();
            wqMode.massInjectionSetDeleted(proxy);
        }

        return deletedId;
    }
}
