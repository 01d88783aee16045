package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.client.reports.UserReportColumn;
import hec.rss.client.reports.UserReportColumnOptions;
import hec.rss.client.reports.UserReportColumnSummary;
import hec.rss.client.reports.UserReportOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RssReportsJFrameTest extends ClientTestSupport.WindowTest {

	private RSimSimulationMode mode;

	/** The fixture's simulation, opened in the simulation mode and its run computed. */
	@BeforeEach
	void computedRun() throws Exception {
		mode = ClientTestSupport.startOnFixture(dir);
		ClientTestSupport.onEdt(() -> assertEquals(0, mode.computeActiveRun()));
	}

	private static UserReportColumn column(String tsName, String parameter, String period) {
		UserReportColumn column = new UserReportColumn();
		column.setColumnName(tsName);
		column.setTsName(tsName);
		column.setVariable(parameter);
		column.getOptions().setInterval(period);
		return column;
	}

	/**
	 * The run's storage (with its statistics), the junction's flow and a formula over them,
	 * each step of the forecast; then the daily average of the release; the definition is saved
	 * and read back; the columns are plotted.
	 */
	@Test
	void reportsTheComputedRun() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssReportsJFrame frame = mode.openUserReports();
			UserReportColumn storage = column("Res A~Pool~$fn", "Stor", "EOP");
			UserReportColumnOptions options = storage.getOptions();
			options.setMaximumStats(true);
			options.setMinimumStats(true);
			options.setTimeMinStats(true);
			frame.addColumn(storage);
			frame.addColumn(column("Node14", "Flow", "EOP"));
			frame.addColumn(column("Node12", "Flow", "EOP"));
			frame.addColumn(column("=[C2]-[C3]", null, "EOP"));
			JTable table = frame.getTable(0);
			// 23 steps after the start, then maximum, minimum and its time
			assertEquals(26, table.getRowCount());
			assertEquals("587.60", table.getValueAt(0, 1).toString());
			assertEquals("25.00", table.getValueAt(5, 4).toString());
			assertEquals("Maximum", table.getValueAt(23, 0));
			assertEquals("587.60", table.getValueAt(23, 1).toString());
			assertEquals("314.88", table.getValueAt(24, 1).toString());
			assertEquals("01Jan2000, 24:00", table.getValueAt(25, 1));
			assertEquals(4, frame.plot().getPlotpanel().getPlotObjects().size());

			File saved = new File(dir.toFile(), "report.txt");
			frame.getOptions().setReportInterval(UserReportOptions.INTERVAL_DAILY);
			frame.getBlocks().get(0).getColumns().clear();
			frame.addColumn(column("Node9", "Flow", "PAVG"));
			assertTrue(frame.writeReport(saved));
			frame.CloseCmd_Action();

			RssReportsJFrame read = mode.openUserReports();
			assertTrue(read.readReport(saved));
			table = read.getTable(0);
			assertEquals(1, table.getRowCount());
			assertEquals("150.00", table.getValueAt(0, 1).toString());
		});
	}

	/** A formula naming a column that is not there marks its row ERROR; the others keep their values. */
	@Test
	void formulaOfAMissingColumnIsAnError() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssReportsJFrame frame = mode.openUserReports();
			frame.addColumn(column("Node9", "Flow", "SOP"));
			frame.addColumn(column("=[C7]*2", null, "EOP"));
			JTable table = frame.getTable(0);
			// the start of the first period: the start time
			assertEquals("100.00", table.getValueAt(0, 1).toString());
			assertEquals("ERROR", table.getValueAt(0, 2));
		});
	}

	/** A formula column converted to cfs shows the flow (in the run's cms) of the column it names in cfs. */
	@Test
	void formulaColumnIsConvertedToItsUnits() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssReportsJFrame frame = mode.openUserReports();
			frame.addColumn(column("Node14", "Flow", "EOP"));
			UserReportColumn formula = column("=[C1]", "Flow", "EOP");
			formula.getOptions().setConvertUnits("cfs");
			frame.addColumn(formula);
			JTable table = frame.getTable(0);
			double cms = Double.parseDouble(table.getValueAt(5, 1).toString());
			// the cms shown are rounded to 0.01
			assertEquals(cms / 0.028316846592, Double.parseDouble(table.getValueAt(5, 2).toString()), 0.2);
		});
	}

	/** Range limits clip the storage to the limit, or show the clipped values as missing. */
	@Test
	void valuesPastTheRangeAreClipped() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssReportsJFrame frame = mode.openUserReports();
			for (boolean missing : new boolean[] {false, true}) {
				UserReportColumn storage = column("Res A~Pool~$fn", "Stor", "EOP");
				storage.getOptions().setRangeLimitsEnabled(true);
				storage.getOptions().setMaxRangeValue(500);
				storage.getOptions().setShowClippedAsMissing(missing);
				frame.addColumn(storage);
			}
			JTable table = frame.getTable(0);
			assertEquals(List.of("500.00", "", "488.43", "488.43"), List.of(table.getValueAt(0, 1).toString(),
				table.getValueAt(0, 2).toString(), table.getValueAt(8, 1).toString(), table.getValueAt(8, 2).toString()));
		});
	}

	/** The periods of each interval: their first and last steps from the lookback time. */
	@Test
	void periodsFollowTheReportInterval() {
		// hourly from Sun 31Dec2000 2300 (lookback and start) to Wed 31Jan2001 2400
		RunTimeWindow window = new RunTimeWindow(new HecTime("31Dec2000 2300"), new HecTime("01Feb2001 0000"),
			new HecTime("31Dec2000 2300"));
		window.setTimeStep(1, 2);
		UserReportOptions options = new UserReportOptions();
		assertEquals(745, RssReportsJFrame.getReportIndices(window, options)[1].length);
		options.setReportInterval(UserReportOptions.INTERVAL_DAILY);
		int[][] daily = RssReportsJFrame.getReportIndices(window, options);
		assertEquals(32, daily[1].length);
		assertArrayEquals(new int[] {0, 1}, new int[] {daily[0][0], daily[1][0]});
		assertArrayEquals(new int[] {1, 25}, new int[] {daily[0][1], daily[1][1]});
		options.setReportInterval(UserReportOptions.INTERVAL_WEEKLY);
		options.setDayOfWeek(4);
		// Wednesdays 2400: 03, 10, 17, 24 and 31 January
		assertEquals(5, RssReportsJFrame.getReportIndices(window, options)[1].length);
		options.setReportInterval(UserReportOptions.INTERVAL_MONTHLY);
		options.setHourOfDay("08:00");
		assertArrayEquals(new int[] {9 + 30 * 24}, RssReportsJFrame.getReportIndices(window, options)[1]);
		options.setCustomInterval("6HOUR");
		assertEquals(125, RssReportsJFrame.getReportIndices(window, options)[1].length);
	}

	/** A column summary holding a column's options reads back those options as it wrote them. */
	@Test
	void columnSummaryReadsBackItsOptions() throws Exception {
		UserReportColumnOptions options = new UserReportColumnOptions();
		options.setMaximumStats(true);
		options.setDecimalPlaces(4);
		UserReportColumnSummary summary = new UserReportColumnSummary();
		summary.setColumnStats(List.of(options));
		StringWriter text = new StringWriter();
		try (BufferedWriter writer = new BufferedWriter(text)) {
			summary.writeSummary(writer, 0);
		}
		UserReportColumnSummary read = new UserReportColumnSummary();
		read.readSummary(new BufferedReader(new StringReader(text.toString())));
		assertEquals(1, read.getColumnStats().size());
		UserReportColumnOptions back = (UserReportColumnOptions) read.getColumnStats().get(0);
		assertEquals(4, back.getDecimalPlaces());
		assertTrue(back.getMaximumStats());
	}
}
