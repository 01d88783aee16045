/*
 * Handles the GeoSubEditor's command buttons by event id: one id saves the form and hides the
 * editor, another marks it canceled, calls its closing handler and hides it.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * This class is responsible for listening for button events in the GeoSubEditor.
 */
final class GeoSubEditorButtonListener implements ButtonCmdPanelListener
{
	private GeoSubEditor editor;

	GeoSubEditorButtonListener(GeoSubEditor editor)
	{
		super();
		this.editor = editor;
	}

	/**
	 * This function is simply responsible for evaluating the event and determining which button was pressed.
	 * 
	 * @param ev Describes the button which was pressed and when.
	 */
	@Override
	public final void buttonCmdActionPerformed(ActionEvent ev)
	{
		// Only ids 8 and 4 are acted on; any other id is ignored.
		switch (ev.getID())
		{
			case 8:
			{
				// Save the form and close the editor.
				if (!editor.saveForm())
				{
					break;
				}
				// The form is saved before the flag is cleared and the editor hidden, so an
				// exception or a false result from saveForm leaves the editor open.
				editor._canceled = false;
				editor.setVisible(false);
				break;
			}

			case 4:
			{
				// Mark the editor as canceled; editorClosing clears the mark when the user chooses
				// to save the changed form. It runs before the editor is hidden.
				editor._canceled = true;
				editor.editorClosing();
				editor.setVisible(false);
				break;
			}
		}
	}
}
