/*
 * Forwards every action event it receives to FlowContingencyDialog.radioSelectionChangedAction,
 * whatever the source or selection state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioSelectionListener implements ActionListener
{
	private FlowContingencyDialog dialog;

    RadioSelectionListener( FlowContingencyDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        dialog.radioSelectionChangedAction();
    }
}
