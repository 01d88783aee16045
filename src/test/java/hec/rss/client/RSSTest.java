package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.rss.RssRmiWorkspace;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSSTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Main notes the start, installs the error reporter and opens the frame with its modes on the watershed. */
	@Test
	void mainOpensTheFrameWithItsModesOnTheWatershed() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Path watershed = dir.resolve("Basin");
		try {
			RSS.main(new String[] {"-debug", watershed.toString()});
			EventQueue.invokeAndWait(() -> { });
			assertTrue(RSS.startTimeMillis > 0);
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionReporter);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		RssFrame frame = RSS.rssFrame();
		assertTrue(frame.isVisible());
		assertEquals("rss", ClientApp.app().getAppType());
		assertSame(frame.getConfigMode(), frame.getCurrentMode());
		assertSame(frame.getNetworkMode(), frame.getModeByClass(RSimNetworkMode.class));
		assertSame(frame.getSimulationMode(), frame.getModeByClass(RSimSimulationMode.class));
		assertNull(frame.getWaterQualityMode());
		assertEquals(watershed.toFile().getAbsolutePath(), new File(ClientApp.Workspace().getWorkspacePath()).getAbsolutePath());
		assertTrue(ClientApp.Workspace().getChildWorkspace("rss") instanceof RssRmiWorkspace);
		assertEquals("New Watershed...", frame.getFileMenu().getItem(0).getText());
	}

	/** The setup mode's water-quality option follows the frame's water-quality mode. */
	@Test
	void setupModeShowsWaterQualityWhenTheModeIsOn() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		RssConfigMode config = frame.getConfigMode();
		assertNotNull(frame.getMapPanel().getMapTools());
		ClientTestSupport.onEdt(() -> frame.setHasWaterQualityMode(true));
		// on when the water-quality classes are there, else it stays off: the option follows
		assertEquals(frame.getWaterQualityMode() != null, config.getAvailableOptions().get(11));
		ClientTestSupport.onEdt(() -> frame.setHasWaterQualityMode(false));
		assertNull(frame.getWaterQualityMode());
		assertEquals(false, config.getAvailableOptions().get(11));
	}

	/** File ▸ Exit ends the program, and the uptime logger's line reaches the output. */
	@Test
	void exitLogsTheUptime() throws Exception {
		Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
			System.getProperty("java.class.path"), ExitFromTheMenu.class.getName(), dir.resolve("Basin").toString())
			.redirectErrorStream(true).start();
		String output = new String(program.getInputStream().readAllBytes());
		assertEquals(0, program.waitFor(), output);
		assertTrue(output.contains("ResSim was alive for"), output);
	}

	/** The program started on the watershed of the argument, then ended by File ▸ Exit. */
	static final class ExitFromTheMenu {
		public static void main(String[] args) throws Exception {
			RSS.main(args);
			EventQueue.invokeAndWait(() -> { });
			EventQueue.invokeLater(() -> {
				JMenu file = RSS.rssFrame().getFileMenu();
				file.getItem(file.getItemCount() - 1).doClick();
			});
		}
	}
}
