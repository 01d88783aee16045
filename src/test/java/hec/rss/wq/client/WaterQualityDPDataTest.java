package hec.rss.wq.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WaterQualityDPDataTest {

	/** The drawing properties of the smallest stored scale not below the map's scale apply; else the default. */
	@Test
	void scaleForPicksSmallestStoredScaleCoveringTheMap() {
		int[] scales = { 0, 24000, 100000 };
		assertEquals(24000, WaterQualityDPData.scaleFor(10000, scales));
		assertEquals(24000, WaterQualityDPData.scaleFor(24000, scales));
		assertEquals(100000, WaterQualityDPData.scaleFor(50000, scales));
		assertEquals(0, WaterQualityDPData.scaleFor(250000, scales));
		assertEquals(0, WaterQualityDPData.scaleFor(10, new int[] { 0 }));
	}
}
