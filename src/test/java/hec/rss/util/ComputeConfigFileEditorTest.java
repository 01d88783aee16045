package hec.rss.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.rss.client.ClientTestSupport;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class ComputeConfigFileEditorTest extends ClientTestSupport.WindowTest {

	/** The watershed "Basin" with the simulation "Sim 1": the run "Run 1" of the alternative "Alt" (empty network). */
	private File watershed() {
		File watershed = new File(dir.toFile(), "Basin");
		ClientWorkspace.open(watershed.getPath());
		File simDir = new File(watershed, "rss/simulations/Sim 1");
		ClientWorkspace.open(simDir.getPath());
		new File(simDir, "rss").mkdirs();
		RssSystem net = new RssSystem();
		net.setName("Net");
		net.setIdentifier(new Identifier(new File(simDir, "rss/Net.net").getPath()));
		assertTrue(net.writeFile(net.getIdentifier()));
		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setSystem(net);
		TSDataSet input = new TSDataSet();
		input.setIdentifier(new Identifier(new File(simDir, "rss/Alt.input").getPath()));
		assertTrue(input.writeFile(input.getIdentifier()));
		alt.setTSDataSets(input, null);
		alt.setIdentifier(new Identifier(new File(simDir, "rss/Alt.alt").getPath()));
		assertTrue(alt.writeFile(alt.getIdentifier()));
		RssRun run = new RssRun();
		run.setName("Run 1");
		run.setAltPath(alt.getIdentifier().getPath());
		run.setDSSOutputFile(new File(simDir, "out.dss").getPath());
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0100", "01Jan2000 0000", 1, 2);
		assertTrue(run.writeFile(runId(simDir)));
		return watershed;
	}

	private static Identifier runId(File simDir) {
		return new Identifier(new File(simDir, "rss/Run_1.rssrun").getPath());
	}

	/** Chooses the file in the next file chooser shortly after it opens. */
	private static void chooseSoon(File file) {
		Timer timer = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
				if (chooser != null) {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	/** Closes the next question or message shortly after it opens (no answer). */
	private static void closeDialogSoon() {
		Timer timer = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.setVisible(false);
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	private static JFileChooser find(Container c) {
		for (Component child : c.getComponents()) {
			JFileChooser found = child instanceof JFileChooser ? (JFileChooser) child
				: child instanceof Container ? find((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ComputeConfigFileEditor startEditor(String... args) throws Exception {
		ComputeConfigFileEditor.main(args);
		EventQueue.invokeAndWait(() -> { });
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ComputeConfigFileEditor && f.isShowing()) {
				return (ComputeConfigFileEditor) f;
			}
		}
		throw new AssertionError("the editor did not open");
	}

	private static void select(ComputeConfigFileEditor.ConfigFilePanel panel, Object node) {
		panel._tree.setSelectionPath(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) node).getPath()));
	}

	/**
	 * The editor starts from its main; Add All fills watersheds (from a chosen folder),
	 * simulations and alternatives; Save As writes the file, a recent-file item reads it back;
	 * delete changes it, and closing a changed configuration asks first (a closed question keeps
	 * the window), an unchanged one closes.
	 */
	@Test
	void buildsSavesAndReadsBackAConfiguration() throws Exception {
		File watershed = watershed();
		File config = new File(dir.toFile(), "batch.cfg");
		ComputeConfigFileEditor editor = startEditor();
		ComputeConfigFileEditor.ConfigFilePanel panel = editor._panel;
		EventQueue.invokeAndWait(() -> {
			assertTrue(panel._addButton.isEnabled());
			chooseSoon(dir.toFile());
			panel.addAllAction();
			assertEquals(1, panel._root.getChildCount());
			Object ws = panel._root.getChildAt(0);
			assertEquals(watershed.getPath(), ws.toString());
			select(panel, ws);
			panel.addAllAction();
			Object sim = ((ComputeConfigFileEditor.ConfigNode) ws).getChildAt(0);
			assertEquals("Sim 1", sim.toString());
			select(panel, sim);
			panel.addAllAction();
			Object alt = ((ComputeConfigFileEditor.ConfigNode) sim).getChildAt(0);
			select(panel, alt);
			assertFalse(panel._addButton.isEnabled());
			panel.addAllAction();
			assertEquals(1, ((ComputeConfigFileEditor.ConfigNode) sim).getChildCount());
			assertTrue(editor.isModified());

			chooseSoon(config);
			assertTrue(editor.saveFormAs());
		});
		assertEquals(List.of("Watershed=" + watershed.getPath(), "Simulation=Sim 1", "Alternative=Alt"),
			Files.readAllLines(config.toPath()).subList(1, 4));
		EventQueue.invokeAndWait(() -> {
			panel.deleteAction();
			assertEquals(0, panel._root.getChildAt(0).getChildAt(0).getChildCount());
			closeDialogSoon();
			editor.exitAppAction();
			assertTrue(editor.isDisplayable());

			JMenuItem recent = (JMenuItem) editor.getJMenuBar().getMenu(0).getMenuComponent(3);
			assertEquals(config.getPath(), recent.getName());
			editor.setModified(false);
			recent.doClick();
			assertEquals(1, panel._root.getChildAt(0).getChildAt(0).getChildCount());
			editor.exitAppAction();
			assertFalse(editor.isDisplayable());
		});
	}

	/** An entry without one above it to belong to is refused with its line; the editor keeps what it showed. */
	@Test
	void refusesAnEntryOutOfPlace() throws Exception {
		File good = new File(dir.toFile(), "good.cfg");
		Files.write(good.toPath(), List.of("Watershed=/w", "Simulation=S", "# note", "Alternative=A"));
		File bad = new File(dir.toFile(), "bad.cfg");
		Files.write(bad.toPath(), List.of("Watershed=/w", "Alternative=A"));
		ComputeConfigFileEditor editor = startEditor(good.getPath());
		EventQueue.invokeAndWait(() -> {
			assertEquals("A", editor._panel._root.getFirstLeaf().toString());
			closeDialogSoon();
			editor._panel._pathField.setText(bad.getPath());
			editor._panel.configFilePathChanged();
			assertEquals(good, editor.getFile());
			assertEquals(good.getPath(), editor._panel._pathField.getText());
		});
		try {
			ComputeConfigFileEditor.readConfigFile(bad);
			throw new AssertionError("read");
		} catch (java.io.IOException e) {
			assertTrue(e.getMessage().startsWith("line 2:"));
		}
	}

	/**
	 * Compute saves the configuration and starts the server program with the compute script
	 * and the file; the command goes into the batch file with a log redirect (only it: what is
	 * printed afterwards does not).
	 */
	@Test
	void computeStartsTheServerProgramWithTheScript() throws Exception {
		File config = new File(dir.toFile(), "empty.cfg");
		Files.write(config.toPath(), List.of("# nothing to compute"));
		ComputeConfigFileEditor editor = startEditor(config.getPath());
		PrintStream out = System.out;
		File bat = new File("ComputeConfigFileEditor.bat");
		try {
			Thread[] thread = new Thread[1];
			EventQueue.invokeAndWait(() -> thread[0] = editor._panel.computeAction());
			thread[0].join(10000);
			String command = ComputeConfigFileEditor.computeCommand(config);
			assertTrue(command.contains(" hec.rss.server.RssRMIServer "));
			assertTrue(command.endsWith(" " + ComputeConfigFileEditor.computeScript() + " " + config.getAbsolutePath()));
			assertTrue(new File(ComputeConfigFileEditor.computeScript()).isFile());
			System.out.println("printed after the compute");
			System.out.flush();
			assertEquals(command + " >ComputeConfigFileEditor.log",
				new String(Files.readAllBytes(bat.toPath()), StandardCharsets.UTF_8).trim());
		} finally {
			System.setOut(out);
			bat.delete();
		}
	}

	/**
	 * The compute command (the server program with the compute script) computes the run of each
	 * alternative the file lists and writes it back; it ends with the number not computed.
	 */
	@Test
	void computeScriptComputesTheListedRuns() throws Exception {
		File watershed = watershed();
		File simDir = new File(watershed, "rss/simulations/Sim 1");
		File config = new File(dir.toFile(), "batch.cfg");
		Files.write(config.toPath(), List.of("Watershed=" + watershed.getPath(), "Simulation=Sim 1", "Alternative=Alt",
			"Alternative=Missing"));
		// the server on a free port, so that no other server on the default port stops it
		int port;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String command = ComputeConfigFileEditor.computeCommand(config)
			.replace("hec.rss.server.RssRMIServer ", "hec.rss.server.RssRMIServer -port " + port + " ");
		Process p = new ProcessBuilder(command.split(" "))
			.redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "log.txt")).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		String log = new String(Files.readAllBytes(dir.resolve("log.txt")), StandardCharsets.UTF_8);
		assertEquals(1, p.exitValue(), log);
		assertTrue(log.contains("No run of the alternative Missing"), log);
		RssRun run = new RssRun();
		assertTrue(run.readFile(runId(simDir)));
		assertEquals(ComputeStatus.SUCCESSFUL, run.getLastComputeStatus(), log);
	}
}
