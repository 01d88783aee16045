/*
 * Forwards every action event from the component it is registered on to the dialog's enterPressed
 * method; the event object itself is not passed on.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateSimulationEnterListener
    implements ActionListener
{
	private CreateSimulationDialog _createSimulationJDialog;


	CreateSimulationEnterListener(
		CreateSimulationDialog adaptee)
	{
		_createSimulationJDialog = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_createSimulationJDialog.enterPressed();
	}
}
