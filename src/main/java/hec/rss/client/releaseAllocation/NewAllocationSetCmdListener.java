/*
 * Handles the buttons of the new allocation set dialog built by NewAllocationSetAction. On event
 * ID 8 it checks that the entered name is non-empty and not already used in the action's OpSet. It
 * then creates a ReleaseAllocationSet, adds it to the OpSet and notifies the action's listeners.
 * Event ID 4 just hides the dialog, and other IDs are ignored.
 */
package hec.rss.client.releaseAllocation;

import hec.gui.NameDescriptionPanel;
import hec.rss.client.releaseAllocation.NewAllocationSetAction.NewAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;
import rma.util.RMAIO;

final class NewAllocationSetCmdListener implements ButtonCmdPanelListener
{
	  private final Dialog dialog;
	  private final NameDescriptionPanel panel;
	  private NewAllocationSetAction action;
	
	public NewAllocationSetCmdListener(NewAllocationSetAction action, Dialog dialog, NameDescriptionPanel panel) 
	{
		this.action=action;
		this.dialog=dialog;
		this.panel=panel;
	}

	/* (non-Javadoc)
	 * @see rma.swing.ButtonCmdPanelListener#buttonCmdActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void buttonCmdActionPerformed(ActionEvent e) {
		switch (e.getID()) {
        case 8:
        	String newName=panel.getName();
        	String newDescription=panel.getDescription();
	        // Returning after the error leaves the dialog open so the user can correct the name.
	        if(newName==null || newName.isEmpty())
	        {
	        	RMAIO.postError(dialog, "Release Allocation Name cannot be empty.\nPlease choose a new name.",  "Undefined Name");
	        	return;
	        }
	        else if(action.mOpSet.getReleaseAllocationSet(newName)!=null) 
	        {
	        	RMAIO.postError(dialog, "Release Allocation Name \"" + newName + "\" is already in use.\nPlease choose a new name.",  "Name Already Exists");
	        	return;
	        }
	        else
	        {	
		        	// The set is added to the OpSet before listeners run, so they can already find
		        	// it there by name.
		        	dialog.dispose();
		        	ReleaseAllocationSet newSet = new ReleaseAllocationSet();	        		
		        	newSet.setName(newName);
		        	newSet.setDescription(newDescription);
		        	action.mOpSet.addReleaseAllocation(newSet);
		        	for (NewAllocationSetListener listener: action.mListeners)
		        	{
		        		listener.newAllocationSetCreated(newSet);
		        	}
	        }
	        
	        break;
        // Hides the dialog without creating anything; the entered text is discarded because the
        // action builds a new dialog next time.
        case 4:
        	dialog.dispose();
        break;
		}
	}
}
