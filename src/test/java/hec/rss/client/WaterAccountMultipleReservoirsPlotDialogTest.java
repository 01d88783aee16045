/*
 * Checks WaterAccountMultipleReservoirsPlotDialog.sum, which adds several reservoirs' time series
 * step by step into one named total. The series helper builds each input on the same three hourly
 * times.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;

import java.util.List;

import org.junit.jupiter.api.Test;

class WaterAccountMultipleReservoirsPlotDialogTest {

	/**
	 * The undefined-value marker of TimeSeriesContainer, used both as input and as the expected
	 * sum at a step that has a gap.
	 */
	private static final double MISSING = TimeSeriesContainer.UNDEFINED;

	/** The totals add the reservoirs' series step by step; a step missing in one is missing; a reservoir without data leaves none. */
	@Test
	void totalsTheReservoirsStepByStep() {
		// Step 1 is 1 + 10 = 11 and step 3 is 3 + 30 = 33. Step 2 is missing in the second series,
		// so the total at step 2 is missing too, not 2.
		TimeSeriesDataSet total = WaterAccountMultipleReservoirsPlotDialog.sum(List.of(series(1, 2, 3), series(10, MISSING, 30)), "Total");
		assertArrayEquals(new double[] {11, MISSING, 33}, total.getData().getValues());
		assertEquals("Total", total.getName());
		// One reservoir with an empty container leaves the total without data, even though the
		// other reservoir has three values.
		assertNull(WaterAccountMultipleReservoirsPlotDialog.sum(List.of(series(1, 2, 3), new TimeSeriesDataSet(new TimeSeriesContainer())), "T").getData());
	}

	/**
	 * Every series shares the times 60, 120 and 180. The value count follows the array given, so
	 * callers pass three values to match the times.
	 */
	private static TimeSeriesDataSet series(double... values) {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.times = new int[] {60, 120, 180};
		tsc.values = values;
		tsc.numberValues = values.length;
		return new TimeSeriesDataSet(tsc);
	}
}
