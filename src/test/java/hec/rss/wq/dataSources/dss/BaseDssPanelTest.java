/*
 * Exercises DSS-backed source panels and paired-curve lookup. The first tests fill a panel from
 * DssData and check that saving writes the edited path back and that losing focus on the path
 * fires the change action only for a new path. The panel test checks that a refill detaches the
 * earlier record. The last two write real paired records into a temporary DSS file through
 * writeCurve, then check that a named record supplies its own pathname and that closest-to-start
 * selection picks a dated curve over an undated one.
 */
package hec.rss.wq.dataSources.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.data.TimeWindow;
import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.rss.model.PDCDataSet;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.PairedCurveProvider;
import hec.rss.wq.dataSources.pairedData.PairedCurveDataSource;
import hec.rss.wq.dataSources.pairedData.PairedDataDSSPanel;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.pairedData.PairedCurveData;
import hec.wqenginecore.dataSource.pairedData.SelectionType;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseDssPanelTest {

	/** The editor of a DSS source shows the record, and saving writes the edited path back to the data. */
	@Test
	void dssSourcePanelEditsTheRecordOfItsData() {
		DssData data = new DssData();
		data.setDssFilePath("/data/flows.dss");
		data.setDssPath("/RIVER/GAGE/FLOW//1HOUR/OBS/");
		data.setAvailableUnits(new String[] { "cfs", "cms" });
		data.setUnits("cfs");
		// The factory picks the source type from the data class; the cast fails if DssData maps to
		// anything other than TimeSeriesDssSource.
		TimeSeriesDssSource source = (TimeSeriesDssSource) DataSourceFactory.create(data);
		BaseDssPanel panel = (BaseDssPanel) source.getSourceComponent();
		// The source component and the plain component are one panel instance, so edits in either
		// place are the same.
		assertSame(panel, source.getComponent());
		assertEquals("/data/flows.dss", panel.getDssFilePath());
		assertEquals("/RIVER/GAGE/FLOW//1HOUR/OBS/", panel.getDssPath());

		panel.setPathName("/RIVER/GAGE/STAGE//1HOUR/OBS/");
		panel.save();
		assertEquals("/RIVER/GAGE/STAGE//1HOUR/OBS/", data.getDssPath());
		// Changing only the path must leave the units chosen earlier in place.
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

		// The path still equals the one filled in, so focus loss runs nothing.
		listener.focusLost(null);
		assertEquals(0, runs.get());
		panel.setPathName("/A/B/FLOW//1DAY/SIM/");
		listener.focusLost(null);
		// A second focus loss with the same new path does not run again, which leaves the count at
		// 1.
		listener.focusLost(null);
		assertEquals(1, runs.get());
		panel.setPathName(null);
		// A null pathname is shown as the empty string.
		assertEquals("", panel.getDssPath());
	}

	/** A curve record shown before a plain DSS record keeps its curve when the panel is saved. */
	@Test
	void savingAfterRefillLeavesTheEarlierCurveRecordAlone() {
		PairedDataDSSPanel panel = new PairedDataDSSPanel();
		PairedCurveData curve = new PairedCurveData();
		curve.setCurve(2);
		panel.fillPanel(curve);
		// The refill with plain DSS data must detach the curve record, so saving writes only to
		// the latest data and curve 2 survives.
		panel.fillPanel(new DssData());
		panel.save();
		assertEquals(2, curve.getCurve());
	}

	/** A record found by name supplies the pathname read, not only the file. */
	@Test
	void providerReadsTheCurveOfTheMatchedRecord(@TempDir File dir) {
		String file = new File(dir, "curves.dss").getPath();
		writeCurve(file, "/R/DEFAULT/ELEV-DO///X/");
		writeCurve(file, "/R/REACH1/ELEV-DO///X/");
		PairedCurveData data = new PairedCurveData();
		data.setDssFilePath(file);
		data.setDssPath("/R/DEFAULT/ELEV-DO///X/");
		PDCDataSet records = new PDCDataSet();
		// The record is named "Reach1-DO" for parameter DO and points at the REACH1 path, while
		// the data's own path is the DEFAULT one.
		records.addAll(List.of(new PDCDataSet.RecordBuilder().withName("Reach1-DO").withParamName("DO")
			.withDssFilename(file).withDssPathname("/R/REACH1/ELEV-DO///X/").build()));
		PairedDataContainer read = new PairedCurveProvider(records, null).getDataValues(data, "Reach1", "DO");
		// REACH1 in fullName shows the pathname came from the matched record; the DEFAULT path in
		// the same file was not used.
		assertEquals("/R/REACH1/ELEV-DO///X/", read.fullName);
	}

	/** The curve closest to the start is found when the file also holds an undated curve. */
	@Test
	void closestCurveIsFoundBesideAnUndatedOne(@TempDir File dir) {
		String file = new File(dir, "curves.dss").getPath();
		writeCurve(file, "/R/L/ELEV-DO///X/");
		// Same pathname as the undated curve except for a date part, both in one file.
		writeCurve(file, "/R/L/ELEV-DO//01Jan2020 0000/X/");
		PairedCurveData data = new PairedCurveData();
		data.setDssFilePath(file);
		data.setDssPath("/R/L/ELEV-DO///X/");
		data.setSelectionType(SelectionType.UseClosestToStart);
		TypedPropertyMap window = new TypedPropertyMap();
		// The window starts 2 Jan 2020 with no end, so the closest dated curve is 1 Jan and the
		// undated one must not be chosen.
		window.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, new TimeWindow(new Date(1577923200000L), true, null, true)); // 02Jan2020
		assertEquals("/R/L/ELEV-DO//01Jan2020 0000/X/", new PairedCurveDataSource(data).getPairedData(window).fullName);
	}

	/**
	 * Writes a single curve of two ordinates, x 0 and 1 against y 5 and 6; write returning 0 means
	 * success.
	 */
	private static void writeCurve(String file, String path) {
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = path;
		pdc.xOrdinates = new double[] { 0, 1 };
		pdc.yOrdinates = new double[][] { { 5, 6 } };
		pdc.numberOrdinates = 2;
		pdc.numberCurves = 1;
		HecPairedData writer = new HecPairedData();
		writer.setDSSFileName(file);
		assertEquals(0, writer.write(pdc));
	}
}
