package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.SimulationRun;
import hec.model.AltItem;
import hec.rss.model.RssRun;
import hec.rss.model.SimulationFixture;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the client on a watershed directory for a test, on the event thread, and closes it again. */
public final class ClientTestSupport {

	private ClientTestSupport() {
	}

	public interface EdtTask {
		void run() throws Exception;
	}

	/** The base of a client test: dir is its temporary folder; every window it opened is closed after it. */
	public abstract static class WindowTest {
		@TempDir
		protected Path dir;

		@AfterEach
		protected void closeWindows() throws Exception {
			dispose();
		}
	}

	/** Runs the task on the event thread and rethrows what it throws. */
	public static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** The program's start on the watershed directory; returns its frame. */
	public static RssFrame start(Path watershed) throws Exception {
		onEdt(() -> RSS.startResSim(new String[] {watershed.toString()}));
		return RSS.rssFrame();
	}

	/** The program's start on the watershed "Basin" in dir, its network mode showing a new network "Net", locked. */
	public static RSimNetworkMode startOnNewNetwork(Path dir) throws Exception {
		RssFrame frame = start(dir.resolve("Basin"));
		RSimNetworkMode mode = frame.getNetworkMode();
		onEdt(() -> {
			frame.setCurrentMode(mode);
			assertTrue(mode.newNetwork("Net", ""));
		});
		return mode;
	}

	/** The program's start on a watershed holding the fixture's simulation "Sim 1", opened in the simulation mode. */
	static RSimSimulationMode startOnFixture(Path dir) throws Exception {
		Path watershed = dir.resolve("Basin");
		RSimSimulationMode mode = start(watershed).getSimulationMode();
		SimulationFixture.write(new File(watershed.toFile(), "rss/simulations/Sim 1"));
		onEdt(() -> {
			if (!mode.openSimulation("Sim 1")) {
				throw new IllegalStateException("Sim 1 does not open");
			}
		});
		return mode;
	}

	/** Closes every window the test opened. */
	public static void dispose() throws Exception {
		onEdt(() -> {
			OpsTestSupport.stopAnswers();
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Closes the next modal dialog (a message) shortly after it opens. */
	public static void closeDialogsSoon() {
		Timer timer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.setVisible(false);
				}
			}
		});
		timer.setRepeats(false);
		OpsTestSupport.WAITING.add(timer);
		timer.start();
	}

	/**
	 * Runs the action on the next window of the type to show (a modal dialog the test drives); when
	 * the action fails, the failure is printed and the window closed, so that the test goes on.
	 */
	static <T extends Window> void whenShown(Class<T> type, java.util.function.Consumer<T> action) {
		OpsTestSupport.answer(type, w -> {
			try {
				action.accept(w);
			} catch (RuntimeException | AssertionError failure) {
				failure.printStackTrace();
				w.setVisible(false);
			}
		});
	}

	/**
	 * Saves in the simulation directory the run "Run 1" of the alternative "Alt" (its file
	 * altPath): hourly from 01Jan2000 0100 to 02Jan2000 0100 after a lookback hour, its results
	 * written to "out.dss".
	 */
	static void addRun(File simDir, String altPath) {
		ClientWorkspace sim = ClientWorkspace.open(simDir.getPath());
		RssRun run = new RssRun();
		run.setName("Run 1");
		run.setAltPath(altPath);
		run.setDSSOutputFile(new File(simDir, "out.dss").getPath());
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0100", "01Jan2000 0000", 1, 2);
		assertTrue(run.writeFile(sim.getManagerIdentifier("rss", RssRun.class.getName(), "Run 1", "rssrun")));
		SimulationRun simRun = new SimulationRun();
		simRun.setName("Run 1");
		simRun.getAltList().add(new AltItem("Alt", null));
		simRun.setIdentifier(sim.getManagerIdentifier("rss", SimulationRun.class.getName(), "Run 1", "simrun"));
		assertTrue(sim.saveManager("rss", simRun));
	}
}
