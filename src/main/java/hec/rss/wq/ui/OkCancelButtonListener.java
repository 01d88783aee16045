/*
 * Button-panel listener that sends each command to the OkCancelDialog's OK or Cancel handler,
 * picked by the event id.
 */
package hec.rss.wq.ui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * This class is a model for implementing an <b>ActionListener</b> for the <b>OkCancelDialog</b> class.
 *
 */
final class OkCancelButtonListener implements ButtonCmdPanelListener
{

	private OkCancelDialog dialog;
 
    // Constructor
    OkCancelButtonListener(OkCancelDialog dialog) 
	{
		
		this.dialog = dialog;
				
    }
	
	/**
	 * Calls the method matching the OK or Cancel <b>JButton</b> object that was selected.
	 *
	 * @param event The <b>ActionEvent</b> that <b>JButton</b> object generated
	 */
	@Override
	public final void buttonCmdActionPerformed(ActionEvent event) 
	{
		// The id alone picks the handler, and any id other than the two cases below does nothing.
		int evenID = event.getID();
			
		switch(evenID)
		{
			case 8: // OK
				dialog.okButtonActionPerformed(event);
				break;
				
			case 4: // Cancel
				dialog.cancelButtonActionPerformed(event);
				break;
				
		}
		
    }
	
}
