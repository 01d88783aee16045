package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.TSDataSet;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.rss.model.ComputeStatus;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.wq.client.results.TimeSeriesResultsDialog;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import rma.util.RMAIO;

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
		ClientTestSupport.addRun(simDir, alternative(simDir, null).getIdentifier().getPath());
	}

	/** The alternative "Alt" of the network "Net" (empty network and inputs) in the "rss" directory of the workspace. */
	private static RssAlt alternative(File workspace, String description) {
		new File(workspace, "rss").mkdirs();
		RssSystem net = new RssSystem();
		net.setName("Net");
		net.setIdentifier(new Identifier(new File(workspace, "rss/Net.net").getPath()));
		assertTrue(net.writeFile(net.getIdentifier()));
		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setDescription(description);
		alt.setSystem(net);
		TSDataSet input = new TSDataSet();
		input.setIdentifier(new Identifier(new File(workspace, "rss/Alt.input").getPath()));
		assertTrue(input.writeFile(input.getIdentifier()));
		alt.setTSDataSets(input, null);
		alt.setIdentifier(new Identifier(new File(workspace, "rss/Alt.alt").getPath()));
		assertTrue(alt.writeFile(alt.getIdentifier()));
		return alt;
	}

	/** The alternative "Alt" as one of the open watershed's. */
	private static void watershedAlternative(String description) {
		ClientWorkspace watershed = ClientApp.Workspace();
		assertTrue(watershed.saveManager("rss", alternative(new File(watershed.getWorkspacePath()), description)));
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

	/** J091: the simulation gets a run of the watershed's alternative, copied into it; it is opened and computes. */
	@Test
	void createsASimulationOfTheWatershedsAlternatives() throws Exception {
		ClientTestSupport.onEdt(() -> {
			watershedAlternative("Base");
			CreateSimulationDialog dialog = new CreateSimulationDialog(frame, mode.getSimulationsDirectory());
			dialog.setStartTime(new HecTime("01Feb2001", "0100"));
			dialog.jBOK_actionPerformed();
			assertTrue(mode.createSimulation(dialog));
			assertTrue(mode.getSimulationNames().contains(dialog.getSimulationDirectory().getName()));
			assertEquals("Alt", mode.getActiveRun().getName());
			RssRun run = mode.getRssRun();
			assertEquals("Base", run.getAlternative().getDescription());
			assertEquals(new File(dialog.getSimulationDirectory(), "rss/Alt.alt").getAbsoluteFile(), new File(run.getAltPath()).getAbsoluteFile());
			assertEquals("01Feb2001 0100", run.getRunTimeWindow().getStartTime().dateAndTime(104));
			assertEquals(0, mode.computeActiveRun());
		});
	}

	/** J093: the chosen run's alternative is copied again from the watershed. */
	@Test
	void copiesTheWatershedsAlternativeIntoTheChosenRuns() throws Exception {
		ClientTestSupport.onEdt(() -> {
			watershedAlternative("Changed");
			mode.openSimulation("Sim 1");
			assertNull(mode.getRssRun().getAlternative().getDescription());
			CopySimulationDataDialog dialog = new CopySimulationDataDialog(frame, mode.getRunNames());
			dialog.selectAll(true);
			new CopySimulationButtonListener(dialog).buttonCmdActionPerformed(new ActionEvent(dialog, AbstractAlternativeEditor.CMD_OK, "OK"));
			assertEquals(List.of("Run 1"), mode.copySimulationData(dialog));
			assertEquals("Changed", mode.getRssRun().getAlternative().getDescription());
		});
	}

	/** J154: WQ Results follows the run's water quality; a location of its output file is plotted as time series. */
	@Test
	void plotsTheRunsWaterQualityTimeSeries() throws Exception {
		try (WritableHdfFile hdf = HdfFile.write(new File(simDir, RMAIO.userNameToFileName("Run 1") + ".h5").toPath())) {
			WritableGroup results = hdf.putGroup("Results");
			results.putAttribute("Invalid data flag", -901.0);
			WritableGroup subdomains = results.putGroup("Subdomains");
			subdomains.putDataset("Time Date Stamp", new String[] {"2000-01-01, 01:00", "2000-01-01, 02:00"});
			subdomains.putDataset("Time", new double[] {0, 1.0 / 24});
			subdomains.putGroup("Lake").putDataset("Water Temperature", new double[][] {{20}, {21}}).putAttribute("Units", "C");
			hdf.putGroup("Geometry").putGroup("Subdomains").putGroup("Lake").putDataset("Cell Center Coordinate", new double[][] {{0, 0, 100}});
		}
		ClientTestSupport.onEdt(() -> {
			mode.openSimulation("Sim 1");
			assertFalse(mode._wqResultsMenu.isEnabled());
			mode.getRssRun().getAlternative().getWaterQualityOptions().setRunWq(true);
			mode.updateMenus();
			assertTrue(mode._wqResultsMenu.isEnabled());
			assertEquals(List.of("Lake"), RSimSimulationMode.getWaterQualityLocations(mode.getWaterQualityOutputFile()));
			TimeSeriesResultsDialog plot = (TimeSeriesResultsDialog) mode.openWaterQualityResults(RSimSimulationMode.WQ_TIME_SERIES, "Lake");
			assertEquals(1, plot.getPlotpanel().getPlotObjects().size());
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
