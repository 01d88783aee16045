/*
 * Runnable queued by UncaughtExceptionReporter that shows an ExceptionDialog for a thread and its
 * error. It then clears the reporter's dialogShowing flag.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;

import java.awt.Dialog;

final class ShowExceptionDialogTask implements Runnable {

    private Thread thread;
    private Throwable error;
    private UncaughtExceptionReporter handler;

    ShowExceptionDialogTask(UncaughtExceptionReporter handler, Thread thread, Throwable error) {
        super();
        this.handler = handler;
        this.thread = thread;
        this.error = error;
    }

    @Override
    public final void run() {
        try {
            ExceptionDialog dialog;
            Dialog modalDialog = UncaughtExceptionReporter.findActiveModalDialog();
            // An active modal dialog becomes the owner, since a modal dialog blocks input to
            // frame-owned windows. Otherwise the ClientApp frame is the owner.
            if (modalDialog != null) {
                dialog = new ExceptionDialog(modalDialog, this.thread, this.error);
            } else {
                dialog = new ExceptionDialog(ClientApp.frame(), this.thread, this.error);
            }
            dialog.setVisible(true);
        } finally {
            this.handler.dialogShowing = false;
        }
    }
}
