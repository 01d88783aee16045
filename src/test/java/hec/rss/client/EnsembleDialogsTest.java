/*
 * Checks three dialogs of ensemble runs: the progress dialog keeps messages per thread and shows
 * those of the thread chosen, the log reader shows the file of the thread chosen, and the
 * extract-failures dialog remembers its "do not show again" choice. The Swing parts run on the
 * event thread; the after-each hook disposes the client.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnsembleDialogsTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Each thread's messages are shown when it is chosen; the status is set on the event thread. */
	@Test
	void progressShowsTheChosenThreadsMessages() throws Exception {
		ClientTestSupport.start(dir.resolve("Basin"));
		EnsembleRmiProgressDialog[] dlg = new EnsembleRmiProgressDialog[1];
		// Two threads, whose log name derives from run.log.
		ClientTestSupport.onEdt(() -> dlg[0] = new EnsembleRmiProgressDialog(null, "Ensemble", dir.resolve("run.log").toString(), 2));
		// Called from the test thread; the onEdt block that follows runs after any work these
		// calls posted to the event queue.
		dlg[0].printMessage(1, "member 1 done");
		dlg[0].printMessage(2, "member 2 failed");
		dlg[0].setStatus("Computing");
		ClientTestSupport.onEdt(() -> {
			// Thread 1 is chosen at first, so only its message shows.
			assertEquals("member 1 done\n", dlg[0]._messageArea.getText());
			dlg[0]._threadCombo.setSelectedIndex(1);
			assertEquals("member 2 failed\n", dlg[0]._messageArea.getText());
			assertEquals("Computing", dlg[0]._textFieldStatus.getText());
		});
	}

	/** The log file of the thread chosen is shown (the thread id before the extension). */
	@Test
	void logReaderShowsTheChosenThreadsFile() throws Exception {
		// The files are named from run.log with the thread number before the extension.
		Files.writeString(dir.resolve("run1.log"), "first");
		Files.writeString(dir.resolve("run2.log"), "second");
		ClientTestSupport.onEdt(() -> {
			EnsembleRmiTextFileReaderJDialog dlg = new EnsembleRmiTextFileReaderJDialog(null, dir.resolve("run.log").toString(), 2);
			assertEquals("first", dlg._textArea.getText());
			dlg._ensembleCombo.setSelectedIndex(1);
			assertEquals("second", dlg._textArea.getText());
		});
	}

	/** The "do not show again" choice is remembered whichever button closes the dialog. */
	@Test
	void extractFailuresRemembersTheShowChoice() throws Exception {
		ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			// The choice is kept by the class, not by a dialog, so it must start out as "show".
			assertTrue(ExtractFailuresDialog.shouldShow());
			ExtractFailuresDialog dlg = new ExtractFailuresDialog(null, 3);
			dlg._dontShowCheck.setSelected(true);
			// Cancel with the box checked still stores the choice.
			new ExtractFailuresButtonListener(dlg).buttonCmdActionPerformed(new ActionEvent(dlg, AbstractAlternativeEditor.CMD_CANCEL, "Cancel"));
			assertTrue(dlg._canceled);
			assertFalse(ExtractFailuresDialog.shouldShow());
			dlg._dontShowCheck.setSelected(false);
			// OK with the box cleared turns showing back on.
			new ExtractFailuresButtonListener(dlg).buttonCmdActionPerformed(new ActionEvent(dlg, AbstractAlternativeEditor.CMD_OK, "OK"));
			assertFalse(dlg._canceled);
			assertTrue(ExtractFailuresDialog.shouldShow());
		});
	}
}
