package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.SimulationRun;
import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.AltItem;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSimSimulationModeTest {

	@TempDir
	Path dir;
	private RssFrame frame;
	private RSimSimulationMode mode;
	private File simDir;

	/** A watershed with the simulation "Sim 1": the run "Run 1" of the alternative "Alt" (empty network and inputs). */
	@BeforeEach
	void simulation() throws Exception {
		Path watershed = dir.resolve("Basin");
		frame = ClientTestSupport.start(watershed);
		mode = frame.getSimulationMode();
		simDir = new File(watershed.toFile(), "rss/simulations/Sim 1");
		ClientWorkspace sim = ClientWorkspace.open(simDir.getPath());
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
		String altPath = new File(simDir, "rss/Alt.alt").getPath();
		assertTrue(alt.writeFile(new Identifier(altPath)));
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

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** J004: open the simulation, its first run is active with its window and status; compute it. */
	@Test
	void opensTheSimulationAndComputesItsRun() throws Exception {
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(mode);
			assertEquals(List.of("Sim 1"), mode.getSimulationNames());
			assertTrue(mode.openSimulation("Sim 1"));
			assertEquals("Run 1", mode.getActiveRun().getName());
			assertEquals("Alt", mode.getRssRun().getAlternative().getName());
			assertTrue(mode.getSimTimeWindow().getStartDate().before(mode.getSimTimeWindow().getEndDate()));
			assertTrue(mode._saveResultsMenu.isEnabled());
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.NOT_COMPUTED.getUIName()));

			assertEquals(0, mode.computeActiveRun());
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.SUCCESSFUL.getUIName()));
			// the run was written later than its status was read: changed
			mode.getRssRun().setLastModifiedTime(System.currentTimeMillis() + 60000);
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.CHANGED.getUIName()));

			mode.closeSimulation();
			assertNull(mode.getActiveRun());
			assertFalse(mode._runDssCompareMenu.isEnabled());
		});
	}

	/** Water-account plots need an active run whose alternative has water accounts: else a warning and no plot. */
	@Test
	void waterAccountPlotsNeedWaterAccounts() throws Exception {
		ClientTestSupport.onEdt(() -> {
			mode.openSimulation("Sim 1");
			ClientTestSupport.closeDialogsSoon();
			mode.openWaterAccountPlot();
			assertNull(mode._waterAccountPlotDialog);
		});
	}

	/** The run's results are copied to another file and compared with another record file record by record. */
	@Test
	void savesAndComparesTheRunsResults() throws Exception {
		String out = new File(simDir, "out.dss").getPath();
		String other = new File(simDir, "other.dss").getPath();
		DSSFileManager dss = new DSSFileManager();
		dss.write(series(out, "/B/RES/FLOW//1HOUR/R/", 1.0));
		dss.write(series(out, "/B/RES/STOR//1HOUR/R/", 5.0));
		dss.write(series(other, "/B/RES/FLOW//1HOUR/R/", 2.0));
		dss.write(series(other, "/B/J1/FLOW//1HOUR/R/", 1.0));
		dss.close(out);
		dss.close(other);
		ClientTestSupport.onEdt(() -> {
			mode.openSimulation("Sim 1");
			assertEquals(List.of("Differs: /B/RES/FLOW//1HOUR/R/", "Only in " + out + ": /B/RES/STOR//1HOUR/R/",
				"Only in " + other + ": /B/J1/FLOW//1HOUR/R/"), mode.compareResults(other));
			assertEquals(List.of(), mode.compareResults(out));
			String copy = new File(dir.toFile(), "copy.dss").getPath();
			assertTrue(mode.saveResults(copy));
			assertEquals(List.of(), mode.compareResults(copy));
		});
	}

	private static TimeSeriesContainer series(String file, String path, double value) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = file;
		tsc.fullName = path;
		tsc.interval = 60;
		tsc.times = new int[] {60, 120};
		tsc.values = new double[] {value, value};
		tsc.numberValues = 2;
		tsc.startTime = 60;
		tsc.endTime = 120;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		return tsc;
	}
}
