package hec.rss.client;

import hec.rss.model.SimulationFixture;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.Timer;

/** Starts the client on a watershed directory for a test, on the event thread, and closes it again. */
public final class ClientTestSupport {

	private ClientTestSupport() {
	}

	public interface EdtTask {
		void run() throws Exception;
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
		timer.start();
	}
}
