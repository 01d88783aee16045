/*
 * Tests two watershed dialogs on a running client. One is the new-watershed form, whose formError
 * reports a problem until name, directory and time zone are acceptable; its values are then passed
 * to RSS.newWatershed. The other is the information dialog, whose comments must survive closing
 * and reopening.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatershedDialogsTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** The new-watershed form is checked, then the watershed is made with its time zone and water-quality switch. */
	@Test
	void newWatershedIsMadeFromAValidForm() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Old"));
		// A non-empty Full directory, so that the name Full in this directory is refused.
		Files.createDirectories(dir.resolve("Full"));
		Files.createFile(dir.resolve("Full").resolve("x"));
		ClientTestSupport.onEdt(() -> {
			NewWatershedDlg dlg = new NewWatershedDlg(frame);
			// The dialog counts as canceled until it is accepted.
			assertTrue(dlg._canceled);
			assertNotNull(dlg.formError());
			dlg._nameField.setText("Full");
			// A name without a directory still gives an error.
			assertNotNull(dlg.formError());
			dlg._directoryField.setText(dir.toString());
			// With the directory set, Full names the existing non-empty directory, so the form is
			// still refused.
			assertNotNull(dlg.formError());
			dlg._nameField.setText("New Basin");
			dlg._timeZoneField.setText("America/Denver");
			// A new name together with a time zone gives no error.
			assertNull(dlg.formError());

			ClientWorkspace ws = ((RSS) ClientApp.app()).newWatershed(dlg.getWatershedDirectory(), dlg.getTimeZone(),
				dlg.useWaterQuality());
			assertEquals(new File(dir.toFile(), "New Basin").getAbsolutePath(), new File(ws.getWorkspacePath()).getAbsolutePath());
			assertEquals(TimeZone.getTimeZone("America/Denver"), ws.getWatershedTimeZone());
			// The water-quality choice was left as the form opened, so the new watershed has no
			// water quality.
			assertFalse(RSS.rssWorkspace().getRssAdvancedOptions().hasWaterQuality());
		});
	}

	/** Comments edited in the information dialog are kept on Close and shown again. */
	@Test
	void watershedCommentsAreKeptOnClose() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			WatershedInfoDialog info = new WatershedInfoDialog(frame, ClientApp.Workspace());
			info._commentArea.setText("gauges moved in 1999");
			// The click hides the dialog, and the comment must already be kept by then.
			info._cmdPanel.getButton(256).doClick();
			assertFalse(info.isVisible());
			// A new dialog on the same workspace shows the comment, so it was stored rather than
			// only kept in the closed dialog.
			assertEquals("gauges moved in 1999", new WatershedInfoDialog(frame, ClientApp.Workspace())._commentArea.getText());
		});
	}
}
