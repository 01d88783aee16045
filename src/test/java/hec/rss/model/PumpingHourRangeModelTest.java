package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PumpingHourRangeModelTest {

	/**
	 * The demo prints one line per hourly step of 30 Nov to 3 Dec 1993 with the hours left
	 * in the pumping time and the pumping window.
	 */
	@Test
	void demoPrintsEveryStepOfTheWindow() {
		PrintStream console = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			PumpingHourRangeModel.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String[] lines = text.toString().trim().split("\\R");
		assertEquals(96, lines.length);
		for (String line : lines) {
			assertTrue(line.matches("Time = .*\tHours Left in Pumping time = \\d+\t Pumping Window = \\d+"), line);
		}
	}
}
