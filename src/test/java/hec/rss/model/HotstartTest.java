package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HotstartTest {

	private static final double[] INFLOW = {100, 100, 400, 800, 600, 300, 200, 150, 120};

	private static MuskingumRouting reach() {
		MuskingumRouting r = new MuskingumRouting();
		r.setName("Reach1");
		r._muskingumK[0] = 10;
		r._muskingumX[0] = 0.2;
		r._numberReaches = 2;
		r.initializeStandalone();
		r._tsUpstrm = INFLOW.clone();
		r._tsDnstrm = new double[INFLOW.length];
		return r;
	}

	private static double[] storage(SimpleTestNetwork net) {
		return net.res.getStorageFunction().getTSArray(RssModelVariableConstants.STOR);
	}

	/** a run of the test network named "day", saving its state at the interval, or starting from the saved state */
	private static RssRun day(SimpleTestNetwork net, Path dir, String start, String end, String lookback, int interval) {
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(100);
		RssRun run = net.run("day", start, end, lookback);
		run.setDSSOutputFile(dir.resolve("day.dss").toString());
		HotstartOptions options = run.getAlternative().getHotstartOptions();
		options.setEnabled(interval == 0);
		options.setSaveEnabled(interval > 0);
		options.setSaveInterval(interval);
		return run;
	}

	/**
	 * A day started (its start time the state's) from the state the day before saved (at the
	 * interval of 24 steps, its end) holds the pool and reach flows of the two days computed at once:
	 * the reach routes on from the saved inflow (30 cfs), not the outlet's initial release (100 cfs).
	 */
	@Test
	void secondDayStartsFromTheSavedPool(@TempDir Path dir) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		assertEquals(0, day(net, dir, "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 24).call());
		assertEquals(0, day(net, dir, "02Jan2000 0000", "03Jan2000 0000", "01Jan2000 2300", 0).call());
		SimpleTestNetwork whole = new SimpleTestNetwork();
		((AdjustableFlow) whole.outlet.getFunction()).setInitialRelease(100);
		assertEquals(0, whole.run("whole", "01Jan2000 0100", "03Jan2000 0000", "01Jan2000 0000").call());

		assertArrayEquals(Arrays.copyOfRange(storage(whole), 24, 49), Arrays.copyOfRange(storage(net), 1, 26), 1e-9);
		assertArrayEquals(Arrays.copyOfRange(whole.reach.getDownstreamNode().getTSArray(0), 25, 49),
				Arrays.copyOfRange(net.reach.getDownstreamNode().getTSArray(0), 2, 26), 1e-9);
	}

	/** The state is saved at every interval of steps, the last save standing in the file */
	@Test
	void stateIsSavedAtTheInterval(@TempDir Path dir) throws Exception {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssRun run = day(net, dir, "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 5);
		assertEquals(0, run.call());
		Storage pool = net.res.getStorageFunction();
		HotstartState saved = HotstartState.read(new File(run.getHotstartFile()))
				.getChildState(net.system.getKeyStringForObject(pool), Storage.class.getName());
		assertEquals(storage(net)[20], ((Storage.PoolState) saved).storage, 1e-9);
	}

	/** A reach restored from a saved hotstart routes on exactly as if it had never stopped. */
	@Test
	void restoredReachContinuesLikeTheUninterruptedOne(@TempDir Path dir) throws Exception {
		RunTimeWindow window = new RunTimeWindow(new HecTime("01Jan2000 0100"), new HecTime("01Jan2000 0900"),
				new HecTime("01Jan2000 0100"));
		window.setTimeStep(1, 2);
		RunTimeStep step = new RunTimeStep(window);
		MuskingumRouting whole = reach();
		for (int i = 0; i < 4; i++) {
			step.step = i;
			whole.computeForecastStep(step);
		}
		HotstartState saved = new HotstartState();
		whole.saveHotstartState(saved, 3);
		File file = dir.resolve("run.hotstart").toFile();
		saved.write(file);
		for (int i = 4; i < INFLOW.length; i++) {
			step.step = i;
			whole.computeForecastStep(step);
		}

		MuskingumRouting restarted = reach();
		assertTrue(restarted.restoreHotstartState(HotstartState.read(file)));
		for (int i = 4; i < INFLOW.length; i++) {
			step.step = i;
			restarted.computeForecastStep(step);
		}
		assertArrayEquals(Arrays.copyOfRange(whole._tsDnstrm, 4, INFLOW.length),
				Arrays.copyOfRange(restarted._tsDnstrm, 4, INFLOW.length), 1e-9);
	}
}
