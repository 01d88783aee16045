/*
 * Runnable that, when run, selects all text in the dialog's _labelTxt field, reading that field
 * directly within the package.
 */
package hec.rss.wq.ui;

/**
 * This class is a model for implementing a <b>Runnable</b> that selects the label text of a <b>NameDialog</b>.
 *
 */
final class NameDialogSelectAllTask implements Runnable {

	private NameDialog dialog;
 
    // constructor
    NameDialogSelectAllTask(NameDialog dialog) {

		this.dialog = dialog;
				
    }
	
	/**
	 * Method to select all of the label text.
	 */
	@Override
	public final void run() {
		dialog._labelTxt.selectAll();
    }
}
