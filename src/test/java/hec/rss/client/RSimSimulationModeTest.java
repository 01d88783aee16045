/*
 * Drives the simulation mode of a started frame on a watershed whose simulation "Sim 1" has the
 * run "Run 1" of the alternative "Alt": opening and computing runs, on one and on two threads and
 * with water quality, comparing and saving result record files, creating simulations, copying
 * watershed alternatives into runs and plotting water-quality output. Setup writes the network,
 * input set and alternative files itself, and each test then works on the event thread through
 * onEdt. Tests that change shared state, a system property and the compute executor, set it back
 * in finally, and each test's end disposes of the frame.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.clientapp.model.SimulationRun;
import hec.clientapp.model.TSDataSet;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.AltItem;
import hec.model.SeasonalRecord;
import hec.rss.compute.ExecutorServiceDelegateFactory;
import hec.rss.model.ComputeStatus;
import hec.rss.model.FunctionFactory;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationFixture;
import hec.rss.model.StorageZone;
import hec.rss.wq.client.results.TimeSeriesResultsDialog;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ConstituentManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.GeometryManager;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.ProgressMessageLog;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;
import hec.wqengineimpl.parameter.WQParameterSet;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import rma.util.RMAIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RSimSimulationModeTest {

	@TempDir
	Path dir;
	/**
	 * the frame, its simulation mode and the directory of Sim 1, set afresh before each test
	 */
	private RssFrame frame;
	private RSimSimulationMode mode;
	private File simDir;

	/** A watershed with the simulation "Sim 1": the run "Run 1" of the alternative "Alt" (empty network and inputs). */
	@BeforeEach
	void simulation() throws Exception {
		Path watershed = dir.resolve("Basin");
		frame = ClientTestSupport.start(watershed);
		mode = frame.getSimulationMode();
		// The alternative's files go under simDir/rss, so the run refers to the simulation's own
		// copy and not to the watershed's.
		simDir = new File(watershed.toFile(), "rss/simulations/Sim 1");
		// The alternative is written with no description; the copy test below counts on that null
		// to tell the run's copy from the watershed's.
		ClientTestSupport.addRun(simDir, alternative(simDir, null).getIdentifier().getPath());
	}

	/** The alternative "Alt" of the network "Net" (empty network and inputs) in the "rss" directory of the workspace. */
	private static RssAlt alternative(File workspace, String description) {
		// A failing mkdirs is not checked here; the write asserts below would then fail instead.
		new File(workspace, "rss").mkdirs();
		RssSystem net = new RssSystem();
		net.setName("Net");
		net.setIdentifier(new Identifier(new File(workspace, "rss/Net.net").getPath()));
		// Each write is asserted, so a failing write stops the setup at its cause.
		assertTrue(net.writeFile(net.getIdentifier()));
		RssAlt alt = new RssAlt();
		alt.setName("Alt");
		alt.setDescription(description);
		alt.setSystem(net);
		// an empty input set, with null as setTSDataSets' second set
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
		// Written into the watershed's own rss directory and saved as one of its managers; it
		// differs from a run's copy only by the description given.
		assertTrue(watershed.saveManager("rss", alternative(new File(watershed.getWorkspacePath()), description)));
	}

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Open the simulation, its first run is active with its window and status; compute it. */
	@Test
	void opensTheSimulationAndComputesItsRun() throws Exception {
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(mode);
			assertEquals(List.of("Sim 1"), mode.getSimulationNames());
			assertTrue(mode.openSimulation("Sim 1"));
			assertEquals("Run 1", mode.getActiveRun().getName());
			assertEquals("Alt", mode.getRssRun().getAlternative().getName());
			// the simulation's time window starts before it ends
			assertTrue(mode.getSimTimeWindow().getStartDate().before(mode.getSimTimeWindow().getEndDate()));
			assertTrue(mode._saveResultsMenu.isEnabled());
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.NOT_COMPUTED.getUIName()));

			// 0 is a successful compute here; the water-quality test gets 1 when its check fails.
			assertEquals(0, mode.computeActiveRun());
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.SUCCESSFUL.getUIName()));
			// the run was written later than its status was read: changed
			mode.getRssRun().setLastModifiedTime(System.currentTimeMillis() + 60000);
			assertTrue(mode.getRunStatusText().contains(ComputeStatus.CHANGED.getUIName()));

			// Closing clears the active run and turns off the result comparison menu.
			mode.closeSimulation();
			assertNull(mode.getActiveRun());
			assertFalse(mode._runDssCompareMenu.isEnabled());
		});
	}

	/** A compute on two threads shows its progress: each thread's run messages on its page and in its log file. */
	@Test
	void computeOnTwoThreadsShowsItsProgress() throws Exception {
		// The executor is shut down once the thread count is set, and again in finally once it is
		// cleared, so a failure still puts both back for later tests.
		System.setProperty("hec.rss.compute.threads", "2");
		ExecutorServiceDelegateFactory.getExecutorServiceDelegate().shutDown();
		try {
			ClientTestSupport.onEdt(() -> {
				mode.openSimulation("Sim 1");
				assertEquals(0, mode.computeActiveRun());
			});
			// A second onEdt, after the compute, looks for the progress dialog that is showing.
			ClientTestSupport.onEdt(() -> {
				EnsembleRmiProgressDialog progress = (EnsembleRmiProgressDialog) Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof EnsembleRmiProgressDialog && w.isShowing()).findFirst().orElseThrow();
				assertEquals("Compute finished", progress._textFieldStatus.getText());
				// Each of the two thread pages shows the run's messages; their log files are named
				// by page, Run_11.log for page 0 and Run_12.log for page 1.
				for (int page = 0; page < 2; page++) {
					progress._threadCombo.setSelectedIndex(page);
					assertTrue(progress._messageArea.getText().contains("Computing Run 1"), progress._messageArea.getText());
					assertTrue(Files.readString(simDir.toPath().resolve("Run_1" + (page + 1) + ".log")).contains("Computing Run 1"));
				}
			});
		} finally {
			System.clearProperty("hec.rss.compute.threads");
			ExecutorServiceDelegateFactory.getExecutorServiceDelegate().shutDown();
		}
	}

	/**
	 * A run of an alternative with water quality, computed from the simulation mode, checks
	 * its model against the watershed's WQ sets: the checker's errors reach the message area, and
	 * once the geometry and the sets tied to it are in the watershed, the run computes.
	 */
	@Test
	void runWithWaterQualityUsesTheWatershedsSets() throws Exception {
		// The first block saves a temperature constituent set to the watershed, turns water
		// quality on in the run's alternative and gives the run's network a reservoir and a
		// junction; with no geometry or sets tied to it, the compute returns 1.
		ClientTestSupport.onEdt(() -> {
			ClientWorkspace ws = ClientApp.Workspace();
			ConstituentSetManager constituents = wqSet(ws, ConstituentSetManager.class, "Temp.constituentSet");
			WQConstituentSet set = new WQConstituentSet("Temp", "");
			set.getConstituentList().add(new WQConstituent(1, "Temperature", "Temperature", "", "C", 10.0));
			constituents.setSet(set);
			assertTrue(ws.saveManager("rss", constituents));
			File altFile = new File(simDir, "rss/Alt.alt");
			RssAlt alt = new RssAlt();
			assertTrue(alt.readFile(new Identifier(altFile.getPath())));
			alt.getWaterQualityOptions().setRunWq(true);
			assertTrue(alt.writeFile(new Identifier(altFile.getPath())));
			RssSystem net = new RssSystem();
			Identifier netId = new Identifier(alt.getSystemPath());
			assertTrue(net.readFile(netId));
			ReservoirElement res = new ReservoirElement(net, net.nextElementIndex());
			res.setName("Res");
			net.addElement(res);
			res.buildDefaultElements();
			// Storage spans 0-100 ft and the pool starts at 50, between the two zones below.
			res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
			res.getStorageFunction().setInitialElevation(50);
			OpSet ops = new OpSet("Normal");
			res.getReservoirOp().addOperationSet(ops);
			// two zones, each a seasonal record of one point: Top of Dam at 100 and Inactive at 10
			for (Object[] zone : new Object[][] {{"Top of Dam", 100.0}, {"Inactive", 10.0}}) {
				StorageZone z = new StorageZone((String) zone[0]);
				SeasonalRecord top = new SeasonalRecord();
				top.setArrays(new int[] {0}, new double[] {(Double) zone[1]});
				z.setSeasonalRecord(top);
				ops.addZone(z);
			}
			RssNode out = net.newNode();
			res.addNode(out, 0);
			// The junction takes the reservoir's outflow node as its node 1 and gets a new node 0
			// of its own.
			JunctionElement junction = new JunctionElement(net, net.nextElementIndex());
			junction.setName("J1");
			net.addElement(junction);
			junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
			junction.addNode(out, 1);
			junction.addNode(net.newNode(), 0);
			assertTrue(net.writeFile(netId));
			mode.openSimulation("Sim 1");
			assertEquals(1, mode.computeActiveRun());
		});
		ClientTestSupport.onEdt(() -> {
			// the message area: the frame's third content component, a scroll pane around a text
			// area
			String messages = ((JTextArea) ((JScrollPane) frame.getContentPane().getComponent(2)).getViewport().getView()).getText();
			// the checker's missing-data-set message reached the message area
			assertTrue(messages.contains(WqMessages.getMessages("ConsistencyCheck.NoDataSetFound").getText()), messages);
			ClientWorkspace ws = ClientApp.Workspace();
			// The constituent set saved in the first block is loaded back from the watershed for
			// its index.
			ConstituentSetManager constituents = (ConstituentSetManager) ws.getManagerProxyList("rss", ConstituentSetManager.class.getName()).get(0).loadManager(null, null);
			File altFile = new File(simDir, "rss/Alt.alt");
			RssAlt alt = new RssAlt();
			assertTrue(alt.readFile(new Identifier(altFile.getPath())));
			WqGeometry geometry = wqSet(ws, WqGeometry.class, "Geo.geometry");
			// The geometry is imported from the run's network, Res and J1 included, and saved
			// before its index is used below.
			geometry.importSystem(mode.getRssRun().getNetwork(), new ProgressMessageLog());
			assertTrue(ws.saveManager("rss", geometry));
			// The alternative names its geometry by index; the parameter, initial-condition and
			// boundary-condition sets name the geometry and the constituent set the same way.
			alt.getWaterQualityOptions().setGeometryId(geometry.getIndex());
			assertTrue(alt.writeFile(new Identifier(altFile.getPath())));
			ParameterSetManager parameters = wqSet(ws, ParameterSetManager.class, "Geo.wqParameters");
			parameters.setGeometryId(geometry.getIndex());
			parameters.setSet(constituents.getIndex(), new WQParameterSet());
			InitialConditionSetManager ic = wqSet(ws, InitialConditionSetManager.class, "IC.initialCondSet");
			ic.setSet(new WQInitialConditionSet2());
			BoundaryConditionSetManager bc = wqSet(ws, BoundaryConditionSetManager.class, "BC.boundaryCondSet");
			bc.setSet(new WQBoundaryConditionSet());
			// the initial- and boundary-condition sets are both geometry managers and constituent
			// managers
			for (GeometryManager m : List.of(ic, bc)) {
				m.setGeometryId(geometry.getIndex());
				((ConstituentManager) m).setConstituentSetId(constituents.getIndex());
			}
			for (Manager m : List.of(parameters, ic, bc)) {
				assertTrue(ws.saveManager("rss", m));
			}
			// with the geometry and all its sets in the watershed, the check passes and the
			// compute returns 0
			assertEquals(0, mode.computeActiveRun());
		});
	}

	/** A new WQ set of the class in the watershed's rss/wq directory. */
	private static <M extends Manager> M wqSet(ClientWorkspace ws, Class<M> type, String file) {
		// The manager comes from the watershed by class name, under rss/wq, and is named by its
		// file name, e.g. "Temp.constituentSet".
		M manager = type.cast(ws.newManager("rss", type.getName()));
		manager.setIdentifier(new Identifier(new File(ws.getWorkspacePath(), "rss/wq/" + file).getPath()));
		manager.setName(file);
		return manager;
	}

	/** Water-account plots need an active run whose alternative has water accounts: else a warning and no plot. */
	@Test
	void waterAccountPlotsNeedWaterAccounts() throws Exception {
		ClientTestSupport.onEdt(() -> {
			mode.openSimulation("Sim 1");
			// armed before the warning that "Alt", having no water accounts, brings up
			ClientTestSupport.closeDialogsSoon();
			mode.openWaterAccountPlot();
			// no plot dialog was made
			assertNull(mode._waterAccountPlotDialog);
		});
	}

	/** The run's results are copied to another file and compared with another record file record by record. */
	@Test
	void savesAndComparesTheRunsResults() throws Exception {
		// out.dss has FLOW at 1.0 and STOR at 5.0; other.dss has FLOW at 2.0 and J1 FLOW at 1.0,
		// so one record differs and each file has one of its own.
		String out = new File(simDir, "out.dss").getPath();
		String other = new File(simDir, "other.dss").getPath();
		DSSFileManager dss = new DSSFileManager();
		dss.write(series(out, "/B/RES/FLOW//1HOUR/R/", 1.0));
		dss.write(series(out, "/B/RES/STOR//1HOUR/R/", 5.0));
		dss.write(series(other, "/B/RES/FLOW//1HOUR/R/", 2.0));
		dss.write(series(other, "/B/J1/FLOW//1HOUR/R/", 1.0));
		// both files are closed before the mode reads them
		dss.close(out);
		dss.close(other);
		ClientTestSupport.onEdt(() -> {
			mode.openSimulation("Sim 1");
			// Against other.dss, differing records come first, then records only in the run's
			// results (out.dss), then those only in the other file.
			assertEquals(List.of("Differs: /B/RES/FLOW//1HOUR/R/", "Only in " + out + ": /B/RES/STOR//1HOUR/R/",
				"Only in " + other + ": /B/J1/FLOW//1HOUR/R/"), mode.compareResults(other));
			// compared with its own results file, nothing differs
			assertEquals(List.of(), mode.compareResults(out));
			String copy = new File(dir.toFile(), "copy.dss").getPath();
			// the copied file matches the results record for record
			assertTrue(mode.saveResults(copy));
			assertEquals(List.of(), mode.compareResults(copy));
		});
	}

	/** The simulation gets a run of the watershed's alternative, copied into it; it is opened and computes. */
	@Test
	void createsASimulationOfTheWatershedsAlternatives() throws Exception {
		ClientTestSupport.onEdt(() -> {
			// Saved in the watershed with the description "Base", which the new run's copy must
			// carry.
			watershedAlternative("Base");
			CreateSimulationDialog dialog = new CreateSimulationDialog(frame, mode.getSimulationsDirectory());
			dialog.setStartTime(new HecTime("01Feb2001", "0100"));
			dialog.jBOK_actionPerformed();
			// createSimulation opens the new simulation; its run is named after the alternative
			// "Alt".
			assertTrue(mode.createSimulation(dialog));
			assertTrue(mode.getSimulationNames().contains(dialog.getSimulationDirectory().getName()));
			assertEquals("Alt", mode.getActiveRun().getName());
			RssRun run = mode.getRssRun();
			assertEquals("Base", run.getAlternative().getDescription());
			// the run reads the alternative copied into the new simulation's rss directory
			assertEquals(new File(dialog.getSimulationDirectory(), "rss/Alt.alt").getAbsoluteFile(), new File(run.getAltPath()).getAbsoluteFile());
			assertEquals("01Feb2001 0100", run.getRunTimeWindow().getStartTime().dateAndTime(104));
			assertEquals(0, mode.computeActiveRun());
		});
	}

	/**
	 * The input record file of the watershed's alternative is named relative to the
	 * watershed (as the alternative editor names it); the run of a new simulation reads it.
	 */
	@Test
	void readsInputsNamedRelativeToTheWatershed() throws Exception {
		// SimulationFixture writes its network, alternative and records under the watershed's
		// "data" directory.
		File data = new File(ClientApp.Workspace().getWorkspacePath(), "data");
		SimulationFixture.write(data);
		ClientTestSupport.onEdt(() -> {
			RssAlt alt = new RssAlt();
			assertTrue(alt.readFile(new Identifier(new File(data, "rss/Alt.alt").getPath())));
			TSDataSet input = new TSDataSet();
			assertTrue(input.readFile(new Identifier(alt.getInputTSPath())));
			// Each input record names its file relative to the watershed, not to the simulation.
			input.getTSRecords().forEach(r -> r.setDSSFilename("data/input.dss"));
			assertTrue(input.writeFile(new Identifier(alt.getInputTSPath())));
			assertTrue(ClientApp.Workspace().saveManager("rss", alt));
			CreateSimulationDialog dialog = new CreateSimulationDialog(frame, mode.getSimulationsDirectory());
			dialog.setStartTime(new HecTime("01Jan2000", "0100"));
			dialog.jBOK_actionPerformed();
			assertTrue(mode.createSimulation(dialog));
			assertEquals(0, mode.computeActiveRun());
			RssSystem net = mode.getRssRun().getNetwork();
			// the sixth value at J1's downstream node is Reach 1's plus 25
			assertEquals(net.findReach("Reach 1").getDownstreamNode().getTSArray(0)[5] + 25,
				net.findJunction("J1").getDownstreamNode().getTSArray(0)[5], 1e-9);
		});
	}

	/** The chosen run's alternative is copied again from the watershed. */
	@Test
	void copiesTheWatershedsAlternativeIntoTheChosenRuns() throws Exception {
		ClientTestSupport.onEdt(() -> {
			// The watershed's alternative gets the description "Changed", while Run 1's copy from
			// setup has none.
			watershedAlternative("Changed");
			mode.openSimulation("Sim 1");
			assertNull(mode.getRssRun().getAlternative().getDescription());
			CopySimulationDataDialog dialog = new CopySimulationDataDialog(frame, mode.getRunNames());
			dialog.selectAll(true);
			// OK is sent through the dialog's listener, which fixes the chosen runs before the
			// copy.
			new CopySimulationButtonListener(dialog).buttonCmdActionPerformed(new ActionEvent(dialog, AbstractAlternativeEditor.CMD_OK, "OK"));
			// copySimulationData returns the runs it copied into
			assertEquals(List.of("Run 1"), mode.copySimulationData(dialog));
			assertEquals("Changed", mode.getRssRun().getAlternative().getDescription());
		});
	}

	/** WQ Results follows the run's water quality; a location of its output file is plotted as time series. */
	@Test
	void plotsTheRunsWaterQualityTimeSeries() throws Exception {
		// A water-quality output file for Run 1, named from the run name, with two times, a Lake
		// subdomain of water temperatures 20 and 21 in C, and Lake's cell coordinates.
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
			// WQ Results stays off until the alternative runs water quality and the menus are
			// updated.
			assertFalse(mode._wqResultsMenu.isEnabled());
			mode.getRssRun().getAlternative().getWaterQualityOptions().setRunWq(true);
			mode.updateMenus();
			assertTrue(mode._wqResultsMenu.isEnabled());
			// the output file's one location is its Lake subdomain
			assertEquals(List.of("Lake"), RSimSimulationMode.getWaterQualityLocations(mode.getWaterQualityOutputFile()));
			TimeSeriesResultsDialog plot = (TimeSeriesResultsDialog) mode.openWaterQualityResults(RSimSimulationMode.WQ_TIME_SERIES, "Lake");
			// the Lake time-series plot holds one plot object
			assertEquals(1, plot.getPlotpanel().getPlotObjects().size());
		});
	}

	/**
	 * two values, both the given value, at times 60 and 120 with an interval of 60, in the given
	 * file under the given path
	 */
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
