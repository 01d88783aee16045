/*
 * Hides the dialog for any button event without checking its ID, so every button acts as close.
 * Hiding does not dispose the dialog, so it can be shown again.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Listens for events from a CapacityTabulate Dialog's ButtonCmdPanel 
 * and acts appropriately.
 *
 */
final class CapacityTabulateButtonListener implements ButtonCmdPanelListener{

	private CapacityTabulateDialog capTabDialog;

	/**
	 *  Default and only Constructor
	 *  @param capTabDialog the Dialog to control
	 */
	CapacityTabulateButtonListener(CapacityTabulateDialog capTabDialog)
	{
		this.capTabDialog =capTabDialog;
	}
	
	/**
	 * Close window on any event
	 */
	public final void buttonCmdActionPerformed(ActionEvent e) 
	{	
		capTabDialog.setVisible(false);	
	}

}
