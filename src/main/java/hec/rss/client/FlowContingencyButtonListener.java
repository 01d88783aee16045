/*
 * Routes the OK and Cancel commands of a button command panel to a FlowContingencyDialog. Any
 * other command ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class FlowContingencyButtonListener implements ButtonCmdPanelListener
{
	private FlowContingencyDialog dialog;

    FlowContingencyButtonListener( FlowContingencyDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void buttonCmdActionPerformed( ActionEvent e )
    {
        switch ( e.getID() )
        {
            // OK button
            case 8:
            {
                // The form is saved before the OK action runs, so the OK handling sees the edited
                // values.
                dialog.saveForm();
                dialog.cmdOKAction();
                return;
            }
            // Cancel button
            case 4:
            {
                dialog.cmdCancelAction();
                break;
            }
        }
    }
}
