/*
 * Checks that UncaughtExceptionReporter shows one ExceptionDialog for an error thrown on another
 * thread. A second error while that dialog is up does not open another one. It also checks the
 * dialog's details, copy and close buttons, and that the reporter's dialogShowing flag clears
 * after closing. A client app with a frame is set up first, and the dialog is found by scanning
 * the open windows.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.HecClientFrame;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExceptionDialogTest {

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** An uncaught error of another thread is shown once (details, copy to clipboard, close). */
	@Test
	void uncaughtErrorIsReportedInADialog() throws Exception {
		// The reporter's dialog is shown for a client app with a frame, set up here before any
		// error is reported.
		ClientTestSupport.onEdt(() -> new ClientApp("rss") { }.setFrame(new HecClientFrame("rss")));
		UncaughtExceptionReporter reporter = new UncaughtExceptionReporter();
		IllegalStateException error = new IllegalStateException("boom", new ArithmeticException("cause"));
		// The reporter runs on a thread named worker, and the message must name that thread.
		Thread worker = new Thread(() -> reporter.uncaughtException(Thread.currentThread(), error), "worker");
		worker.start();
		worker.join();
		List<ExceptionDialog> shown = new ArrayList<>();
		// The dialog appears asynchronously: polls on the event thread up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && shown.isEmpty(); i++) {
			Thread.sleep(50);
			ClientTestSupport.onEdt(() -> shown.addAll(showing()));
		}
		// a second error while the dialog shows is only logged
		reporter.uncaughtException(worker, new IllegalStateException("second"));
		ClientTestSupport.onEdt(() -> {
			assertEquals(1, showing().size());
			ExceptionDialog dialog = shown.get(0);
			assertTrue(dialog._messageArea.getText().contains("\"worker\"") && dialog._messageArea.getText().contains("boom"));
			assertFalse(dialog._detailsPane.isVisible());
			dialog._detailsButton.doClick();
			assertTrue(dialog._detailsPane.isVisible());
			assertTrue(dialog._detailsArea.getText().contains("Caused by: java.lang.ArithmeticException: cause"));
			dialog._copyButton.doClick();
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			// The error was created in this test, so the copied stack trace names the test method.
			assertTrue(copied.contains("boom") && copied.contains("uncaughtErrorIsReportedInADialog"));
			dialog._closeButton.doClick();
			assertFalse(dialog.isShowing());
		});
		// Checked in a later event-thread turn, after closing has been handled.
		ClientTestSupport.onEdt(() -> assertFalse(reporter.dialogShowing));
	}

	/**
	 * Collects the showing ExceptionDialogs among all windows; called on the event thread, where
	 * window state is read.
	 */
	private static List<ExceptionDialog> showing() {
		List<ExceptionDialog> dialogs = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w instanceof ExceptionDialog && w.isShowing()) {
				dialogs.add((ExceptionDialog) w);
			}
		}
		return dialogs;
	}
}
