package hec.rss.wq.dataSources.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BaseDssPanelTest {

	/** The editor of a DSS source shows the record, and saving writes the edited path back to the data. */
	@Test
	void dssSourcePanelEditsTheRecordOfItsData() {
		DssData data = new DssData();
		data.setDssFilePath("/data/flows.dss");
		data.setDssPath("/RIVER/GAGE/FLOW//1HOUR/OBS/");
		data.setAvailableUnits(new String[] { "cfs", "cms" });
		data.setUnits("cfs");
		TimeSeriesDssSource source = (TimeSeriesDssSource) DataSourceFactory.create(data);
		BaseDssPanel panel = (BaseDssPanel) source.getSourceComponent();
		assertSame(panel, source.getComponent());
		assertEquals("/data/flows.dss", panel.getDssFilePath());
		assertEquals("/RIVER/GAGE/FLOW//1HOUR/OBS/", panel.getDssPath());

		panel.setPathName("/RIVER/GAGE/STAGE//1HOUR/OBS/");
		panel.save();
		assertEquals("/RIVER/GAGE/STAGE//1HOUR/OBS/", data.getDssPath());
		assertEquals("cfs", data.getUnits());
	}

	/** Leaving the pathname runs the DSS change action only when the path changed, and tells the source. */
	@Test
	void pathFocusLossRunsTheChangeActionOnlyForANewPath() {
		DssData data = new DssData();
		data.setDssPath("/A/B/FLOW//1DAY/OBS/");
		TimeSeriesDssSource source = new TimeSeriesDssSource(data);
		BaseDssPanel panel = source.getPanel();
		AtomicInteger runs = new AtomicInteger();
		panel.setDssChangeListener(runs::incrementAndGet);
		DssPathFocusListener listener = new DssPathFocusListener(panel);

		listener.focusLost(null);
		assertEquals(0, runs.get());
		panel.setPathName("/A/B/FLOW//1DAY/SIM/");
		listener.focusLost(null);
		listener.focusLost(null);
		assertEquals(1, runs.get());
		panel.setPathName(null);
		assertEquals("", panel.getDssPath());
	}
}
