/*
 * Drives the network mode of a started frame: a new network is created, saved, unlocked, closed
 * and reopened, and unlock notices for files are matched against the open network. The lock and
 * the network's read-only flag move together: a reopened, unlocked network is read-only, and
 * locking it makes it editable.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSimNetworkModeTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/**
	 * A new network is saved and opened locked; reopened it is read-only until locked.
	 * The map draws the open network; Alternative > Edit opens the alternative editor.
	 */
	@Test
	void newNetworkIsSavedAndReopensUnlocked() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		RSimNetworkMode mode = frame.getNetworkMode();
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(mode);
			// newNetwork leaves the new network locked, drawn on the map, with its first Edit item
			// enabled and its file written.
			assertTrue(mode.newNetwork("Upper Basin", "two dams"));
			assertTrue(mode.isLocked());
			assertTrue(frame.getMapPanel().findGlyphOfClass(RssSystemGlyph.class, false) != null);
			assertTrue(mode.getEditMenu().getItem(0).isEnabled());
			Identifier id = mode.currentSystem.getIdentifier();
			assertTrue(new File(id.getPath()).isFile());
			// The network is unlocked before it is closed; reopened below, it is still unlocked.
			assertTrue(mode.setLocked(false));
			assertTrue(mode.closeNetwork());
			assertNull(mode.currentSystem);

			assertTrue(mode.openNetwork(id));
			assertEquals("Upper Basin", mode.currentSystem.getName());
			assertFalse(mode.isLocked());
			assertTrue(mode.currentSystem.getReadOnly());
			assertTrue(mode.setLocked(true));
			assertFalse(mode.currentSystem.getReadOnly());
			// the alternative editor comes back already visible
			assertTrue(mode.displayAlternativeEditor().isVisible());
		});
	}

	/** An unlock notice for the open network's file unlocks it here; one for another file does not. */
	@Test
	void unlockNoticeOfTheOpenNetworkUnlocksIt() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		RSimNetworkMode mode = frame.getNetworkMode();
		ClientTestSupport.onEdt(() -> mode.newNetwork("Net", ""));
		String path = mode.currentSystem.getIdentifier().getPath();

		// A notice for another file leaves the lock as it is; invokeAndWait lets the event work
		// the notice posted run before the check.
		mode.fileUnlocked(new File(dir.toFile(), "other.net").getPath(), "bob");
		EventQueue.invokeAndWait(() -> { });
		assertTrue(mode.isLocked());

		// armed before the matching notice, whose handling below follows it
		ClientTestSupport.closeDialogsSoon();
		// The open network's path with backslashes for its slashes still counts as its file.
		mode.fileUnlocked(path.replace('/', '\\'), "bob");
		EventQueue.invokeAndWait(() -> { });
		assertFalse(mode.isLocked());
	}
}
