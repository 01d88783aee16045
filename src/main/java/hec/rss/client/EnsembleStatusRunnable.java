/*
 * Sets the status text field of an EnsembleRmiProgressDialog to a fixed string. It is wrapped as a
 * Runnable so the update can be handed to another thread.
 */
package hec.rss.client;

final class EnsembleStatusRunnable implements Runnable {

	private EnsembleRmiProgressDialog dialog = null;

	private String status = "";

	EnsembleStatusRunnable(EnsembleRmiProgressDialog dialog, String status) {
		this.dialog = dialog;
		this.status = status;
	}

	@Override
	public final void run() {
		dialog._textFieldStatus.setText(status);
	}
}
