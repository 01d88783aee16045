/*
 * Tests the reservoir-system and diversion operations editors, opened from the network mode's Edit
 * menu. Before each test, each reservoir of the two-reservoir base gets an operation set "Normal"
 * with zones "Flood" and "Conservation", and a diversion "Div 1" is placed below Res A. Each test
 * works on the event dispatch thread, then saves and rereads the network off it and checks what
 * came back. Prompts are answered ahead of time: answerOption, answerName or answer is called just
 * before the action that shows the prompt. Tree nodes are chosen by name with select, so later
 * actions apply to the node chosen last.
 */
package hec.rss.client;

import static hec.rss.client.OpsTestSupport.answer;
import static hec.rss.client.OpsTestSupport.answerName;
import static hec.rss.client.OpsTestSupport.answerOption;
import static hec.rss.client.OpsTestSupport.click;
import static hec.rss.client.OpsTestSupport.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.ConditionalBlock;
import hec.model.SeasonalPairedValues;
import hec.rss.client.diversion.DiversionPanel;
import hec.rss.client.diversion.RuleTreeMouseHandler;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DiversionElement;
import hec.rss.model.DiversionOp;
import hec.rss.model.DiversionRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.RssConditional;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemFlowLimitOpRule;
import hec.rss.model.SystemStorageZone;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkOperationsEditorsTest extends OpsTestSupport.TwoReservoirTest {

	/** Each reservoir with a set of two zones, and a diversion below A. */
	@BeforeEach
	void network() throws Exception {
		ClientTestSupport.onEdt(() -> {
			for (ReservoirElement res : Arrays.asList(resA, resB)) {
				OpSet set = new OpSet("Normal");
				res.getReservoirOp().addOperationSet(set);
				// Zones are added in order, so Flood is index 0 and Conservation index 1; the
				// system zone test relies on this order.
				set.addZone(new StorageZone("Flood"));
				set.addZone(new StorageZone("Conservation"));
			}
			// The diversion hangs from the junction "Res A Below".
			OpsTestSupport.diversion(net, "Div 1", net.findJunction("Res A Below"));
		});
	}

	/**
	 * Opens the reservoir system editor from the Edit menu and makes the system "Upper Basin" of both
	 * reservoirs, its operation set "Normal" and its zone "Flood Control", selected.
	 */
	private ReservoirSystemJDialog systemZone() {
		OpsTestSupport.editMenu(mode, "Reservoir System Operations...");
		ReservoirSystemJDialog dialog = OpsTestSupport.showing(ReservoirSystemJDialog.class, d -> true);
		// Queued before newSystem, which prompts for the system name.
		answerOption("Upper Basin");
		dialog.newSystem();
		dialog.setMembers((ReservoirSysOp) dialog._systemCombo.getSelectedItem(), Arrays.asList(resA, resB));
		answerOption("Normal");
		dialog._sysOpsPanel.newOpSet();
		// Selecting the set before newZone puts the new zone under "Normal"; selecting the zone
		// afterwards makes the zone panel show it.
		select(dialog._sysOpsPanel._tree, "Normal");
		answerOption("Flood Control");
		dialog._sysOpsPanel.newZone();
		select(dialog._sysOpsPanel._tree, "Flood Control");
		return dialog;
	}

	/**
	 * A reservoir system of both reservoirs, with an operation set and a zone bounded by
	 * each reservoir's zones, is made from the network mode's menu and saved with the network.
	 */
	@Test
	void reservoirSystemZonesAreSavedWithTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirSystemJDialog dialog = systemZone();
			JResSysStorageZonePanel zonePanel = dialog._sysOpsPanel.getZonePanel();
			// Row 0 is Res A and row 1 is Res B; column 1 takes Conservation and column 2 takes
			// Flood, which is why Flood comes back as the upper bound.
			for (int row = 0; row < 2; row++) {
				List<StorageZone> zones = (row == 0 ? resA : resB).getReservoirOp().getActiveOpSet().getZoneVector();
				zonePanel._zoneTable.setValueAt(zones.get(1), row, 1);
				zonePanel._zoneTable.setValueAt(zones.get(0), row, 2);
				// Column 3 holds the system storage values; the test later checks that the middle
				// one, 50, was kept.
				zonePanel._zoneTable.setValueAt("0, 50, 100", row, 3);
			}
			click(dialog, "Close");
		});
		RssSystem read = saveAndRead();
		ReservoirSysOp sysOp = read.getReservoirSysOps().get(0);
		assertEquals("Upper Basin", sysOp.getUserName());
		assertEquals(2, sysOp.getReservoirIDs().length);
		ResSystemOpSet set = (ResSystemOpSet) sysOp.getSystemOpSets().get(0);
		SystemStorageZone zone = set.getStorageZone(set.getStorageZoneIDs()[0]);
		assertEquals("Flood Control", zone.getName());
		ReservoirElement readB = read.findReservoir("Res B");
		assertEquals("Flood", zone.getStorageZoneBounds(readB.getIndex()).getUpperBound().getName());
		assertEquals(50, zone.getSystemStorage(readB.getIndex()).getStorageValues()[1], 0);
		// The upper bound read back must be one of Res B's own zones in its active set.
		assertTrue(readB.getReservoirOp(false).getActiveOpSet().getZoneVector().contains(
			zone.getStorageZoneBounds(readB.getIndex()).getUpperBound()));
	}

	/**
	 * A flow limit rule made in a system zone opens in its editor when selected; the limit
	 * type and limits typed there and its name, renamed in the editor, are saved with the network.
	 */
	@Test
	void systemZoneFlowLimitRuleIsSavedWithTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirSystemJDialog dialog = systemZone();
			JResSysSysOpsPanel ops = dialog._sysOpsPanel;
			answerOption("Max Flow");
			ops.newRule();
			select(ops._tree, "Max Flow");
			JResSysFlowLimitRulePanel panel = assertInstanceOf(JResSysFlowLimitRulePanel.class, ops._rulePanel);
			// Limit type index 1 is saved as LIMIT_MAX.
			panel._limitTypeCombo.setSelectedIndex(1);
			panel._table.appendRow(new Vector<Object>(List.of("01JAN", 5000.0)));
			panel._nameDescPanel.setName("Max at City");
			// The rename is taken when the name field loses focus; only after that can the tree
			// find the rule by its new name.
			ReservoirEditorTest.focusLost(panel._nameDescPanel.getNameField());
			select(ops._tree, "Max at City");
			click(dialog, "Close");
		});
		ResSystemOpSet set = (ResSystemOpSet) saveAndRead().getReservoirSysOps().get(0).getSystemOpSets().get(0);
		SystemFlowLimitOpRule rule = (SystemFlowLimitOpRule) set.getStorageZone(set.getStorageZoneIDs()[0]).getRuleRefs()
			.get(0).getRule();
		assertEquals("Max at City", rule.getName());
		assertEquals(ReleaseFuncOpRule.LIMIT_MAX, rule.getLimitType());
		assertEquals(5000, rule.getLimitRecord().getDataArray()[0], 0);
	}

	/**
	 * The diversion operations editor, opened from the network mode, makes a set, a
	 * zone, a rule with two seasons of a variable chosen in the independent variable dialog (a
	 * rule without one has nothing to read its table at in a run, so diverts nothing), an IF block
	 * whose branch holds two rules whose priority is swapped through the tree's popup handler, and
	 * a branch's conditions pasted into another; all saved with the network.
	 */
	@Test
	void diversionOperationsAreSavedWithTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpsTestSupport.editMenu(mode, "Diversion Operations...");
			DiversionPanel panel = null;
			for (Window w : Window.getWindows()) {
				// Keeps the first DiversionPanel found in a window that is showing.
				panel = panel != null || !w.isShowing() ? panel : OpsTestSupport.find(w, DiversionPanel.class);
			}
			// The tree's popup handler is fetched from its mouse listeners, so its actions can be
			// called directly.
			RuleTreeMouseHandler handler = (RuleTreeMouseHandler) Arrays.stream(panel.getRuleTree().getMouseListeners())
				.filter(l -> l instanceof RuleTreeMouseHandler).findFirst().get();
			answerName("Normal");
			click(panel, "New Operation Set...");
			answerName("Always");
			click(panel, "New Zone...");
			select(panel.getRuleTree(), "Always");
			answer(RuleDlg.class, d -> {
				d._nameFld.setText("Base");
				d._typeCombo.setSelectedItem(OpController.RULE_TYPE_NAMES[OpController.RULE_DIVERSION]);
				d.enterPressed();
			});
			click(panel, "New Rule...");

			select(panel.getRuleTree(), "Base");
			DiversionRulePanel rulePanel = OpsTestSupport.find(panel, DiversionRulePanel.class);
			// the rule's table gets its share of the editor's room
			panel.getTopLevelAncestor().validate();
			assertTrue(rulePanel._seasonalVariablePanel.getWidth() > rulePanel.getWidth() / 3);
			rulePanel._seasonalVariablePanel._table.setValueAt(0.0, 0, 0);
			rulePanel._seasonalVariablePanel._table.setValueAt(10.0, 0, 1);
			// Answers the season-dates dialog that opens when seasonal variation is turned on;
			// adding 01JUN gives the rule its second season.
			answer(EditTableHeadersJDialog.class, d -> {
				d._seasonalTable.appendRow(new java.util.Vector<>(List.of("01JUN")));
				click(d, "OK");
			});
			// Turning on seasonal variation opens the season-dates dialog answered above.
			rulePanel._seasonalVariationCB.setSelected(true);
			answer(IndependentVariableDialog.class, d -> {
				d._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TIME_SERIES);
				d._timeSeriesPanel._nameTxt.setText("Demand");
				click(d, "OK");
			});
			click(rulePanel, "Select Variable...");
			rulePanel._nameDescPanel.setName("Base Flow");
			ReservoirEditorTest.focusLost(rulePanel._nameDescPanel.getNameField());

			// The IF block is made under the zone "Always"; addElseCondition then gives it an IF
			// branch and an ELSE branch, its conditionals 0 and 1.
			select(panel.getRuleTree(), "Always");
			answerName("Dry");
			click(panel, "New IF Block...");
			select(panel.getRuleTree(), "Dry");
			panel.addElseCondition();
			// Low is created first and Lower second under the IF branch; raising Lower's priority
			// then swaps them, so Lower comes back first.
			for (String name : new String[] {"Low", "Lower"}) {
				select(panel.getRuleTree(), "IF");
				answer(RuleDlg.class, d -> {
					d._nameFld.setText(name);
					d._typeCombo.setSelectedItem(OpController.RULE_TYPE_NAMES[OpController.RULE_DIVERSION]);
					d.enterPressed();
				});
				handler.createRule();
			}
			select(panel.getRuleTree(), "Lower");
			handler.increaseConditionalPriority();

			select(panel.getRuleTree(), "IF");
			ConditionalPanel conditions = panel.getConditionalPanel();
			click(conditions, "Add Condition");
			conditions._value1Combo.setSelectedItem("Constant");
			// postActionEvent commits the typed constant 5 to the new condition.
			conditions._value1DecFld.setText("5");
			conditions._value1DecFld.postActionEvent();
			// The right click lands just inside the selected IF node, so the handler opens its
			// popup on that branch.
			java.awt.Rectangle bounds = panel.getRuleTree().getPathBounds(panel.getRuleTree().getSelectionPath());
			handler.mouseClicked(new MouseEvent(panel.getRuleTree(), MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3_DOWN_MASK,
				bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = null;
			for (Window w : Window.getWindows()) {
				popup = popup != null || !w.isShowing() ? popup : OpsTestSupport.find(w, JPopupMenu.class);
			}
			// Copy takes the IF branch's conditions; pasting them into the ELSE branch is why ELSE
			// comes back with constant 5.
			click(popup, "Copy");
			popup.setVisible(false);
			select(panel.getRuleTree(), "ELSE");
			handler.pasteConditional();
			select(panel.getRuleTree(), "Always");
		});

		RssSystem read = saveAndRead();
		DiversionOp op = (DiversionOp) ((DiversionElement) read.findDiversion("Div 1")).getElementOp(false);
		List<Object> always = op.getOperationSet(0).getZoneVector().get(0).getZoneObjects();
		DiversionRule base = (DiversionRule) ((OpRuleRef) always.get(0)).getRule();
		assertEquals("Base Flow", base.getName());
		assertEquals(2, base.getFunctionRelease().size());
		// Both sides are normalized through minuteOfDate and dateOfMinute, so the check does not
		// depend on how the date string is formatted.
		assertEquals(SeasonalPairedValues.dateOfMinute(SeasonalPairedValues.minuteOfDate("01JUN")), base.getFunctionRelease().getSeasonDate(1));
		assertEquals("Demand", base.getIndependentVariable().getTimeSeriesName());
		ConditionalBlock dry = ((ConditionalBlockRef) always.get(1)).getConditionalBlock();
		assertTrue(op.getConditionalBlocks().contains(dry));
		List<OpRuleRef> refs = ((RssConditional) dry.getConditionals().get(0)).getRuleRefs();
		assertEquals("Lower", refs.get(0).getName());
		assertEquals("Low", refs.get(1).getName());
		RssConditional otherwise = (RssConditional) dry.getConditionals().get(1);
		assertEquals(5, otherwise.getConditions().get(0).constant1, 0);
		// The rule reference must point at the very rule that the controller holds under the name
		// "Low".
		assertEquals(op.getController().getRule("Low"), refs.get(1).getRule());
	}
}
