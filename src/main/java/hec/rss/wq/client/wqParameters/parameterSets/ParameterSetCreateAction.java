/*
 * Creates a new parameter set manager through the inherited createManager flow. It passes the
 * dialog title and the manager class name, and answers the base action's hooks with a type name, a
 * group suffix and a folder.
 */
package hec.rss.wq.client.wqParameters.parameterSets;

import hec.clientapp.model.Manager;
import hec.rss.wq.client.actions.AbstractNewManagerAction;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.wqParameters.ParameterSetManager;

import java.awt.Dialog;

/**
 * Prompts user for a new parameter set name and creates the manager.
 *
 */
public final class ParameterSetCreateAction extends AbstractNewManagerAction {

    public ParameterSetCreateAction(Dialog dialog) {
        super(dialog);
    }

    /**
     * Prompts for a new parameter set name and creates a new {@link ParameterSetManager}.
     *
     * @return new ParameterSetManager
     */
    public ParameterSetManager newParameterSet() {
        // The cast relies on createManager building an instance of the class whose name is passed
        // as the second argument.
        return (ParameterSetManager) createManager(
            WqMessages.getMessages("Param.ParamSetEditor.New.Title").getText(),
            ParameterSetManager.class.getName());
    }

    @Override
    protected String getManagerTypeName() {
        return WqMessages.getMessages("Parameter.Type").getText();
    }

    @Override
    protected String getManagerGroup() {
        // This group and folder are the same ones the rename action and the save-as path use for
        // parameter sets.
        return ".wqParameters";
    }

    @Override
    protected String getManagerFolder() {
        return "wq/";
    }

    @Override
    protected void onManagerPrepared(Manager manager, String title, String dataSource) {
        // Nothing to do
    }
}
