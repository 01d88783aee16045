/*
 * Routes the window-closing event of an AskToSaveDialogBase to its cmdCancelAction, so closing the
 * frame behaves like that command.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AskToSaveCancelListener
    extends WindowAdapter
{
	private AskToSaveDialogBase _askToSaveDialogBase;


	AskToSaveCancelListener(
		AskToSaveDialogBase adaptee)
	{
		_askToSaveDialogBase = adaptee;
	}

	public final void windowClosing(
		WindowEvent e)
	{
		_askToSaveDialogBase.cmdCancelAction();
	}
}
