/*
 * Tests the reservoir editor by driving its physical tree, cards and dialogs on the event thread
 * as a user would, then checking the reservoir in memory or as read back from the saved network
 * file. Before each test, network() builds a network holding one reservoir, "Res A", with an
 * elevation-storage table, an outflow node and a saved file. The editor is opened from a map
 * double-click or through editReservoir. editorWith adds a node of a kind, which leaves that node
 * selected, so the editor shows its card. Most tests then select another node before reading the
 * model. The fields mode, frame and res are shared by every test and are set afresh by the setup.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalPt;
import hec.map.WorldPt;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OutletGroupElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;
import hec.rss.model.Storage;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

/** The reservoir editor opened from the network mode on a network with one reservoir. */
class ReservoirEditorTest extends ClientTestSupport.WindowTest {

	/**
	 * The main window; the first test uses its map panel to double-click the reservoir.
	 */
	RssFrame frame;
	/**
	 * The network mode; its currentSystem is the network every test edits, saves and rereads.
	 */
	RSimNetworkMode mode;
	/**
	 * The only reservoir in the network; the tests check their edits against it after
	 * editReservoir(null) opens the editor.
	 */
	ReservoirElement res;

	@BeforeEach
	void network() throws Exception {
		// Starts the client on a new network in the test's directory and returns its network mode.
		mode = ClientTestSupport.startOnNewNetwork(dir);
		frame = RSS.rssFrame();
		ClientTestSupport.onEdt(() -> {
			RssSystem net = mode.currentSystem;
			// The index is taken from the network before the reservoir is added to it.
			res = new ReservoirElement(net, net.nextElementIndex());
			res.setName("Res A");
			net.addElement(res);
			// The tests rely on the dam being child 1 of the built reservoir and on new outlets
			// joining it from child 2 onward.
			res.buildDefaultElements();
			// A linear table from 0 ft holding 0 to 100 ft holding 1000, so 50 ft holds 500; the
			// storage card test extends it.
			res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
			RssNode out = net.newNode();
			// The map double-click in the first test is aimed at this world point.
			out.setLocation(new WorldPt(10, 10));
			res.addNode(out, 0);
			// A saved file lets tests read the network back by its identifier.
			assertTrue(mode.saveNetwork());
			mode.updateManagerMaps();
		});
	}

	/** the node of the tree whose label is the name, under the path (depth first) */
	static TreePath find(ReservoirJFrame editor, String name) {
		// Only the rows now shown are scanned, so a node under a collapsed parent is not found;
		// the first row whose label matches wins.
		for (int row = 0; row < editor._tree.getRowCount(); row++) {
			TreePath path = editor._tree.getPathForRow(row);
			if (name.equals(path.getLastPathComponent().toString())) {
				return path;
			}
		}
		// Tests assert this null to show that a removed node has left the tree.
		return null;
	}

	/** selects the node of the name and returns the card shown */
	static ReservoirJFrame.Card select(ReservoirJFrame editor, String name) {
		// A null path clears the selection; the card is read straight after, so the editor must
		// switch cards while handling the selection.
		editor._tree.setSelectionPath(find(editor, name));
		return editor._currentCard;
	}

	/** a user's edit of a cell: typed into the cell editor and committed */
	static void edit(RmaJTable table, int row, int column, String text) {
		// Fails the test if the cell cannot be edited, rather than silently setting the model
		// value.
		assertTrue(table.editCellAt(row, column));
		((JTextField) table.getEditorComponent()).setText(text);
		// Committing goes through the cell editor's checks; a rejected text returns false and
		// fails the test.
		assertTrue(table.getCellEditor().stopCellEditing());
	}

	/**
	 * A double-click on the reservoir of the map opens its editor; the tree's popup adds
	 * outlets, a group with an outlet, a plant, a pump, leakage, tailwater, evaporation and seepage
	 * and removes what was added; all of it is kept in the network's file.
	 */
	@Test
	void physicalTreeEditsTheReservoirAndIsSavedWithTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			// Converts the node's world point to map pixels so the click lands on the reservoir.
			LocalPt at = frame.getMapPanel().scale().wp2lp(new WorldPt(10, 10));
			// A left-button click with a click count of 2, a double-click that should open the
			// editor on res.
			frame.getMapPanel().viewport().dispatchEvent(new MouseEvent(frame.getMapPanel().viewport(),
				MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 2, false, MouseEvent.BUTTON1));
			ReservoirJFrame editor = ReservoirJFrame.getInstance();
			assertTrue(editor.isVisible());
			assertSame(res, editor._reservoirCombo.getSelectedItem());
			ResPhysicalJTree tree = editor._tree;

			// The rule is made before any outlet is added, so the later check shows that adding an
			// outlet keeps the controller and its rules.
			OpRule min = res.getReservoirOp().getController().newRule(OpController.RULE_CONSTANT, "Min", -1);
			tree.setSelectionPath(find(editor, "Dam"));
			assertNotNull(tree.addChild(ResPhysicalJTree.CONTROLLED));
			// the operations control the new outlet at once, their rules kept
			assertNotNull(res.getReservoirOp().getController(
				((ElementTreeNode) find(editor, "Controlled Outlet 1").getLastPathComponent()).getElement()));
			// The same controller still owns the rule after the outlet was added.
			assertSame(res.getReservoirOp().getController(), min.getController());
			tree.setSelectionPath(find(editor, "Dam"));
			// This uncontrolled outlet is removed again below, so the file must not keep it.
			tree.addChild(ResPhysicalJTree.UNCONTROLLED);
			tree.setSelectionPath(find(editor, "Dam"));
			// The new group is left selected, so the next controlled outlet is added inside it,
			// becoming "Controlled Outlet 2".
			tree.addChild(ResPhysicalJTree.GROUP);
			assertNotNull(tree.addChild(ResPhysicalJTree.CONTROLLED));
			for (int kind : new int[] {ResPhysicalJTree.POWER_PLANT, ResPhysicalJTree.PUMP, ResPhysicalJTree.LEAKAGE,
				ResPhysicalJTree.TAILWATER}) {
				// The dam is reselected each time because every addition leaves its own new node
				// selected.
				tree.setSelectionPath(find(editor, "Dam"));
				assertNotNull(tree.addChild(kind));
			}
			tree.setSelectionPath(find(editor, "Pool"));
			tree.addChild(ResPhysicalJTree.EVAPORATION);
			tree.setSelectionPath(find(editor, "Pool"));
			tree.addChild(ResPhysicalJTree.SEEPAGE);
			// the outlet group shows its outlet, not its junction
			TreePath group = find(editor, "Outlet Group 1");
			// The tree shows one child, the outlet, although the saved group element has two
			// children.
			assertEquals(1, ((OutletGroupTreeNode) group.getLastPathComponent()).getChildCount());
			assertEquals("Controlled Outlet 2", group.pathByAddingChild(
				((OutletGroupTreeNode) group.getLastPathComponent()).getChildAt(0)).getLastPathComponent().toString());
			// Seepage is removed after being added, so the reread storage must not compute it.
			tree.setSelectionPath(find(editor, "Seepage"));
			assertNotNull(tree.removeSelected());
			assertNull(find(editor, "Seepage"));
			tree.setSelectionPath(find(editor, "Uncontrolled Outlet 1"));
			assertNotNull(tree.removeSelected());
			// The rename reaches the file: the reread dam has "Low Level" as child 2.
			tree.rename(find(editor, "Controlled Outlet 1"), "Low Level");
			assertTrue(mode.saveNetwork());

			// A fresh system read from the saved file, so the checks see what was written and not
			// the objects in memory.
			RssSystem read = new RssSystem();
			assertTrue(read.readFile(mode.currentSystem.getIdentifier()));
			ReservoirElement r = read.findReservoir("Res A");
			Storage storage = r.getStorageFunction();
			assertTrue(storage.computesEvaporation());
			// Removing seepage in the tree turns it off in the storage.
			assertFalse(storage.computesSeepage());
			ReservoirDamElement dam = (ReservoirDamElement) r.getChildElementAt(1);
			assertTrue(dam.getComputesLeakage());
			assertTrue(dam.hasTailElev());
			// tailwater, L&O, then the outlets left: Low Level, the group, the plant, the pump
			assertEquals(6, dam.getChildElementCount());
			// Child 2 onward are the outlets left after the uncontrolled outlet was removed.
			assertEquals("Low Level", dam.getChildElementAt(2).getName());
			assertTrue(dam.getChildElementAt(3) instanceof OutletGroupElement);
			// The group element holds two children, while its tree node shows one.
			assertEquals(2, dam.getChildElementAt(3).getChildElementCount());
			assertTrue(((AdjustableFlow) dam.getChildElementAt(4).getFunction()).hasPowerPlant());
			// No Spillway remains among the dam's elements once the uncontrolled outlet is
			// removed.
			assertEquals(0, dam.getElementsByClass(Spillway.class, null).size());
		});
	}

	/** the same, the kind added to the dam */
	ReservoirJFrame editorWith(int damKind) {
		return editorWith("Dam", damKind);
	}

	/** the editor opened from the Edit menu, with the new node selected after adding the kind to the named one */
	ReservoirJFrame editorWith(String parent, int kind) {
		// With a null reservoir the editor opens on the network's reservoir, here res.
		ReservoirJFrame editor = mode.editReservoir(null);
		editor._tree.setSelectionPath(find(editor, parent));
		// addChild returns null when nothing is added; on success the new node is selected and its
		// card is shown.
		assertNotNull(editor._tree.addChild(kind));
		return editor;
	}

	static void focusLost(java.awt.Component c) {
		// Each focus listener is called directly with a FOCUS_LOST event, so the component's
		// on-leave handling runs without it holding keyboard focus.
		for (java.awt.event.FocusListener l : c.getFocusListeners()) {
			l.focusLost(new java.awt.event.FocusEvent(c, java.awt.event.FocusEvent.FOCUS_LOST));
		}
	}

	/** Leaving the pool's table fills the storage of a row from the areas; both tables are saved. */
	@Test
	void storageCardFillsStorageFromAreas() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = mode.editReservoir(null);
			JStorageCardPanel card = (JStorageCardPanel) select(editor, "Pool");
			RmaJTable table = card._values.getTable();
			// Column 2 holds areas: 5 at 0 ft and 15 at 100 ft, leaving the storages from setup in
			// place.
			edit(table, 0, 2, "5");
			edit(table, 1, 2, "15");
			// A third row at 110 ft with an area of 25 and no storage typed.
			edit(table, 2, 0, "110");
			edit(table, 2, 2, "25");
			// Leaving the table fills the missing storage: the 10 ft from 100 to 110 at the mean
			// area of 15 and 25, which is 20, adds 200 to 1000, giving 1200.
			focusLost(table);
			assertEquals(1200.0, PairedValuesTablePanel.number(table.getValueAt(2, 1)), 1e-9);
			// Moving to another node stores the card's tables in the storage function that is
			// checked next.
			select(editor, "Dam");
			Storage storage = res.getStorageFunction();
			// At 105 ft the storage lies midway between 1000 and 1200, and the area midway between
			// 15 and 25.
			assertEquals(1100.0, storage.elevationToStorage(105), 1e-9);
			assertEquals(20.0, storage.getElevationAreaValues().interpolate(105), 1e-9);
			assertTrue(mode.currentSystem.isModified());
		});
	}

	/** Monthly evaporation or a time series; the table is enabled only for the monthly values. */
	@Test
	void evaporationCardSavesMonthlyValuesOrTheTimeSeriesChoice() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = editorWith("Pool", ResPhysicalJTree.EVAPORATION);
			JEvaporationCardPanel card = (JEvaporationCardPanel) editor._currentCard;
			// Choosing the time series disables the monthly table; choosing monthly values enables
			// it again.
			card.tsEvapRadio.doClick();
			assertFalse(card.avgEvapTable.isEnabled());
			card.avgEvapRadio.doClick();
			assertTrue(card.avgEvapTable.isEnabled());
			// Row 6 of the table becomes index 6 of the monthly evaporation array.
			edit(card.avgEvapTable, 6, 1, "0.5");
			select(editor, "Pool");
			assertEquals(0.5, res.getStorageFunction().getMonthlyEvaporation()[6], 1e-9);
			assertFalse(res.getStorageFunction().isEvaporationTimeSeries());
			select(editor, "Evaporation");
			card.tsEvapRadio.doClick();
			select(editor, "Pool");
			assertTrue(res.getStorageFunction().isEvaporationTimeSeries());
			// The editor is reopened on res to check where the evaporation node sits in the
			// rebuilt tree.
			mode.editReservoir(res);
			Object root = editor._treeModel.getRoot();
			assertEquals("Pool", editor._treeModel.getChild(root, 0).toString(), "evaporation shows under the pool only");
		});
	}

	/** Seepage is a constant (its field enabled, the table not) or a function of elevation. */
	@Test
	void seepageCardSavesConstantOrFunction() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = editorWith("Pool", ResPhysicalJTree.SEEPAGE);
			JSeepageCardPanel card = (JSeepageCardPanel) editor._currentCard;
			// With a constant, only its field is enabled and the elevation table is not.
			card.constSeepRadio.doClick();
			assertTrue(card.constSeepText.isEnabled());
			assertFalse(card.reSeepTable.isEnabled());
			card.constSeepText.setValue(12);
			select(editor, "Pool");
			assertTrue(res.getStorageFunction().isConstantSeepage());
			assertEquals(12.0, res.getStorageFunction().getSeepageConstant(), 1e-9);
			select(editor, "Seepage");
			card.reFuncSeepRadio.doClick();
			assertFalse(card.constSeepText.isEnabled());
			// Seepage of 1 at 0 ft and 21 at 100 ft; at 50 ft it interpolates to 1 + 10 = 11.
			edit(card.reSeepTable, 0, 0, "0");
			edit(card.reSeepTable, 0, 1, "1");
			edit(card.reSeepTable, 1, 0, "100");
			edit(card.reSeepTable, 1, 1, "21");
			select(editor, "Pool");
			assertFalse(res.getStorageFunction().isConstantSeepage());
			assertEquals(11.0, res.getStorageFunction().getSeepageValues().interpolate(50), 1e-9);
		});
	}

	/** The dam's leakage by elevation is saved and is what the dam passes. */
	@Test
	void leakageCardSavesTheLeakageTable() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JLeakageCardPanel card = (JLeakageCardPanel) editorWith(ResPhysicalJTree.LEAKAGE)._currentCard;
			RmaJTable table = card._values.getTable();
			// The rows are typed with the higher elevation first: 11 at 100 ft, then 1 at 0 ft.
			edit(table, 0, 0, "100");
			edit(table, 0, 1, "11");
			edit(table, 1, 0, "0");
			edit(table, 1, 1, "1");
			select(ReservoirJFrame.getInstance(), "Dam");
			ReservoirDamElement dam = (ReservoirDamElement) res.getChildElementAt(1);
			assertTrue(dam.getComputesLeakage());
			// The dam's release at 50 ft is 6, midway between 1 and 11, despite the rows' typed
			// order.
			assertEquals(6.0, dam.getDamFunction().getRelease(50), 1e-9);
		});
	}

	/** the card of a new controlled outlet with 2 gates of 0 and 100 cfs each at 0 and 100 ft */
	JControllerCardPanel outletCard() {
		JControllerCardPanel card = (JControllerCardPanel) editorWith(ResPhysicalJTree.CONTROLLED)._currentCard;
		// The gate count is typed before the capacity table, whose column 2 shows the total.
		card._numGatesTxt.setText("2");
		// Capacity per gate is 0 at 0 ft and 100 at 100 ft.
		edit(card._capacityTable, 0, 0, "0");
		edit(card._capacityTable, 0, 1, "0");
		edit(card._capacityTable, 1, 0, "100");
		edit(card._capacityTable, 1, 1, "100");
		return card;
	}

	/** The outlet's gates and capacity per gate: the total follows the gates, the outlet gets both. */
	@Test
	void controlledOutletCardSavesGatesAndCapacity() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JControllerCardPanel card = outletCard();
			// The total at 100 ft is 2 gates × 100 = 200; after 3 gates are typed it follows to
			// 300.
			assertEquals(200.0, PairedValuesTablePanel.number(card._capacityTable.getValueAt(1, 2)), 1e-9);
			card._numGatesTxt.setText("3");
			assertEquals(300.0, PairedValuesTablePanel.number(card._capacityTable.getValueAt(1, 2)), 1e-9);
			select(ReservoirJFrame.getInstance(), "Dam");
			// The new outlet is the dam's child 2, as set up by editorWith.
			AdjustableFlow flow = (AdjustableFlow) res.getChildElementAt(1).getChildElementAt(2).getFunction();
			assertEquals(3, flow.getNumberOfGates());
			// Capacity at 50 ft is 3 gates × 50 = 150, so the outlet stores the total for all its
			// gates.
			assertEquals(150.0, flow.getCapacity(50), 1e-9);
		});
	}

	/** A checked limit's field is enabled and its limit saved; an unchecked one is none. */
	@Test
	void operatingLimitsAreSavedWhereChecked() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JControllerCardPanel card = outletCard();
			OperatingLimitsPanel limits = card._limitsPanel;
			// Both limit fields start disabled; ticking the minimum enables only its own field.
			assertFalse(limits._minText.isEnabled());
			limits._minCheck.doClick();
			assertTrue(limits._minText.isEnabled());
			assertFalse(limits._maxText.isEnabled());
			limits._minText.setValue(20);
			select(ReservoirJFrame.getInstance(), "Dam");
			AdjustableFlow flow = (AdjustableFlow) res.getChildElementAt(1).getChildElementAt(2).getFunction();
			assertEquals(20.0, flow.getMinFlowLimit(), 1e-9);
			// The unticked maximum is stored as NaN, meaning no limit.
			assertTrue(Double.isNaN(flow.getMaxFlowLimit()));
		});
	}

	/** The schedule edited in its dialog (an entry added, repeating yearly) is the outlet's. */
	@Test
	void capacityScheduleIsEditedInItsDialog() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JControllerCardPanel card = outletCard();
			// The handler is registered before editSchedule opens the dialog, so it runs on the
			// dialog once shown; it adds an entry of one gate from 01Jun2000, sets yearly repeat
			// and presses the command panel's button 8.
			OpsTestSupport.answer(CapacityScheduleDialog.class, d -> {
				d._panel.addEntryAction();
				edit(d._panel._capacityTable, 0, 0, "01Jun2000");
				edit(d._panel._capacityTable, 0, 1, "1");
				d._repeats = true;
				OpsTestSupport.find(d.getContentPane(), rma.swing.ButtonCmdPanel.class).doButtonClick(8);
			});
			card.editSchedule();
			select(ReservoirJFrame.getInstance(), "Dam");
			AdjustableFlow flow = (AdjustableFlow) res.getChildElementAt(1).getChildElementAt(2).getFunction();
			assertEquals("01Jun2000", flow.getScheduleDates()[0]);
			// Both 1995 dates fall before the only entry's date, yet each returns 1 open gate with
			// repeat set.
			assertEquals(1, flow.getGatesOpen(new hec.heclib.util.HecTime("15Jul1995 1200")));
			assertEquals(1, flow.getGatesOpen(new hec.heclib.util.HecTime("15Jan1995 1200")));
		});
	}

	/** schedule entries need a date, whole gates within the outlet's, and ascending dates */
	@Test
	void capacityScheduleEntriesAreChecked() throws Exception {
		ClientTestSupport.onEdt(() -> {
			// A dialog for an outlet of 2 gates with entries of 1 gate from 01Jun2000 and 2 gates
			// from 01Jan2001; these entries pass as given.
			CapacityScheduleDialog d = new CapacityScheduleDialog(null, 2, new String[] {"01Jun2000", "01Jan2001"},
				new int[] {1, 2}, false);
			assertNull(d.checkEntries());
			d._repeats = true;
			// The same entries fail the ascending check once repeat is set.
			assertTrue(d.checkEntries().contains("ascending"));
			d._repeats = false;
			// Both 3 gates, above the outlet's 2, and 1.5 gates are refused with the whole-number
			// message.
			edit(d._panel._capacityTable, 1, 1, "3");
			assertTrue(d.checkEntries().contains("whole number"));
			edit(d._panel._capacityTable, 1, 1, "1.5");
			assertTrue(d.checkEntries().contains("whole number"));
			edit(d._panel._capacityTable, 1, 1, "0");
			// With the gates made valid, the date text "June" is refused as not a date.
			edit(d._panel._capacityTable, 1, 0, "June");
			assertTrue(d.checkEntries().contains("not a date"));
			d._panel._capacityTable.setRowSelectionInterval(1, 1);
			assertTrue(d._panel._delButton.isEnabled());
			// Deleting the bad second row leaves one valid entry.
			d._panel.deleteEntryAction();
			assertNull(d.checkEntries());
		});
	}

	/** The capacity by gates open is tabulated and plotted; the plot pops up in its own window. */
	@Test
	void capacityIsTabulatedByGatesOpen() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JControllerCardPanel card = outletCard();
			card._numGatesTxt.setText("3");
			// With 3 gates the table has an elevation column and one column for each count of open
			// gates, 4 in all; at 100 ft, 3 open gates give 300.
			card.tabulate();
			CapacityTabulateDialog dialog = card._tabulateDialog;
			assertTrue(dialog.isVisible());
			assertEquals(4, dialog._table.getColumnCount());
			assertEquals(300.0, PairedValuesTablePanel.number(dialog._table.getValueAt(1, 3)), 1e-9);
			hec.gfx2d.G2dDialog plot = dialog.popupPlot();
			// One plotted curve for each count of open gates.
			assertEquals(3, plot.getPlotpanel().getPlotObjects().size());
			// The open dialog follows a new gate count, dropping to 3 columns.
			card._numGatesTxt.setText("2");
			assertEquals(3, dialog._table.getColumnCount());
		});
	}

	/** The pumps' limits and a constant capacity make the pump's capacity and minimum. */
	@Test
	void pumpCardSavesPumpsLimitsAndCapacity() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JPumpCardPanel card = (JPumpCardPanel) editorWith(ResPhysicalJTree.PUMP)._currentCard;
			card.m_numPumpsTxt.setText("2");
			// Leaving the field resizes the limits table to one row per pump.
			focusLost(card.m_numPumpsTxt);
			assertEquals(2, card.m_operatingLimitsTable.getRowCount());
			// Columns 1 and 2 take each pump's low and high values: 10 and 100, then 20 and 150.
			edit(card.m_operatingLimitsTable, 0, 1, "10");
			edit(card.m_operatingLimitsTable, 0, 2, "100");
			edit(card.m_operatingLimitsTable, 1, 1, "20");
			edit(card.m_operatingLimitsTable, 1, 2, "150");
			// The constant choice shows the first card of the capacity panel, where 300 is typed.
			card.m_capacityComboBox.setSelectedItem(JPumpCardPanel.CONSTANT);
			assertTrue(card.m_capacityCardPanel.getComponent(0).isVisible());
			card._constantCapacity.setValue(300);
			select(ReservoirJFrame.getInstance(), "Dam");
			hec.rss.model.PumpFlow pump = (hec.rss.model.PumpFlow) res.getChildElementAt(1).getChildElementAt(2)
				.getFunction();
			assertEquals(2, pump.getNumberOfPumps());
			assertEquals(10.0, pump.getMinimumPumping(), 1e-9);
			// The maximum of 250 matches the sum of the pumps' upper values, 100 + 150, below the
			// constant 300; the minimum of 10 is the smaller of the lower values.
			assertEquals(250.0, pump.computeMaximumCapacity(null, Double.NaN), 1e-9);
		});
	}

	/** A pump removed in the tree leaves no node of it in the reservoir or the network. */
	@Test
	void removedPumpLeavesNoNode() throws Exception {
		ClientTestSupport.onEdt(() -> {
			// The node lists are copied before the pump is added, so later changes to the live
			// lists cannot alter these snapshots.
			java.util.List<RssNode> network = new java.util.ArrayList<>(mode.currentSystem.getNodeVector());
			java.util.List<RssNode> pool = new java.util.ArrayList<>(res.getStorageElement().getNodeVector());
			// The pump is added and then removed while still selected.
			assertNotNull(editorWith(ResPhysicalJTree.PUMP)._tree.removeSelected());
			assertEquals(network, mode.currentSystem.getNodeVector());
			assertEquals(pool, res.getStorageElement().getNodeVector());
		});
	}

	/** The flow settings make the hill curve's columns; the plant reads its efficiency from it. */
	@Test
	void hillCurveIsEditedByHeadAndFlow() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame.TabbedCard card = (ReservoirJFrame.TabbedCard) editorWith(ResPhysicalJTree.POWER_PLANT)
				._currentCard;
			// The hill curve panel is the power plant card's second part.
			EfficiencyHillCurvePanel plant = (EfficiencyHillCurvePanel) card._parts[1];
			// Laying the frame out first gives the fields real bounds to check against their
			// parent.
			ReservoirJFrame.getInstance().validate();
			java.awt.Rectangle shown = new java.awt.Rectangle(plant._hydraulicLoss.getParent().getSize());
			assertTrue(shown.contains(plant._hydraulicLoss.getBounds()), "all its fields are shown");
			// Descending flows are refused with a message; ascending ones are accepted, giving one
			// head column and two flow columns.
			assertNotNull(plant.setFlowSettings("200, 100"));
			assertNull(plant.setFlowSettings("100, 200"));
			RmaJTable table = plant._hillCurve.getTable();
			assertEquals(3, table.getColumnCount());
			// Heads 10 and 20 as rows, efficiencies under flows 100 and 200.
			String[][] rows = {{"10", "0.8", "0.9"}, {"20", "0.85", "0.95"}};
			for (int r = 0; r < 2; r++) {
				for (int c = 0; c < 3; c++) {
					edit(table, r, c, rows[r][c]);
				}
			}
			select(ReservoirJFrame.getInstance(), "Dam");
			hec.rss.model.PowerPlant pp = ((AdjustableFlow) res.getChildElementAt(1).getChildElementAt(2)
				.getFunction()).getPowerPlant();
			// At flow 150 and head 15, midway in both, the efficiency is the mean of the four
			// values, 3.5 / 4 = 0.875.
			assertEquals(0.875, pp.getEfficiency(150, 15), 1e-9);
		});
	}

	/** A gated intake's port levels, then the device made a continuous intake of the same name. */
	@Test
	void waterControlDeviceCardEditsPortsAndType() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = editorWith(ResPhysicalJTree.CONTROLLED);
			// The device is added under the new controlled outlet, which addChild left selected.
			assertNotNull(editor._tree.addChild(ResPhysicalJTree.DEVICE));
			ReservoirJFrame.DeviceCard card = (ReservoirJFrame.DeviceCard) editor._currentCard;
			WaterControlDeviceGatedIntakePanel gated = (WaterControlDeviceGatedIntakePanel) card._panel;
			// Two port levels make two rows, filled with centerlines 40 and 60.
			gated._numberPortLevelsTxt.setText("2");
			focusLost(gated._numberPortLevelsTxt);
			edit(gated._portTable, 0, 1, "40");
			edit(gated._portTable, 1, 1, "60");
			select(editor, "Dam");
			Element outlet = res.getChildElementAt(1).getChildElementAt(2);
			assertEquals(60.0, ((hec.rss.model.GatedIntakeControlDevice) outlet.getWaterControlDevice())
				.getPortCenterlines()[1], 1e-9);
			select(editor, "Water Control Device 1");
			// Changing the type replaces the card's panel, so it is cast again before its maximum
			// intake is set.
			card._type.setSelectedItem(hec.rss.model.WaterControlDeviceType.CONTINUOUS_INTAKE);
			((WaterControlDeviceContinuousIntakePanel) card._panel)._maxIntake.setValue(80);
			select(editor, "Dam");
			hec.rss.model.ContinuousIntakeControlDevice device =
				(hec.rss.model.ContinuousIntakeControlDevice) outlet.getWaterControlDevice();
			// The new device keeps the old device's name.
			assertEquals("Water Control Device 1", device.getName());
			assertEquals(80.0, device.getMaxIntake(), 1e-9);
		});
	}

	/** The dam's pulse routing options: a given pulse flow must be above zero. */
	@Test
	void pulseRoutingOptionsAreSavedForTheDam() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = mode.editReservoir(null);
			ReservoirDamElement dam = (ReservoirDamElement) res.getChildElementAt(1);
			// The dialog is built directly to test its check of a zero pulse flow;
			// closeDialogsSoon dismisses the message it shows.
			PulseRoutingOptionsDialog check = new PulseRoutingOptionsDialog(editor, dam);
			check._specifyRadio.doClick();
			check._pulseFlow.setValue(0);
			ClientTestSupport.closeDialogsSoon();
			OpsTestSupport.find(check.getContentPane(), rma.swing.ButtonCmdPanel.class).doButtonClick(8);
			// The refused flow leaves the dialog unsaved.
			assertFalse(check._saved);

			ReservoirJFrame.DescriptionCard card = (ReservoirJFrame.DescriptionCard) select(editor, "Dam");
			// The handler specifies 500 when the dam's description card button opens the dialog.
			OpsTestSupport.answer(PulseRoutingOptionsDialog.class, d -> {
				d._specifyRadio.doClick();
				d._pulseFlow.setValue(500);
				OpsTestSupport.find(d.getContentPane(), rma.swing.ButtonCmdPanel.class).doButtonClick(8);
			});
			OpsTestSupport.find(card, javax.swing.JButton.class).doClick();
			// The dam no longer uses the default pulse flow and stores the given one.
			assertFalse(dam.getUseDefaultPulseFlow());
			assertEquals(500.0, dam.getPulseFlow(), 1e-9);
			assertTrue(mode.currentSystem.isModified());
		});
	}

	/** The network's vertical datums edited in the global editor from the Edit menu. */
	@Test
	void verticalDatumsAreEditedFromTheEditMenu() throws Exception {
		// The menu item is chosen in one event-thread task and its dialog is sought in the next.
		ClientTestSupport.onEdt(() -> OpsTestSupport.editMenu(mode, "Vertical Datums..."));
		ClientTestSupport.onEdt(() -> {
			javax.swing.JDialog dialog = OpsTestSupport.showing(javax.swing.JDialog.class,
				d -> "Global Vertical Datum Editor".equals(d.getTitle()));
			hec.rss.client.datum.VerticalDatumGlobalPanel panel = OpsTestSupport.find(dialog.getContentPane(),
				hec.rss.client.datum.VerticalDatumGlobalPanel.class);
			javax.swing.JTable table = OpsTestSupport.find(panel, javax.swing.JTable.class);
			// Row 0 is the network's only reservoir.
			assertEquals("Res A", table.getValueAt(0, 0));
			table.setValueAt(1.5, 0, 4);
			table.setValueAt(hec.rss.model.VerticalDatumType.NGVD29, 0, 2);
			// the offset to the native datum itself is zero and fixed
			assertEquals(0.0, (Double) table.getValueAt(0, 4), 1e-9);
			assertFalse(table.isCellEditable(0, 4));
			// Column 3, the NAVD88 offset, is set after the native datum becomes NGVD29.
			table.setValueAt(1.5, 0, 3);
			// The flag is cleared so the last check shows that OK marks the network modified.
			mode.currentSystem.setModified(false);
			OpsTestSupport.find(dialog.getContentPane(), rma.swing.ButtonCmdPanel.class).doButtonClick(8);
			assertFalse(dialog.isVisible());
			assertEquals(hec.rss.model.VerticalDatumType.NGVD29, res.getVerticalDatumSettings().getNativeDatum());
			assertEquals(1.5, res.getVerticalDatumSettings().getNavd88Offset(), 1e-9);
			assertTrue(mode.currentSystem.isModified());
		});
	}

	/** a right click shows what the node takes; adding a device shows only with water quality */
	@Test
	void treePopupOffersWhatTheNodeTakes() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = mode.editReservoir(null);
			ResPhysicalJTree tree = editor._tree;
			java.awt.Rectangle dam = tree.getPathBounds(find(editor, "Dam"));
			// A right-click on the dam shows its popup menu, found as the parent of one of its
			// items.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK,
				dam.x + 5, dam.y + 5, 1, false, MouseEvent.BUTTON3));
			javax.swing.JPopupMenu popup = (javax.swing.JPopupMenu) tree._damAddWQMenuItem.getParent();
			assertTrue(popup.isVisible());
			// The water quality device item is hidden on this network.
			assertFalse(tree._damAddWQMenuItem.isVisible());
			assertEquals("Add Controlled Outlet", ((javax.swing.JMenuItem) popup.getComponent(0)).getText());
			popup.setVisible(false);
			java.util.List<String> pool = new java.util.ArrayList<>();
			// The pool takes exactly two kinds, compared as their numbers.
			for (int kind : ResPhysicalJTree.addableKinds(find(editor, "Pool").getLastPathComponent())) {
				pool.add(Integer.toString(kind));
			}
			assertEquals(java.util.List.of("3", "4"), pool);
			// Neither the pool nor the dam can be removed.
			assertFalse(ResPhysicalJTree.removable(find(editor, "Pool").getLastPathComponent()));
			assertFalse(ResPhysicalJTree.removable(find(editor, "Dam").getLastPathComponent()));
		});
	}

	/** closing asks to save a modified network: Cancel keeps the editor open, Yes saves and closes */
	@Test
	void closingAsksToSaveTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = editorWith(ResPhysicalJTree.LEAKAGE);
			// The network is marked modified so that closing asks to save it.
			mode.currentSystem.setModified(true);
			// The next dialog's option pane answers Cancel, so the editor stays open.
			OpsTestSupport.answer(javax.swing.JDialog.class, d -> OpsTestSupport.find(d.getContentPane(), javax.swing.JOptionPane.class)
				.setValue(javax.swing.JOptionPane.CANCEL_OPTION));
			editor.ReservoirJFrame_WindowClosing(null);
			assertTrue(editor.isVisible());
			// The next answer is Yes: the network is saved, the editor closes and the flag is
			// cleared.
			OpsTestSupport.answer(javax.swing.JDialog.class, d -> OpsTestSupport.find(d.getContentPane(), javax.swing.JOptionPane.class)
				.setValue(javax.swing.JOptionPane.YES_OPTION));
			editor.ReservoirJFrame_WindowClosing(null);
			assertFalse(editor.isVisible());
			assertFalse(mode.currentSystem.isModified());
			RssSystem read = new RssSystem();
			assertTrue(read.readFile(mode.currentSystem.getIdentifier()));
			// The reread file keeps the leakage added before closing.
			assertTrue(((ReservoirDamElement) read.findReservoir("Res A").getChildElementAt(1)).getComputesLeakage());
		});
	}
}
