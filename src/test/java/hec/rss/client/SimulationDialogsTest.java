/*
 * Drives the simulation dialogs on the Swing event thread: creating a simulation, editing a run's
 * time window, copying simulation data, and the release and elevation overrides, both in the
 * dialog and in a full compute. Most tests build their runs with run(name), a one-reservoir
 * network whose linear storage curve makes storage and elevation easy to convert. A call to
 * ClientTestSupport.closeDialogsSoon comes right before each step whose input is expected to be
 * refused. After every test, dispose closes the client.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordImpl;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import mil.army.usace.hec.rmi.server.DSSFileManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimulationDialogsTest {

	/**
	 * A new directory for each test; it holds the simulation folders, run files and DSS file the
	 * tests write.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** A run named name of an alternative of a network with the reservoir "Res" (elevation 0-100 for storage 0-1000). */
	private static RssRun run(String name) {
		RssSystem net = new RssSystem();
		ReservoirElement res = new ReservoirElement(net, net.nextElementIndex());
		res.setName("Res");
		net.addElement(res);
		res.buildDefaultElements();
		// A straight line from elevation 0 at storage 0 to elevation 100 at storage 1000, so 10
		// storage units make one foot: storage 500 is elevation 50.
		res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
		RssAlt alt = new RssAlt();
		alt.setName("Alt of " + name);
		alt.setSystem(net);
		RssRun run = new RssRun();
		run.setName(name);
		run.setAlternative(alt);
		// Hourly run from 01Jan2000 0100 to 02Jan2000 0100.
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0100", "01Jan2000 0000", 1, 2);
		return run;
	}

	/** The name and directory follow the start until the name is edited; an existing directory is refused. */
	@Test
	void createSimulationNameFollowsTheStart() throws Exception {
		File sims = dir.toFile();
		ClientTestSupport.onEdt(() -> {
			CreateSimulationDialog dlg = new CreateSimulationDialog(null, sims);
			dlg.setStartTime(new HecTime("01Jan2000 1200"));
			// Typing a date and then firing focus-lost makes the dialog rebuild the default name
			// from the new date and the start time it already has (1200).
			dlg.jTFStartDate.setText("02Jan2000");
			new SimStartDateFocusListener(dlg).focusLost(new FocusEvent(dlg.jTFStartDate, FocusEvent.FOCUS_LOST));
			assertEquals("02Jan2000, 1200", dlg.getSimulationName());
			assertEquals(dlg.getSimulationDirectory().getPath(), dlg.jTFDirectory.getText());
			dlg.jTFName.setText("Flood");
			// Once the name has been typed over, a changed start time no longer renames the
			// simulation.
			dlg.jTFStartTime.setText("1300");
			new SimStartTimeFocusListener(dlg).focusLost(new FocusEvent(dlg.jTFStartTime, FocusEvent.FOCUS_LOST));
			assertEquals("Flood", dlg.getSimulationName());
			// The folder "Flood" now exists, so OK refuses the name and the dialog counts as
			// canceled; "Flood 2" is accepted.
			new File(sims, "Flood").mkdir();
			ClientTestSupport.closeDialogsSoon();
			dlg.jBOK_actionPerformed();
			assertTrue(dlg.isCanceled());
			dlg.jTFName.setText("Flood 2");
			dlg.jBOK_actionPerformed();
			assertFalse(dlg.isCanceled());
			assertEquals(sims, dlg.getSimulationDirectory().getParentFile());
			// Format 104 prints the date and time, as in "02Jan2000 1300".
			assertEquals("02Jan2000 1300", dlg.getStartTime().dateAndTime(104));
		});
	}

	/** The edited window is saved in the run file; an end before the start is refused; an unlock notice stops overrides. */
	@Test
	void simulationEditSavesTheWindow() throws Exception {
		RssRun run = run("Run 1");
		Identifier id = new Identifier(dir.resolve("Run 1.rssrun").toString());
		run.setIdentifier(id);
		ClientTestSupport.onEdt(() -> {
			RssSimEditDialog dlg = new RssSimEditDialog(null, run, List.of());
			assertFalse(dlg.isModified());
			// An end earlier than the run's start, so saveForm refuses it.
			dlg._endField.setText("31Dec1999 0100");
			ClientTestSupport.closeDialogsSoon();
			assertFalse(dlg.saveForm());
			dlg._endField.setText("03Jan2000 0100");
			assertTrue(dlg.isModified());
			assertTrue(dlg.saveForm());
			RssRun again = new RssRun();
			// Reading the run back from its identifier shows the new end was written to the file,
			// not just kept on the object.
			assertTrue(again.readFile(id));
			assertEquals("03Jan2000 0100", again.getRunTimeWindow().getEndTime().dateAndTime(104));
			ClientTestSupport.closeDialogsSoon();
			// The unlock notice disables the override button in the open edit dialog.
			new RunUnlockedNotifier(dlg, id.getPath(), "someone").run();
			assertFalse(dlg._overrideButton.isEnabled());
		});
	}

	/** OK needs a run checked; Select All checks every run. */
	@Test
	void copySimulationDataNeedsARun() throws Exception {
		ClientTestSupport.onEdt(() -> {
			CopySimulationDataDialog dlg = new CopySimulationDataDialog(null, List.of("Run 1", "Run 2"));
			ClientTestSupport.closeDialogsSoon();
			// No run is checked yet, so saving is refused.
			assertFalse(dlg.saveForm());
			dlg.selectAll(true);
			assertTrue(dlg.saveForm());
			assertEquals(List.of("Run 1", "Run 2"), dlg.getSelectedRuns());
		});
	}

	/** A storage override is kept as the elevation of that storage; a row without a time is refused. */
	@Test
	void storageOverridesAreKeptAsElevations() throws Exception {
		RssRun run = run("Run 1");
		ClientTestSupport.onEdt(() -> {
			RssSpecifyOverridesDialog dlg = new RssSpecifyOverridesDialog(null, List.of(run), List.of());
			// The third panel holds the storage/elevation overrides; its element list starts on
			// the network's only reservoir.
			StorElevOverridesPanel panel = (StorElevOverridesPanel) dlg._panels.get(2);
			assertEquals("Res", panel._elementCombo.getSelectedItem());
			panel._storRadio.doClick();
			panel._valueTable.setValueAt("01Jan2000 0200", 0, AbstractElementOverridesPanel.TIME_COL);
			panel._valueTable.setValueAt("500", 0, AbstractElementOverridesPanel.VALUE_COL);
			assertTrue(dlg.isModified());
			assertTrue(dlg.apply_Action());
			String key = panel.getSelectedKey();
			Map<Integer, Double> values = run.getElevationOverrides().getReleaseValues(key);
			// Overrides are keyed by the step time in whole minutes.
			assertEquals(50.0, values.get((int) new HecTime("01Jan2000 0200").getMinutes()), 1e-9);
			panel._elevRadio.doClick();
			assertEquals("50.0", panel._valueTable.getValueAt(0, AbstractElementOverridesPanel.VALUE_COL));
			// A row whose time is cleared makes apply fail.
			panel._valueTable.setValueAt("", 0, AbstractElementOverridesPanel.TIME_COL);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(dlg.apply_Action());
		});
	}

	/**
	 * The overrides saved in Simulation > Overrides... act in the compute at their times: the
	 * reservoir releases the release override (where its minimum is 150 cfs), and at the elevation
	 * override it releases what brings the pool to that elevation (no inflow: 10 acre-ft a foot).
	 */
	@Test
	void computeTakesTheOverrides() throws Exception {
		RSimSimulationMode mode = ClientTestSupport.startOnFixture(dir);
		// Registers the edits to make once the overrides dialog appears: a release of 120 at 0500
		// in the first panel and an elevation of 48.5 at 1000 in the third, then OK saves them.
		ClientTestSupport.whenShown(RssSpecifyOverridesDialog.class, dlg -> {
			dlg._panels.get(0)._valueTable.setValueAt("01Jan2000 0500", 0, AbstractElementOverridesPanel.TIME_COL);
			dlg._panels.get(0)._valueTable.setValueAt("120", 0, AbstractElementOverridesPanel.VALUE_COL);
			dlg._panels.get(2)._valueTable.setValueAt("01Jan2000 1000", 0, AbstractElementOverridesPanel.TIME_COL);
			dlg._panels.get(2)._valueTable.setValueAt("48.5", 0, AbstractElementOverridesPanel.VALUE_COL);
			dlg.ok_Action();
		});
		ClientTestSupport.onEdt(() -> {
			RSS.rssFrame().setCurrentMode(mode);
			javax.swing.JMenuBar bar = RSS.rssFrame().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (int i = 0; "Simulation".equals(bar.getMenu(m).getText()) && i < bar.getMenu(m).getItemCount(); i++) {
					if (bar.getMenu(m).getItem(i) != null && "Overrides...".equals(bar.getMenu(m).getItem(i).getText())) {
						bar.getMenu(m).getItem(i).doClick();
					}
				}
			}
			assertEquals(0, mode.computeActiveRun());
			ReservoirElement res = mode.getRssRun().getNetwork().findReservoir("Res A");
			double[] release = res.getDownstreamNode().getTSArray(0);
			double[] elev = res.getStorageFunction().getTSArray(RssModelVariableConstants.ELEV);
			// Index 5 holds the 0500 release override; the steps on each side keep the reservoir's
			// 150 cfs minimum.
			assertEquals(List.of(150.0, 120.0, 150.0), List.of(release[4], release[5], release[6]));
			assertEquals(48.5, elev[10], 1e-9);
			// The release that brings the pool down to 48.5 in one hour is the drop in feet × 10
			// acre-ft per foot × 43560 ft³ per acre-ft / 3600 s. For a 1 ft drop that gives 121
			// cfs.
			assertEquals((elev[9] - 48.5) * 10 * 43560 / 3600, release[10], 1e-6);
		});
	}

	/** The computed release of another alternative's run (its pool's record) becomes the release override of the element chosen. */
	@Test
	void resultsOfAnotherAlternativeBecomeOverrides() throws Exception {
		RssRun run = run("Run 1");
		RssRun other = run("Run 2");
		String out = dir.resolve("out.dss").toString();
		other.setDSSOutputFile(out);
		// The other run's output record is named by the key of its reservoir's storage function,
		// and the override is stored under that same key.
		String key = other.getNetwork().getKeyStringForObject(other.getNetwork().findReservoir("Res").getStorageFunction());
		TSRecordImpl record = new TSRecordImpl();
		record.setName(key);
		record.setVariableId(RssModelVariableConstants.FLOW_OUT);
		record.setDSSPathname("/B/RES/FLOW-OUT//1HOUR/R/");
		TSDataSet output = new TSDataSet();
		output.getTSRecords().add(record);
		other.getAlternative().setTSDataSets(null, output);
		// Writes two hourly flow values, 7 and 8, at minutes 60 and 120 into the other run's DSS
		// output under the record's pathname.
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = out;
		tsc.fullName = "/B/RES/FLOW-OUT//1HOUR/R/";
		tsc.interval = 60;
		tsc.times = new int[] {60, 120};
		tsc.values = new double[] {7, 8};
		tsc.numberValues = 2;
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		DSSFileManager dss = new DSSFileManager();
		dss.write(tsc);
		dss.close(out);
		ClientTestSupport.onEdt(() -> {
			RssSpecifyOverridesDialog dlg = new RssSpecifyOverridesDialog(null, List.of(run), List.of(other));
			OverridesPanel panel = (OverridesPanel) dlg._panels.get(0);
			dlg.addNotify();
			dlg.validate();
			JButton edit = panel._useAltEditButton;
			// The layout is realised first, so the test can check the Edit button fits inside its
			// container.
			assertTrue(new Rectangle(edit.getParent().getSize()).contains(edit.getBounds()), "the Edit button shows at the dialog's size");
			panel._useAltCheckbox.doClick();
			assertTrue(panel._useAltEditButton.isEnabled());
			// Built directly with the reservoir chosen and attached to the panel, so the dialog's
			// OK can use it.
			UseAltResultsEditor editor = new UseAltResultsEditor(panel, List.of(other), panel._keys, List.of("Res"));
			editor._elementList.setSelectedIndex(0);
			panel._editor = editor;
			ClientTestSupport.closeDialogsSoon();
			new AltResultsButtonListener(editor).buttonCmdActionPerformed(
				new java.awt.event.ActionEvent(editor, AbstractAlternativeEditor.CMD_OK, "OK"));
			assertTrue(editor._saveForm);
			dlg.ok_Action();
			// The other run's computed flows become this run's release overrides, keyed by the
			// same minutes.
			assertEquals(Map.of(60, 7.0, 120, 8.0), run.getReleaseOverrides().getReleaseValues(key));
		});
	}

	/** Cancel drops the edits of a member left for another: its run keeps the overrides it had. */
	@Test
	void cancelDropsTheEditsOfAMemberLeft() throws Exception {
		RssRun first = run("Member 1");
		RssRun second = run("Member 2");
		ClientTestSupport.onEdt(() -> {
			RssSpecifyOverridesDialog dlg = new RssSpecifyOverridesDialog(null, List.of(first, second), List.of());
			AbstractElementOverridesPanel panel = dlg._panels.get(2);
			panel._valueTable.setValueAt("01Jan2000 0200", 0, AbstractElementOverridesPanel.TIME_COL);
			panel._valueTable.setValueAt("50", 0, AbstractElementOverridesPanel.VALUE_COL);
			// Switching to the second member leaves the first member's edits pending; Cancel must
			// drop them, so the first run gets no elevation override.
			dlg._ensembleCombo.setSelectedIndex(1);
			assertTrue(dlg.isModified());
			dlg.cancel_Action();
			assertEquals(0, first.getElevationOverrides().getReleaseNames().length);
		});
	}
}
