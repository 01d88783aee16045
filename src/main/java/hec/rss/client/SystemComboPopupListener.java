/*
 * On a mouse release that is the platform popup trigger or comes from the right button, asks the
 * AlternativeEditor to show its system combo popup at the release point.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class SystemComboPopupListener
    extends MouseAdapter
{
	private AlternativeEditor _alternativeEditor;


	SystemComboPopupListener(
		AlternativeEditor adaptee)
	{
		_alternativeEditor = adaptee;
	}

	public final void mouseReleased(
		MouseEvent e)
	{
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			_alternativeEditor.systemComboPopupAction(e.getPoint());
		}
	}
}
