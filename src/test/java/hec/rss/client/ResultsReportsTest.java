/*
 * Exercises the results reports of a computed run through their Swing editors and frames. Before
 * each test, ResultsTestSupport builds a fresh watershed under the test directory; most tests then
 * compute its run. GUI work runs on the event dispatch thread through ClientTestSupport.onEdt. Any
 * dialog that the code under test raises is answered by a handler registered beforehand with
 * whenShown or closeDialogsSoon. The tests cover the element list, release decision, summary,
 * power and simulation list reports.
 */
package hec.rss.client;

import static hec.rss.client.ResultsTestSupport.HOURLY_DROP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.PowerPlant;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTable;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultsReportsTest extends ClientTestSupport.WindowTest {

	/**
	 * Rebuilt before every test, so each test computes its own run in its own directory.
	 */
	private ResultsTestSupport sim;

	@BeforeEach
	void simulation() throws Exception {
		sim = new ResultsTestSupport(dir);
	}

	/** In the locked network an element is renamed (a used name refused) and deleted (unlocked, Delete says where); in a run only selected, on the map (Edit says where to edit). */
	@Test
	void elementListEditsTheLockedNetworksElements() throws Exception {
		RSimNetworkMode net = sim.frame.getNetworkMode();
		ClientTestSupport.onEdt(() -> {
			// The network mode must be current before newNetwork, which sets currentSystem read on
			// the next line.
			sim.frame.setCurrentMode(net);
			assertTrue(net.newNetwork("Upper", ""));
			RssSystem system = net.currentSystem;
			ReservoirElement res = new ReservoirElement(system, system.nextElementIndex());
			res.setName("Res");
			system.addElement(res);
			JunctionElement junction = new JunctionElement(system, system.nextElementIndex());
			junction.setName("J1");
			system.addElement(junction);
			ElementListReport report = new ElementListReport(sim.frame, system, 0);
			// Two elements are added but the report built with 0 lists one; the delete below
			// empties both the reservoir list and the table, so that row is the reservoir.
			assertEquals(1, report.cpTable.getRowCount());
			report.cpTable.setRowSelectionInterval(0, 0);
			assertTrue(report._editMenuItem.isEnabled() && report._deleteMenuItem.isEnabled());
			ClientTestSupport.closeDialogsSoon();
			// "J1" is the junction's name, so this rename is refused; closeDialogsSoon dismisses
			// the message it raises.
			assertFalse(report.renameElement(res, "J1", ""));
			assertTrue(report.renameElement(res, "Dam A", "upper dam"));
			assertEquals("upper dam", res.getDescription());
			// With false the network stays locked, so the delete below only reports where to
			// unlock.
			net.updateGUIState(false);
			// A one-element array lets the dialog handler hand the shown message back out of its
			// lambda.
			String[] said = {null};
			// The handler must be registered before deleteElement, because the dialog appears
			// inside that call.
			ClientTestSupport.whenShown(JDialog.class, d -> {
				said[0] = OpsTestSupport.find(d, javax.swing.JOptionPane.class).getMessage().toString();
				OpsTestSupport.click(d, "OK");
			});
			report.deleteElement();
			assertTrue(said[0].contains("network locked"), said[0]);
			net.updateGUIState(true);
			// Answering Yes confirms the delete, which removes the reservoir from the system and
			// its row from the table.
			ClientTestSupport.whenShown(JDialog.class, d -> OpsTestSupport.click(d, "Yes"));
			report.deleteElement();
			assertTrue(system.getElementVectorByClass(ReservoirElement.class).isEmpty());
			assertEquals(0, report.cpTable.getRowCount());
		});
		// Computing needs the simulation mode; compute opens "Sim 1" and requires computeActiveRun
		// to return 0.
		ClientTestSupport.onEdt(() -> sim.frame.setCurrentMode(sim.mode));
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			ElementListReport report = new ElementListReport(sim.frame, sim.mode.getRssRun().getNetwork(), 0);
			report.cpTable.setRowSelectionInterval(0, 0);
			// In a run the network is only viewed, so Delete is disabled while Edit stays enabled
			// to say where editing happens.
			assertTrue(report._editMenuItem.isEnabled() && !report._deleteMenuItem.isEnabled());
			String[] said = {null};
			ClientTestSupport.whenShown(JDialog.class, d -> {
				said[0] = OpsTestSupport.find(d, javax.swing.JOptionPane.class).getMessage().toString();
				OpsTestSupport.click(d, "OK");
			});
			report.editElement();
			assertTrue(said[0].contains("network locked"), said[0]);
			// the map draws the run's network (as computed), the reservoir selected
			assertTrue(sim.mode.getRssRun().getNetwork() == sim.frame.getMapPanel().findGlyphOfClass(RssSystemGlyph.class.getName()).getMap());
			// The viewport is painted into an offscreen image so the selection highlight can be
			// looked for pixel by pixel.
			java.awt.Component canvas = sim.frame.getMapPanel().viewport();
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas.getWidth(), canvas.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
			canvas.paint(image.getGraphics());
			// Each flat index maps to a pixel as x = i % width, y = i / width; with width 200,
			// index 450 is (50, 2).
			assertTrue(java.util.stream.IntStream.range(0, image.getWidth() * image.getHeight())
				.anyMatch(i -> image.getRGB(i % image.getWidth(), i / image.getWidth()) == RssSystemGlyph.SELECTION_COLOR.getRGB()));
		});
	}

	/** The options are checked; the report of the chosen window shows the release and its rule in bold. */
	@Test
	void releaseDecisionReportShowsTheControllingRule() throws Exception {
		sim.compute();
		ClientTestSupport.whenShown(ReleaseDecisionReportEditor.class, editor -> {
			// Unchecking the only reservoir leaves nothing to report, so checkData fails.
			editor._reservoirTable.setValueAt(Boolean.FALSE, 0, CopySimulationDataDialog.COPY_COL);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(editor.checkData());
			editor._reservoirTable.setValueAt(Boolean.TRUE, 0, CopySimulationDataDialog.COPY_COL);
			editor._timeWindowRadio.doClick();
			assertTrue(editor._startField.isEnabled());
			// An end at 0200 before the start at 0300 is refused in the same way.
			editor._startField.setText("01Jan2000 0300");
			editor._endField.setText("01Jan2000 0200");
			ClientTestSupport.closeDialogsSoon();
			assertFalse(editor.checkData());
			editor._endField.setText("01Jan2000 0600");
			// OK is pressed through the editor's button listener, which produces the report read
			// below.
			new ReleaseDecisionButtonListener(editor).buttonCmdActionPerformed(new ActionEvent(editor, 8, "OK"));
		});
		ClientTestSupport.onEdt(() -> {
			RSSDecisionSummaryReport report = ReleaseDecisionReportEditor.report(sim.frame, sim.mode.getRssRun());
			JTable table = (JTable) ((javax.swing.JScrollPane) report._tabs.getComponentAt(0)).getViewport().getView();
			// Hourly steps from 0300 through 0600 give 0300, 0400, 0500 and 0600, so there are
			// four rows.
			assertEquals(4, table.getRowCount());
			assertEquals("01Jan2000, 03:00", table.getValueAt(0, 0));
			// 150.00 is the constant minimum release of the rule "City", whose name the bold
			// renderer shows in column 5.
			assertEquals("150.00", table.getValueAt(0, 2));
			javax.swing.JLabel rule = (javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(0, 5), 0, 5);
			assertEquals("City", rule.getText());
			assertEquals(Font.BOLD, rule.getFont().getStyle());
		});
	}

	/** The summary at the end and at a chosen time; a collection run of the output file is chosen and shown. */
	@Test
	void summaryReportFollowsTimeAndCollectionRun() throws Exception {
		sim.compute();
		RssSummaryJFrame[] frame = new RssSummaryJFrame[1];
		ClientTestSupport.onEdt(() -> {
			frame[0] = new RssSummaryJFrame(sim.mode.getRssRun());
			// HOURLY_DROP is 150 × 3600 / 43560 ≈ 12.397 acre-ft, so after 24 hours the storage is
			// 600 − 297.52 = 302.48.
			assertEquals(String.format("%.2f", 600 - 24 * HOURLY_DROP), frame[0]._table.getValueAt(0, 2));
			assertEquals("60.00", frame[0]._table.getValueAt(0, 5));
			assertEquals("150.00", frame[0]._table.getValueAt(0, 4));
			ClientTestSupport.closeDialogsSoon();
			// The output file holds no collection members yet, so the selection leaves _member
			// null and the message is dismissed.
			frame[0].selectCollectionRun();
			assertNull(frame[0]._member);
		});
		ClientTestSupport.whenShown(SpecifyTimeDialog.class, dialog -> {
			// Entry 2 is a time one hour into the run, so the storage shown becomes 600 − 12.40 =
			// 587.60.
			dialog._timeCombo.setSelectedIndex(2);
			new SpecifyTimeDialogButtonListener(dialog).buttonCmdActionPerformed(new ActionEvent(dialog, 8, "OK"));
		});
		ClientTestSupport.onEdt(() -> frame[0].specifyReportTime());
		ClientTestSupport.onEdt(() -> assertEquals(String.format("%.2f", 600 - HOURLY_DROP), frame[0]._table.getValueAt(0, 2)));

		// a collection run: the pool storage record again with the F part of a member, all 100
		DSSFileManager dss = new DSSFileManager();
		String out = sim.mode.getRssRun().getDSSOutputFile();
		// The pathname of the pool storage record in the run's DSS output is found through the
		// network's key for the storage function.
		String path = sim.mode.getRssRun().getRegOutputTSData().getTSRecord(
			sim.mode.getRssRun().getNetwork().getKeyStringForObject(sim.mode.getRssRun().getNetwork().findReservoir("Res").getStorageFunction()), 11).getDSSPathname();
		TimeSeriesContainer member = dss.readTS(new hec.io.DSSIdentifier(out, path), false);
		// Dropping the trailing slash and appending the member tag makes the new F part the run's
		// own followed by "C:000001|Run 1".
		member.fullName = path.substring(0, path.length() - 1) + "C:000001|Run 1/";
		java.util.Arrays.fill(member.values, 100);
		// With every value set to 100, the member's summary can be told apart from the run's own
		// storage.
		dss.write(member);
		ClientTestSupport.whenShown(SummaryReportCollectionOptionsEditor.class, editor -> {
			editor._memberCombo.setSelectedIndex(1);
			new SummaryReportButtonListener(editor).buttonCmdActionPerformed(new ActionEvent(editor, 8, "OK"));
		});
		ClientTestSupport.onEdt(() -> {
			assertEquals(List.of("C:000001|Run 1"), frame[0].getCollectionRuns());
			frame[0].selectCollectionRun();
			assertEquals("C:000001|Run 1", frame[0]._member);
			// The summary now reads the member record, so the storage is the written 100.
			assertEquals("100.00", frame[0]._table.getValueAt(0, 2));
			assertEquals("", frame[0]._table.getValueAt(0, 1));
		});
	}

	/** Periods are days, weeks from the chosen day or months; a run without power results says so. */
	@Test
	void powerReportTotalsByPeriod() throws Exception {
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			PowerReportEditor editor = new PowerReportEditor(sim.frame, sim.mode.getRssRun());
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			// daily values ending at 24:00 of 02Jan2000 (a Sunday) to 05Jan2000 (a Wednesday)
			int day = (int) new hec.heclib.util.HecTime("03Jan2000 0000").getMinutes();
			tsc.times = new int[] {day, day + 1440, day + 2880, day + 4320};
			tsc.values = new double[] {1, 2, 3, 4};
			tsc.numberValues = 4;
			assertEquals(Map.of("02Jan2000", 1.0, "03Jan2000", 2.0, "04Jan2000", 3.0, "05Jan2000", 4.0), editor.totals(tsc));
			editor.setWeekStart(2);
			// With weeks starting on day 2, Sunday 02Jan goes to the week from 27Dec1999, and 03
			// to 05 Jan sum 2 + 3 + 4 = 9.
			assertEquals(Map.of("27Dec1999", 1.0, "03Jan2000", 9.0), editor.totals(tsc));
			editor._monthlyRadio.setSelected(true);
			// Monthly, all four values fall in January: 1 + 2 + 3 + 4 = 10.
			assertEquals(Map.of("Jan2000", 10.0), editor.totals(tsc));
			ClientTestSupport.closeDialogsSoon();
			// The run has no power plant, so showReport returns null after a message that
			// closeDialogsSoon dismisses.
			assertNull(editor.showReport());
		});
	}

	/**
	 * A run whose outlet has a power plant: the report shows the plant's power and energy by
	 * day; 02Jan2000 holds the last hour, 150 cfs from the pool 23 such hours below 60 ft.
	 */
	@Test
	void powerReportShowsThePlantsPowerAndEnergy() throws Exception {
		RssSystem net = new RssSystem();
		assertTrue(net.readFile(new Identifier(new File(sim.simDir, "rss/Net.net").getPath())));
		// Child 1 of the reservoir is where reservoir() attached the controlled outlet, which is
		// its last child.
		Element dam = net.findReservoir("Res").getChildElementAt(1);
		((AdjustableFlow) dam.getChildElementAt(dam.getChildElementCount() - 1).getFunction()).setHasPowerPlant(true);
		// The network file is written before computing, so the run reads the outlet with its power
		// plant.
		assertTrue(net.writeFile(net.getIdentifier()));
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			ClientTestSupport.closeDialogsSoon();
			JDialog report = new PowerReportEditor(sim.frame, sim.mode.getRssRun()).showReport();
			JTable table = OpsTestSupport.find(report.getContentPane(), JTable.class);
			assertEquals(List.of("Period", "Res-Dam-Controlled Outlet 1 Power", "Res-Dam-Controlled Outlet 1 Energy"),
				List.of(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
			// The pool holds 1000 acre-ft over 100 ft, 10 acre-ft per ft, so 23 hours of drop
			// lower it by 285.1 / 10 ≈ 28.5 ft from 60 ft.
			String last = String.format("%.2f", new PowerPlant().calculatePower(150, 60 - 23 * HOURLY_DROP / 10, 0));
			// Row 1 is 02Jan2000, holding only the last hour, so its power and energy are both
			// that hour's value.
			assertEquals(List.of("02Jan2000", last, last), List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
		});
	}

	/** The watershed's simulations with their runs; Close hides the list. */
	@Test
	void simulationListShowsTheSimulationsAndTheirRuns() throws Exception {
		ClientTestSupport.onEdt(() -> {
			SimulationListReport report = new SimulationListReport(sim.frame, sim.mode);
			report.setVisible(true);
			assertEquals("Sim 1", report._table.getValueAt(0, 0));
			assertEquals("Run 1", report._table.getValueAt(0, 1));
			// Close sent through the listener hides the report without disposing it, so isVisible
			// is checked afterwards.
			new SimulationListReportButtonListener(report).buttonCmdActionPerformed(new ActionEvent(report, 256, "Close"));
			assertFalse(report.isVisible());
		});
	}
}
