/*
 * Checks the JavaFX reservoir layout window against a computed run. Each test builds a simulation
 * with ResultsTestSupport and opens a JavaFXPlotDialog on the Swing thread through open. It then
 * reads the window's plot on the JavaFX thread through ReservoirLayoutTestAccess. Expected
 * storages start from 600 and fall by HOURLY_DROP each hour. onFx hands any assertion failure on
 * the JavaFX thread back to the test thread.
 */
package hec.rss.client;

import static hec.rss.client.ResultsTestSupport.HOURLY_DROP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.jfx.ReservoirLayoutPlotDialog;
import hec.rss.client.jfx.ReservoirLayoutTestAccess;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class ReservoirLayoutPlotTest extends ClientTestSupport.WindowTest {

	/** The JavaFX window shows the run's schematic and storage balance; the slider moves both. */
	@Test
	void layoutAndStorageFollowTheSlider() throws Exception {
		ResultsTestSupport sim = new ResultsTestSupport(dir);
		ClientTestSupport.onEdt(() -> sim.mode.openSimulation("Sim 1"));
		// A window opened before the compute has no model yet, so the later checks need the
		// compute first.
		assertNull(ReservoirLayoutTestAccess.model(open(sim)._plot));
		sim.compute();
		JavaFXPlotDialog dialog = open(sim);
		ReservoirLayoutPlotDialog plot = dialog._plot;
		assertTrue(dialog._fxPanel.isShowing());
		ReservoirElement res = sim.mode.getRssRun().getNetwork().findReservoir("Res");
		onFx(() -> {
			assertEquals(List.of("Res"), ReservoirLayoutTestAccess.schematic(plot));
			// Step 0 is the start of the run, where the pool holds its initial 600.
			assertEquals(600, ReservoirLayoutTestAccess.model(plot).getReservoirValueAt(0), 1e-9);
			ReservoirLayoutTestAccess.moveSlider(plot, 5);
			assertEquals("01Jan", ReservoirLayoutTestAccess.timeLabel(plot));
			// After the slider moves to step 5, the storage is four hourly drops below 600.
			assertEquals(600 - 4 * HOURLY_DROP, ReservoirLayoutTestAccess.model(plot).getReservoirValueAt(0), 1e-6);
			// The fill is that storage over 1000, e.g. (600 - 4 * HOURLY_DROP) / 1000.
			assertEquals((600 - 4 * HOURLY_DROP) / 1000, ReservoirLayoutTestAccess.fill(plot, res), 1e-6);
			// Switching the plot type to Elevation changes the model's display units to feet.
			ReservoirLayoutTestAccess.choosePlotType(plot, "Elevation");
			assertEquals("ft", ReservoirLayoutTestAccess.model(plot).getDisplayUnits());
		});
	}

	/** A network with a reservoir system (named as its editor names it) opens the window too. */
	@Test
	void networkWithReservoirSystemOpens() throws Exception {
		// Before the simulation is made, the callback adds a reservoir system named "Upper" and
		// writes the system file. The schematic must still list only the reservoir "Res".
		ResultsTestSupport sim = new ResultsTestSupport(dir, alt -> {
			ReservoirSysOp system = new ReservoirSysOp();
			system.setRssSystem(alt.getSystem());
			system.setUserName("Upper");
			alt.getSystem().getReservoirSysOps().add(system);
			assertTrue(alt.getSystem().writeFile(alt.getSystem().getIdentifier()));
		});
		ClientTestSupport.onEdt(() -> sim.mode.openSimulation("Sim 1"));
		sim.compute();
		ReservoirLayoutPlotDialog plot = open(sim)._plot;
		onFx(() -> assertEquals(List.of("Res"), ReservoirLayoutTestAccess.schematic(plot)));
	}

	/** Opens the window of the active run (as Results > Reservoir Layout does) and waits for its JavaFX scene. */
	private static JavaFXPlotDialog open(ResultsTestSupport sim) throws Exception {
		// A one-element array lets the lambda on the Swing thread hand the dialog back to this
		// thread.
		JavaFXPlotDialog[] dialog = new JavaFXPlotDialog[1];
		ClientTestSupport.onEdt(() -> {
			dialog[0] = new JavaFXPlotDialog(sim.frame, sim.mode.getRssRun());
			dialog[0].setVisible(true);
		});
		// An empty task queued after the dialog's own JavaFX setup runs only after that setup, so
		// the plot exists when it returns.
		onFx(() -> { });
		assertTrue(dialog[0]._plot != null);
		return dialog[0];
	}

	private static void onFx(Runnable task) throws Exception {
		// The latch makes the calling thread wait until the task has run on the JavaFX thread.
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] failure = new Throwable[1];
		Platform.runLater(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				// Any throwable, including a failed assertion, is caught and stored; otherwise it
				// would stay on the JavaFX thread and the test would pass.
				failure[0] = t;
			}
			done.countDown();
		});
		// The test fails if the JavaFX thread has not run the task within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		if (failure[0] != null) {
			// A stored failure is rethrown here so JUnit reports it on the test thread.
			throw new AssertionError(failure[0]);
		}
	}

	/** In percent of zone the reservoir's point is its storage's percent: 600 of 100 (inactive) to 800 (guide curve). */
	@Test
	void percentOfZoneShowsTheStoragesPercent() throws Exception {
		ResultsTestSupport sim = new ResultsTestSupport(dir);
		sim.compute();
		ReservoirLayoutPlotDialog plot = open(sim)._plot;
		onFx(() -> {
			ReservoirLayoutTestAccess.choosePlotType(plot, "Percent of Zone");
			assertEquals("%", ReservoirLayoutTestAccess.model(plot).getDisplayUnits());
			// The expected value is 100 * (600 - 100) / 700, about 71.43 percent of the zone from
			// 100 to 800.
			assertEquals(100 * (600 - 100) / 700.0, ReservoirLayoutTestAccess.model(plot).getReservoirValueAt(0), 1e-6);
		});
	}
}
