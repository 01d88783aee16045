/*
 * Button-panel listener that sends each command to the OkApplyCancelDialog handler picked by the
 * event id, passing the event on unchanged.
 */
package hec.rss.wq.ui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * This class is a model for implementing an <b>ActionListener</b> for the <b>OkApplyCancelDialog</b> class.
 *
 */
final class OkApplyCancelButtonListener implements ButtonCmdPanelListener
{

	private OkApplyCancelDialog dialog;
 
    // Constructor
    OkApplyCancelButtonListener(OkApplyCancelDialog dialog) 
	{
		
		this.dialog = dialog;
				
    }
	
	/**
	 * Calls the method matching the OK, Apply or Cancel <b>JButton</b> object that was selected.
	 *
	 * @param event The <b>ActionEvent</b> that <b>JButton</b> object generated
	 */
	@Override
	public final void buttonCmdActionPerformed(ActionEvent event) 
	{
		// The id, not the source button, picks the handler. Any id other than the three cases
		// below does nothing.
		int evenID = event.getID();
			
		switch(evenID)
		{
			case 8: // OK
				dialog.okButtonActionPerformed(event);
				break;
				
			case 2: // Apply
				dialog.applyButtonActionPerformed(event);
				break;
				
			case 4: // Cancel
				dialog.cancelButtonActionPerformed(event);
				break;
				
		}
		
    }
	
}
