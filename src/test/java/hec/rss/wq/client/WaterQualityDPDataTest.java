package hec.rss.wq.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hec.rss.wq.client.geometry.ReachCellsDrawPropData;

import java.awt.Color;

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

	/** Colours saved for a new scale are read back for it; deleting the scale drops them. */
	@Test
	void scaleDataIsStoredAndDeletedWithItsScale() {
		int scale = 987654;
		int[] before = WaterQualityDPData.loadScales();
		try {
			WaterQualityDPData.saveScales(new int[] { 0, scale });
			ReachCellsDrawPropData data = ReachCellsDrawPropData.forScale(scale);
			data.setColor1(Color.MAGENTA);
			data.save(scale);
			assertEquals(Color.MAGENTA, ReachCellsDrawPropData.forId(scale).getColor1());

			WaterQualityDPData.deleteScale(scale);
			assertArrayEquals(new int[] { 0 }, WaterQualityDPData.loadScales());
			assertNull(ReachCellsDrawPropData.forId(scale));
			assertEquals(ReachCellsDrawPropData.defaultColor1, ReachCellsDrawPropData.forScale(scale).getColor1());
		} finally {
			WaterQualityDPData.deleteScale(scale);
			WaterQualityDPData.saveScales(before);
		}
	}
}
