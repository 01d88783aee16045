/*
 * Tests the client's results plots: element plots, the variable-selection dialog, storage balance,
 * system time series, water-account plots and observed water-quality records. Before each test a
 * fresh simulation is built in dir. Swing work runs on the event thread through
 * ClientTestSupport.onEdt, and plotted values are read by curve name with
 * ResultsTestSupport.values. Expected storages start at 600 and fall by HOURLY_DROP each hour, so
 * index n is 600 - n * HOURLY_DROP.
 */
package hec.rss.client;

import static hec.rss.client.ResultsTestSupport.HOURLY_DROP;
import static hec.rss.client.ResultsTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.ManagerProxy;
import hec.gfx2d.Axis;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dPanel;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.client.systsplot.SystemTSPlotFrame;
import hec.rss.client.systsplot.SystemTSPlotTestAccess;
import hec.rss.model.ComputeStatus;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssRun;
import hec.rss.wq.client.observeddataset.ObservedStationSetDialog;
import hec.rss.wq.client.results.ObservedTimeSeriesResultsDialog;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsStationNetworkElement;
import hec.wqengineimpl.observed.WQObsVariable;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import rma.swing.RmaJTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultsPlotsTest extends ClientTestSupport.WindowTest {

	/**
	 * Rebuilt before each test; the water-account test replaces it with a simulation that has
	 * accounts.
	 */
	private ResultsTestSupport sim;

	@BeforeEach
	void simulation() throws Exception {
		sim = new ResultsTestSupport(dir);
	}

	/** The reservoir's plot fills when the run is computed; one with Auto Refresh off stays empty. */
	@Test
	void elementPlotShowsTheComputedResultsAfterTheCompute() throws Exception {
		List<PlotDialog> plots = new ArrayList<>();
		ClientTestSupport.onEdt(() -> {
			assertTrue(sim.mode.openSimulation("Sim 1"));
			ReservoirElement res = sim.mode.getRssRun().getNetwork().findReservoir("Res");
			plots.add(PlotDialog.plotElement(sim.mode, res));
			plots.add(PlotDialog.plotElement(sim.mode, res));
			// Clicking the refresh item turns off Auto Refresh on the second plot only, so that
			// plot must stay empty after the compute.
			plots.get(1).mRefreshMenuItem.doClick();
			assertFalse(plots.get(1).mRefreshPlots);
			// Before the compute, the reservoir plot has three viewports and no plotted objects.
			assertEquals(3, plots.get(0).getPlotpanel().getViewports().length);
			assertTrue(plots.get(0).getPlotpanel().getPlotObjects().isEmpty());
			plots.forEach(p -> p.setVisible(true));
			// The compute returns 0 here, and the plots must fill from it without being reopened.
			assertEquals(0, sim.mode.computeActiveRun());
		});
		// An empty task on the event thread runs after the work the compute queued there, so the
		// plots have refreshed before they are read.
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			double[] storage = values(plots.get(0).getPlotpanel(), "Res-Pool Stor");
			// There are 25 hourly values; index 23 lies 23 drops below the starting 600.
			assertEquals(25, storage.length);
			assertEquals(600, storage[0], 1e-9);
			assertEquals(600 - 23 * HOURLY_DROP, storage[23], 1e-6);
			assertEquals(150, values(plots.get(0).getPlotpanel(), "Res-Dam-Controlled Outlet 1 Flow")[5], 1e-9);
			assertTrue(plots.get(1).getPlotpanel().getPlotObjects().isEmpty());
			plots.get(0).closeDialog();
			// Closing the dialog disposes it.
			assertFalse(plots.get(0).isDisplayable());
		});
	}

	/** The client started again on the watershed shows the run computed before as computed, and plots its results. */
	@Test
	void computedResultsAreFoundInALaterSession() throws Exception {
		sim.compute();
		// The first client is disposed, and a new one is started on the same "Basin" watershed.
		// Its results can therefore come only from what the compute stored on disk.
		ClientTestSupport.dispose();
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		RSimSimulationMode mode = frame.getSimulationMode();
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(mode);
			assertTrue(mode.openSimulation("Sim 1"));
			// The status text is the failure message, so a wrong status shows what was read.
			assertTrue(mode._statusLabel.getText().contains(ComputeStatus.SUCCESSFUL.getUIName()), mode._statusLabel.getText());
			PlotDialog plot = PlotDialog.plotElement(mode, mode.getRssRun().getNetwork().findReservoir("Res"));
			assertEquals(600 - 23 * HOURLY_DROP, values(plot.getPlotpanel(), "Res-Pool Stor")[23], 1e-6);
		});
	}

	/** Variables go to the selected axis; viewports, axes, weights and moves follow the rules; OK replots. */
	@Test
	void selectedVariablesBecomeThePlot() throws Exception {
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			PlotDialog plot = new PlotDialog(sim.mode, "Plot");
			SelectPlotVariablesJDialog dialog = new SelectPlotVariablesJDialog(plot, sim.mode.getRssRun());
			// Queued before the save, so a dialog raised by the failing save does not block the
			// event thread.
			ClientTestSupport.closeDialogsSoon();
			// With nothing selected, the save fails and Add stays disabled until a variable is
			// chosen in the tree.
			assertFalse(dialog.saveForm());
			assertFalse(dialog._addButton.isEnabled());
			OpsTestSupport.select(dialog._availableTree, "Res-Pool Stor");
			assertTrue(dialog._addButton.isEnabled());
			dialog._addButton.doClick();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog._selectedTree.getModel().getRoot();
			assertEquals(1, root.getChildCount());
			DefaultMutableTreeNode viewport = (DefaultMutableTreeNode) root.getChildAt(0);
			select(dialog._selectedTree, viewport);
			// A selected viewport enables the weight spinner and Add Axis but not Remove, which
			// needs a variable.
			assertTrue(dialog._spinPanel.isEnabled() && dialog._addAxisMenuItem.isEnabled() && !dialog._removeButton.isEnabled());
			dialog._addAxisMenuItem.doClick();
			dialog._addAxisMenuItem.doClick();
			// After two Add Axis clicks, the viewport holds two axes.
			assertEquals(2, viewport.getChildCount());
			select(dialog._selectedTree, viewport.getChildAt(1));
			assertTrue(dialog._spinPanel.isEnabled() && dialog._removeAxisMenuItem.isEnabled());
			OpsTestSupport.select(dialog._availableTree, "Res-Pool Elev");
			dialog._addButton.doClick();
			dialog.addViewport();
			select(dialog._selectedTree, root.getChildAt(1));
			// Moving the second viewport up twice leaves it at index 0; the second move finds it
			// already at the top.
			dialog.moveAction(-1);
			dialog.moveAction(-1);
			assertEquals(0, root.getIndex((DefaultMutableTreeNode) dialog._selectedTree.getSelectionPath().getLastPathComponent()));
			// Removing the selected viewport leaves one.
			dialog._removeViewportMenuItem.doClick();
			assertEquals(1, root.getChildCount());
			// The path viewport > axis > variable selects a variable, which enables Remove and
			// disables the spinner.
			select(dialog._selectedTree, ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0)).getChildAt(0));
			assertTrue(dialog._removeButton.isEnabled() && !dialog._spinPanel.isEnabled());

			SelectPlotVariablesJDialog.ViewportWeightsDialog weights = new SelectPlotVariablesJDialog.ViewportWeightsDialog(dialog);
			// "none" is not a number, so the weights dialog refuses to save it; "2" is then
			// accepted, and Apply clears the modified flag.
			weights._table.setValueAt("none", 0, 1);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(weights.saveForm());
			weights._table.setValueAt("2", 0, 1);
			new SelectPlotVariablesViewportWeightsListener(weights, dialog).buttonCmdActionPerformed(new ActionEvent(weights, 2, "Apply"));
			assertFalse(weights.isModified());

			// OK copies the plan into the plot: the first viewport's weight is 2.0, and both
			// chosen variables are drawn.
			new SelectPlotVariablesButtonListener(dialog).buttonCmdActionPerformed(new ActionEvent(dialog, 8, "OK"));
			assertFalse(dialog._canceled);
			assertEquals(2.0, ((SelectPlotVariablesJDialog.ViewportNode) plot._plan.getChildAt(0))._weight, 0);
			assertEquals(2, plot.getPlotpanel().getPlotObjects().size());
			// Index 1 is one hour into the run: 600 - HOURLY_DROP.
			assertEquals(600 - HOURLY_DROP, values(plot.getPlotpanel(), "Res-Pool Stor")[1], 1e-6);
		});
	}

	/** Run Engine before any compute of the session readies the run as the compute does: the pool starts at its lookback 60 ft. */
	@Test
	void runEngineReadiesTheRunBeforeAnyCompute() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertTrue(sim.mode.openSimulation("Sim 1"));
			// Run Engine is invoked with no event. The reservoir's storage function must already
			// start at 600, as after a compute.
			new RunEngineListener(sim.mode).actionPerformed(null);
			assertEquals(600, sim.mode.getRssRun().getNetwork().findReservoir("Res").getStorageFunction().getTSArray(11)[1], 1e-9);
		});
	}

	/** The reservoir's point on its balance curve is its and the system's storage at the chosen date. */
	@Test
	void storageBalanceFollowsTheDate() throws Exception {
		ClientTestSupport.onEdt(() -> {
			sim.mode.openSimulation("Sim 1");
			// Before any compute, the panel has no model.
			assertNull(new StorageBalancePlotPanel(sim.mode.getRssRun())._model);
		});
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			StorageBalancePlotPanel panel = new StorageBalancePlotPanel(sim.mode.getRssRun());
			assertEquals(600, point(panel)[1], 1e-9);
			// Date index 3 is two hourly drops below 600.
			panel._dateCombo.setSelectedIndex(3);
			assertEquals(600 - 2 * HOURLY_DROP, point(panel)[1], 1e-6);
			// With one reservoir, the system storage on x equals the reservoir storage on y.
			assertEquals(600 - 2 * HOURLY_DROP, point(panel)[0], 1e-6);
		});
	}

	/** The rule's reservoir results are plotted; the slider's step shows its date; the legend toggles. */
	@Test
	void systemTimeSeriesPlotsTheRulesElements() throws Exception {
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			SystemTSPlotFrame frame = sim.mode.showSystemTimeSeries();
			G2dPanel plot = frame.getPlotpanel();
			assertEquals(600 - HOURLY_DROP, values(plot, "Res-Pool Stor")[1], 1e-6);
			SystemTSPlotTestAccess.moveSlider(frame, 5);
			// Slider step 5 is shown as 05:00 on 01Jan2000.
			assertEquals("01Jan2000, 05:00", SystemTSPlotTestAccess.timeLabel(frame));
			// The menu's listener is called directly, so the legend item updates its text as it
			// would when the menu opens.
			frame.getJMenuBar().getMenu(2).getMenuListeners()[0].menuSelected(null);
			assertEquals("Hide Legend", SystemTSPlotTestAccess.legendItem(frame).getText());
			SystemTSPlotTestAccess.legendItem(frame).doClick();
			assertFalse(plot.isLegendVisible());
		});
	}

	/** The water-account plots show the computed account storage (above its zone) and the guide curve's. */
	@Test
	void waterAccountPlotsShowTheRunsZoneSeries() throws Exception {
		// The simulation built before this test is discarded. A new one under "accounts" gets the
		// water account set from YieldAnalysisTabTest.
		ClientTestSupport.dispose();
		sim = new ResultsTestSupport(dir.resolve("accounts"), alt -> alt.setWaterAccountSet(YieldAnalysisTabTest.accounts(alt.getSystem())));
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			sim.mode.openWaterAccountPlot();
			G2dPanel plot = sim.mode._waterAccountPlotDialog.getPlotpanel();
			// the pool's storage less the inactive zone's 100 acre-ft; the conservation zone's 800 less 100
			assertEquals(600 - 100 - 2 * HOURLY_DROP, values(plot, "//Res~Pool~$fn/Stor//1HOUR//")[2], 1e-6);
			assertEquals(700, values(plot, "//Res-Normal-Conservation/Stor-ZONE//1HOUR//")[5], 1e-9);
			sim.mode.openWaterAccountMultipleReservoirsPlot();
			assertTrue(sim.mode._waterAccountMultipleReservoirsPlotDialog.isVisible());
			sim.mode.openFloatingWaterAccountPlot();
			assertTrue(sim.mode._floatingWaterAccountDialog.isVisible());
		});
	}

	/** the balance point of the first reservoir: system storage, reservoir storage */
	private static double[] point(StorageBalancePlotPanel panel) {
		// The balance point is the panel's second plot object.
		G2dData point = (G2dData) panel._plotPanel.getPlotObjects().get(1);
		return new double[] {point.getXValues()[0], point.getYValues()[0]};
	}

	private static void select(javax.swing.JTree tree, javax.swing.tree.TreeNode node) {
		// The path runs from the tree's root to the node, so the node is selected as if it were
		// clicked.
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
	}

	/**
	 * Water Temperature added with Add Constituent to the observed station "Obs Upper"
	 * (at "Res") is given a DSS record, which WQ Results ▸ Observed and Computed plots (the run has
	 * no computed series there: a warning says so); the record, kept in °C, is drawn in the
	 * workspace's °F.
	 */
	@Test
	void observedRecordOfAStationIsPlotted() throws Exception {
		// Writes two hourly water temperatures in °C (12 and 13 at 01:00 and 02:00) to obs.dss in
		// the simulation directory.
		TimeSeriesContainer observed = new TimeSeriesContainer();
		observed.fileName = new File(sim.simDir, "obs.dss").getPath();
		observed.fullName = "//UPPER/TEMP-WATER/01JAN2000/1HOUR/OBS/";
		observed.times = new int[] {new HecTime("01Jan2000", "0100").value(), new HecTime("01Jan2000", "0200").value()};
		observed.values = new double[] {12, 13};
		observed.numberValues = 2;
		observed.units = "C";
		new DSSFileManager().write(observed);
		WQObsStation station = new WQObsStation();
		ClientTestSupport.onEdt(() -> {
			assertTrue(sim.mode.openSimulation("Sim 1"));
			RssRun run = sim.mode.getRssRun();
			run.getAlternative().getWaterQualityOptions().setRunWq(true);
			ClientWorkspace ws = ClientApp.Workspace();
			// A constituent set holding Water Temperature and an observed dataset "Obs1" with a
			// station at "Res" are saved as managers, so the water-quality mode can offer them.
			ConstituentSetManager constituents = (ConstituentSetManager) ws.newManager("rss", ConstituentSetManager.class.getName());
			constituents.setSet(new WQConstituentSet("Temperature", ""));
			constituents.getSet().getConstituentList().add(new WQConstituent(1, "WaterTemperature", "Water Temperature", WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0));
			ObsDatasetManager obs = (ObsDatasetManager) ws.newManager("rss", ObsDatasetManager.class.getName());
			obs.setName("Obs1");
			station.setName("Obs Upper");
			station.setActive(true);
			station.addNetworkElement(new WQObsStationNetworkElement(run.getNetwork().findReservoir("Res").getIndex(), run.getNetwork().getIndex()));
			obs.getObsStationSet().addStation(station);
			assertTrue(ws.saveManager("rss", constituents) && ws.saveManager("rss", obs));
			sim.frame.setHasWaterQualityMode(true);
			sim.frame.setCurrentMode(sim.frame.getWaterQualityMode());
			// The combo whose second item is "Obs1" is the dataset selector; choosing it makes
			// Observed Data... edit that dataset.
			OpsTestSupport.find(sim.frame.getContentPane(), JComboBox.class, c -> c.getItemCount() > 1 && "Obs1".equals(((ManagerProxy) c.getItemAt(1)).getName())).setSelectedIndex(1);
			OpsTestSupport.click(OpsTestSupport.find(sim.frame.getJMenuBar(), JMenu.class, "WQ").getPopupMenu(), "Observed Data...");
			OpsTestSupport.answer(JDialog.class, d -> d.getClass().getSimpleName().equals("AddConstituentDialog"), d -> {
				OpsTestSupport.find(d, RmaJTable.class).setValueAt(true, 0, 0); // Water Temperature
				OpsTestSupport.click(d, "OK");
			});
			JTree tree = OpsTestSupport.find(OpsTestSupport.showing(ObservedStationSetDialog.class, d -> true), JTree.class);
			// Pressed and released events with button 3 on row 1 open the station's context menu;
			// the release is marked as the popup trigger.
			Rectangle row = tree.getRowBounds(1);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1,
						id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
			}
			// The popup is its own window, so every open window is searched for the "Add
			// Constituent" item.
			Arrays.stream(Window.getWindows()).map(w -> OpsTestSupport.find(w, JMenuItem.class, "Add Constituent"))
					.filter(Objects::nonNull).findFirst().orElseThrow().doClick();
			WQObsVariable temperature = (WQObsVariable) station.getVariables().get(0);
			// The constituent just added must offer a DSS data source, which is then pointed at
			// the record written above.
			DssData record = (DssData) temperature.getDataSources().stream().filter(DssData.class::isInstance).findFirst().orElseThrow();
			record.setDssFilePath(observed.fileName);
			record.setDssPath(observed.fullName);
			temperature.setSelectedDataSourceName(record.getName());
			// Answers the warning that the run has no computed series at this station, so the plot
			// can open.
			OpsTestSupport.answerOption(null);
			ObservedTimeSeriesResultsDialog plot = (ObservedTimeSeriesResultsDialog) sim.mode.openWaterQualityResults(RSimSimulationMode.WQ_OBSERVED, "Obs Upper");
			// The values are converted to °F: 12 * 9 / 5 + 32 = 53.6 and 13 * 9 / 5 + 32 = 55.4.
			assertArrayEquals(new double[] {53.6, 55.4}, ((G2dData) plot.getPlotpanel().getPlotObjects().get(0)).getYValues(), 1e-9);
			assertTrue(plot.getPlotpanel().getViewportAxis(plot.getPlotpanel().getViewports()[0], Axis.Y1).getLabel().endsWith("(F)"));
		});
	}
}
