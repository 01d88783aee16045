package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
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

	/** J022: a reach restored from a saved hotstart routes on exactly as if it had never stopped. */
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
		whole.saveHotstartState(saved, 0);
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
