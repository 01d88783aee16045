package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.heclib.util.HecTime;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CoordinationMathTest {

	/** A routed unit release is trimmed to its response, normalised and measured by its peak. */
	@Test
	void pulseResponseOfAPath() {
		double[] response = DownstreamOp.convolve(new double[] {0, 1}, new double[] {0, 0.25, 0.25});
		ResPulseInfo pulse = new ResPulseInfo(1, response);
		assertEquals(2, pulse.getStartLag());
		assertArrayEquals(new double[] {0.5, 0.5}, pulse.getCoefficients(), 1e-12);
		assertEquals(2, pulse.getPeakValue(), 1e-12);
		assertEquals(2, pulse.getLagSteps());
		assertEquals(0, pulse.getLagFraction(), 1e-12);
		assertEquals(0, ResPulseInfo.calcWholeSteps(-1));
	}

	/**
	 * The adjuster lowers releases that route above a maximum target and leaves releases below a
	 * minimum target alone when they already meet it.
	 */
	@Test
	void adjusterMeetsTheTargetInItsDirection() {
		ResPulseInfo[] pulses = {new ResPulseInfo(1, new double[] {1})};
		Object[] infos = {pulses};
		double[][] releases = {{80, 80}};
		Object[] adjusted = {releases};
		Object[] predicted = {new Object[] {new double[] {0, 0}}};
		new PestAdjuster().adjust(null, new double[] {50, 50}, predicted, adjusted, 0, infos, 1, new boolean[] {true});
		assertArrayEquals(new double[] {50, 50}, releases[0], 1e-6);

		new PestAdjuster().adjust(null, new double[] {20, 20}, predicted, adjusted, 0, infos, -1, new boolean[] {true});
		assertArrayEquals(new double[] {50, 50}, releases[0], 1e-6);
	}

	/** Energy spreads by the pattern weights, a capped step handing its excess to the others. */
	@Test
	void energySpreadsByPatternWithinPowerBounds() {
		double[] pattern = {1, 1, 2};
		PowerGenerationPatternContainer.patternMvalueInto(pattern, 8, 0, 3, null, null);
		assertArrayEquals(new double[] {2, 2, 4}, pattern, 1e-12);

		pattern = new double[] {1, 1, 2};
		PowerGenerationPatternContainer.patternMvalueInto(pattern, 8, 0, 3, new double[] {10, 10, 3},
				new double[] {0, 0, 0});
		assertArrayEquals(new double[] {2.5, 2.5, 3}, pattern, 1e-12);
	}

	/** A 24:00 step weighs as the hour ending the day before: weekdays 1, weekend 0. */
	@Test
	void midnightTakesThePatternOfTheDayItEnds() {
		double[][] days = new double[7][24];
		for (int d = 1; d < 6; d++) {
			Arrays.fill(days[d], 1);
		}
		SystemPwrGenerationPattern weekdays = new SystemPwrGenerationPattern();
		weekdays.setValues(SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND, days);
		PowerGenerationPatternContainer pattern = new PowerGenerationPatternContainer();
		pattern.setPwrGenPattern("01Jan", weekdays);
		assertEquals(1, pattern.getWeight(new HecTime("05Mar2021 2400")), 0);
		assertEquals(0, pattern.getWeight(new HecTime("07Mar2021 2400")), 0);
	}

	/** In a leap year 29 February still takes the pattern of the season before 01Mar. */
	@Test
	void leapDayTakesTheSeasonBeforeMarch() {
		double[][] ones = new double[7][24];
		double[][] twos = new double[7][24];
		for (int d = 0; d < 7; d++) {
			Arrays.fill(ones[d], 1);
			Arrays.fill(twos[d], 2);
		}
		SystemPwrGenerationPattern winter = new SystemPwrGenerationPattern();
		winter.setValues(SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND, ones);
		SystemPwrGenerationPattern spring = new SystemPwrGenerationPattern();
		spring.setValues(SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND, twos);
		PowerGenerationPatternContainer pattern = new PowerGenerationPatternContainer();
		pattern.setPwrGenPattern("01Jan", winter);
		pattern.setPwrGenPattern("01Mar", spring);
		assertEquals(1, pattern.getWeight(new HecTime("29Feb2024 1200")), 0);
		assertEquals(2, pattern.getWeight(new HecTime("01Mar2024 1200")), 0);
	}
}
