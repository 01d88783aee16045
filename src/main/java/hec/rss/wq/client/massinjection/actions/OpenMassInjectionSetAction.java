/*
 * Saves a mass injection set under a new name: openSet delegates to the save-as base class's
 * saveAs and casts the result back to a set manager.
 */
package hec.rss.wq.client.massinjection.actions;

import hec.rss.wq.client.actions.AbstractSaveAsManagerAction;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;

import java.awt.Dialog;

/**
 * The Save As... Mass Injection Set action.
 */
public final class OpenMassInjectionSetAction extends AbstractSaveAsManagerAction {

    /**
     *
     * @param owner the owning dialog.
     */
    public OpenMassInjectionSetAction(Dialog owner) {
        super(owner);
    }

    /**
     * Saves the set under the given name.
     * @param manager the set manager
     * @param name the name of the new manager.
     * @return the new set manager.
     */
    public final MassInjectionSetManager openSet(MassInjectionSetManager manager, String name) {
        // The group, folder and type name returned below are the same values that the new and
        // rename set actions use.
        return (MassInjectionSetManager)super.saveAs(manager, name);
    }

    @Override
    protected final String getManagerGroup() {
        return ".massInjection";
    }

    @Override
    protected final String getManagerFolder() {
         return "wq/";
    }

    @Override
    protected final String getManagerTypeName() {
        return MassInjectionSetManager.class.getName();
    }
}
