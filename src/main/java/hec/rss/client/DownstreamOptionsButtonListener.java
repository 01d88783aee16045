/*
 * Maps the command panel buttons of a DefaultDownstreamOptionsEditor to close actions, using the
 * event ID to pick the button. Case 4 hides the editor flagged as canceled. Case 8 saves the form
 * first, then clears the flag and hides the editor.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class DownstreamOptionsButtonListener
    implements ButtonCmdPanelListener
{
	private DefaultDownstreamOptionsEditor _defaultDownstreamOptionsEditor;


	DownstreamOptionsButtonListener(
		DefaultDownstreamOptionsEditor adaptee)
	{
		_defaultDownstreamOptionsEditor = adaptee;
	}

	public final void buttonCmdActionPerformed(
		ActionEvent e)
	{
        int button = e.getID();
        // IDs other than the two handled do nothing and leave the editor showing.
        switch (button)
        {
            // cancel button
            case 4:
            {
            	_defaultDownstreamOptionsEditor._canceled = true;
            	_defaultDownstreamOptionsEditor.setVisible(false);
                break;
            }
            // ok button
            case 8:
            {
            	_defaultDownstreamOptionsEditor.saveForm();
            	_defaultDownstreamOptionsEditor._canceled = false;
            	_defaultDownstreamOptionsEditor.setVisible(false);
                break;
            }
        }
	}
}
