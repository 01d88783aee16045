/*
 * Checks that the WQ compute options survive a write and read of the alternative file, and that
 * parseLine claims only its own keys.
 */
package hec.rss.wq.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;
import hec.rss.model.RssAlt;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AltWaterQualityOptionsTest {

	/** The WQ compute options edited on the alternative editor's tab survive saving the alternative. */
	@Test
	void optionsRoundTripThroughAlternativeFile(@TempDir Path dir) {
		RssAlt alt = new RssAlt();
		alt.setName("Alt WQ");
		AltWaterQualityOptions wq = alt.getWaterQualityOptions();
		wq.setRunWq(true);
		wq.setTimestep(15);
		wq.setTimestepIncrement(1);
		wq.setNumberThreads(4);
		wq.setNumberOutputTimeSteps(3);
		wq.setPreserveConcentration(true);
		wq.setCoupledFlowWQCompute(true);
		Identifier id = new Identifier(dir.resolve("wq.alt").toString());
		// writeFile reports success with true; the read below uses the same identifier.
		assertTrue(alt.writeFile(id));

		RssAlt read = new RssAlt();
		assertTrue(read.readFile(id));
		AltWaterQualityOptions back = read.getWaterQualityOptions();
		assertTrue(back.shouldRunWq());
		assertEquals(15, back.getTimestep());
		assertEquals(1, back.getTimestepIncrement());
		assertEquals(4, back.getNumberThreads());
		assertEquals(3, back.getNumberOutputTimeSteps());
		assertTrue(back.getPreserveConcentration());
		// First-order solution was never set, so it reads back false.
		assertFalse(back.getFirstOrderSolution());
		assertTrue(back.getCoupledFlowWQCompute());
	}

	/** An alternative written before the WQ options existed keeps the "as the run" step (-1). */
	@Test
	void unknownLinesAreLeftToTheAlternative() {
		AltWaterQualityOptions wq = new AltWaterQualityOptions();
		// A key the options do not own returns false, leaving it to the alternative, and the time
		// step keeps its default of -1.
		assertFalse(wq.parseLine("TimeStep", "2"));
		// A known key with an unparsable value is still claimed, and the thread count keeps its
		// default of 1.
		assertTrue(wq.parseLine("WQNumberThreads", "x"));
		assertEquals(1, wq.getNumberThreads());
		assertEquals(-1, wq.getTimestep());
	}
}
