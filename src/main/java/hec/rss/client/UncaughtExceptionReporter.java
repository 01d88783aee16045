/*
 * Logs uncaught thread exceptions and, when a ClientApp frame exists, prints a message there.
 * Unless the DisplayUncaughtExceptions system property is true, it also shows an ExceptionDialog
 * through ShowExceptionDialogTask on the event dispatch thread. The dialogShowing flag is set here
 * and cleared by that task, and findActiveModalDialog lets the task pick the dialog's owner.
 */
package hec.rss.client;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

/**
 * Catches exceptions and reports them to the user with a dialog.
 */
public final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {

    private static FluentLogger logger = FluentLogger.forEnclosingClass();
    /**
     * True from the first report until ShowExceptionDialogTask resets it in its finally block.
     * While it is true, new exceptions are logged but not shown.
     */
    boolean dialogShowing;

    @Override
    public final void uncaughtException(final Thread thr, final Throwable e) {
        logger.atInfo().withCause(e).log("uncaughtException:in Thread %s Error:%s",thr,e);
        // With no frame there is nowhere to report, so only the log entry is made.
        if(ClientApp.frame()!=null&&!dialogShowing){
            dialogShowing = true;
            ClientApp.frame().printMessage(
                    "Uncaught Exception in Thread "+thr+" Error:"+e);
            // Check if we want to just see output and not modal dialog.
            if (!Boolean.getBoolean("DisplayUncaughtExceptions")) {
                Runnable runnable = new ShowExceptionDialogTask(this, thr, e);
                // Swing components belong on the dispatch thread, so the task runs at once there
                // or is queued to it.
                if (EventQueue.isDispatchThread()) {
                    runnable.run();
                } else {
                    EventQueue.invokeLater(runnable);
                }
            }
        }
    }

    /**
     * Finds the first active modal dialog, if any.
     */
    static Dialog findActiveModalDialog() {
        Dialog dialog = null;
        // Dialog.getWindows is the inherited Window.getWindows, so it returns every window of the
        // application, not only dialogs.
        Window[] windows = Dialog.getWindows();
        if (windows != null) {
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof Dialog) {
                    Dialog tmpD = (Dialog) windows[i];
                    // Takes the first dialog in window order that is both active and modal. The
                    // result is null when no dialog matches.
                    if (tmpD.isActive() && tmpD.isModal()) {
                        dialog = tmpD;
                        break;
                    }
                }
            }
        }
        return dialog;
    }
}
