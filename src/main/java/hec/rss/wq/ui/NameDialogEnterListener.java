/*
 * Action listener that hands an Enter key action to its NameDialog's enterPressed handler, keeping
 * no state besides that dialog.
 */
package hec.rss.wq.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is a model for implementing an <b>ActionListener</b> for the <b>NameDialog</b> class.
 *
 */
final class NameDialogEnterListener implements ActionListener {

	private NameDialog dialog;
 
    /**
     * Creates a <b>NameDialogEnterListener</b> object.
     */
    NameDialogEnterListener(NameDialog dialog) {

		this.dialog = dialog;
				
    }
	
	/**
	 * Calls method to handle the Enter key.
	 *
	 * @param event The <b>ActionEvent</b> that was generated
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// The event itself is not passed on; all handling is left to the dialog.
		dialog.enterPressed();
		
    }
}
