/*
 * Hands the dialog's window-closing event to its jBCancel_actionPerformed method, so closing the
 * frame runs exactly the same code as that handler and nothing else.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * CreateSimulationDialogCloseListener, cancels the
 * CreateSimulationDialog when its window is closed.
 */
final class CreateSimulationDialogCloseListener
    extends WindowAdapter
{
	private CreateSimulationDialog _createSimulationJDialog;


	CreateSimulationDialogCloseListener(
		CreateSimulationDialog adaptee)
	{
		_createSimulationJDialog = adaptee;
	}

	public final void windowClosing(
		WindowEvent e)
	{
		_createSimulationJDialog.jBCancel_actionPerformed();
	}
}
