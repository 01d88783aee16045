/*
 * Handles the buttons of the dialog built by NewReleaseAllocationIfBlockAction. On event ID 8 a
 * non-empty name produces a ConditionalBlock with two starting conditionals, which is passed to
 * every listener of the action. Event ID 4 hides the dialog, and other IDs are ignored.
 */
package hec.rss.client.releaseAllocation;

import hec.gui.NameDescriptionPanel;
import hec.rss.client.releaseAllocation.NewReleaseAllocationIfBlockAction.NewAllocationSetIfBlockListener;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.RssConditional;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;
import rma.util.RMAIO;

final class NewReleaseAllocationIfBlockCmdListener implements ButtonCmdPanelListener
{
	  private final Dialog dialog;
	  private final NameDescriptionPanel panel;
	  private NewReleaseAllocationIfBlockAction action;
	
	public NewReleaseAllocationIfBlockCmdListener(NewReleaseAllocationIfBlockAction action, Dialog dialog, NameDescriptionPanel panel) 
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
	        // Only emptiness is checked here; the error return keeps the dialog open for another
	        // try.
	        if(newName==null || newName.isEmpty())
	        {
	        	RMAIO.postError(dialog, "Conditaionl Block Name cannot be empty.\nPlease choose a new name.",  "Undefined Name");
	        	return;
	        }
	        else
	        {	
		        	dialog.dispose();
		        	ConditionalBlock block = new ConditionalBlock();
		        	block.setName(newName);
		        	block.setDescription(newDescription);
		        	// The block always starts with an IF and an ELSE branch, in that order; the
		        	// operations' branches carry the conditions (RssConditional).
		        	block.addConditional(new RssConditional(Conditional.IF));
		        	block.addConditional(new RssConditional(Conditional.ELSE));
		        	
		        	// The block is stored nowhere by this method; listeners alone receive it, so
		        	// with no listeners it is dropped.
		        	for (NewAllocationSetIfBlockListener listener: action.mListeners)
		        	{
		        		listener.newAllocationSetCreated(block);
		        	}
	        }
	        
	        break;
        case 4:
        	dialog.dispose();
        break;
		}
	}
}
