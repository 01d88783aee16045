package hec.rss.client;

import static hec.rss.client.OpsTestSupport.answer;
import static hec.rss.client.OpsTestSupport.answerName;
import static hec.rss.client.OpsTestSupport.answerOption;
import static hec.rss.client.OpsTestSupport.click;
import static hec.rss.client.OpsTestSupport.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.SeasonalPairedValues;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DecisionSch;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.FunctionFactory;
import hec.rss.model.HindcastData;
import hec.rss.model.IndependentVariable;
import hec.rss.model.JunctionElement;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.OpsTestNetwork;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.RssAlt;
import hec.rss.model.RssConditional;
import hec.rss.model.RssConditional.Condition;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.SimulationFixture;
import hec.rss.model.StorageZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperationsEditorTest extends OpsTestSupport.TwoReservoirTest {

	private JOperationsPanel ops;

	/**
	 * The Operations tab of reservoir A's editor (opened by the network mode) shown; an operation
	 * set "Normal" with the zones Flood (top 100) and Conservation (top 70) made through its menus.
	 */
	@BeforeEach
	void operationsTab() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ReservoirJFrame editor = mode.editReservoir(resA);
			editor._tabs.setSelectedComponent(editor._operationsTab);
			ops = editor._operationsPanel;
			answerName("Normal");
			ops.newOpSet();
			answerName("Flood");
			ops.newZone();
			setZoneTop("Flood", 100);
			answerName("Conservation");
			ops.newZone();
			setZoneTop("Conservation", 70);
			select(ops.jZoneTree, "Normal");
		});
	}

	/** Types the zone's top elevation into its editor. */
	private void setZoneTop(String zone, double top) {
		select(ops.jZoneTree, zone);
		JStorageZonePanel panel = (JStorageZonePanel) ops.getCurrentEditor();
		panel._elevationTable.setValueAt("01JAN", 0, 0);
		panel._elevationTable.setValueAt(top, 0, 1);
	}

	/** Makes a rule of the type in the node selected through the new-rule dialog. */
	private void newRule(String name, int type) {
		answer(RuleDlg.class, d -> {
			d._nameFld.setText(name);
			d._typeCombo.setSelectedItem(OpController.RULE_TYPE_NAMES[type]);
			d.enterPressed();
		});
		ops.newRule();
	}

	private OpSet normal() {
		return resA.getReservoirOp().getOperationSet(0);
	}

	private StorageZone zone(OpSet set, String name) {
		for (StorageZone z : set.getZoneVector()) {
			if (z.getName().equals(name)) {
				return z;
			}
		}
		return null;
	}

	/** Makes prescribed-release rules of the names in the conservation zone through the new-rule dialog. */
	private void conservationRules(String... names) {
		for (String name : names) {
			select(ops.jZoneTree, "Conservation");
			newRule(name, OpController.RULE_SPECIFIED);
		}
	}

	/**
	 * Zones, rules (new-rule dialog), an IF block with an ELSE, a priority move and a
	 * drag to another zone are made in the Operations tab and saved with the network.
	 */
	@Test
	void zonesRulesAndIfBlocksAreSavedWithTheNetwork() throws Exception {
		ClientTestSupport.onEdt(() -> {
			conservationRules("Min Q", "Max Q");
			select(ops.jZoneTree, "Max Q");
			ops.movePriority(0);
			select(ops.jZoneTree, "Conservation");
			answerName("Wet");
			ops.newIfBlock();
			select(ops.jZoneTree, "Wet");
			ops.appendBranch(Conditional.ELSE);
			select(ops.jZoneTree, "IF");
			newRule("Wet Q", OpController.RULE_SPECIFIED);

			DefaultMutableTreeNode minQ = ops.findNode(zone(normal(), "Conservation").getZoneObjects().get(1));
			assertNull(ops.dropNode(minQ, ops.findNode(zone(normal(), "Flood")), -1));
			String refused = ops.dropNode(ops.findNode(zone(normal(), "Conservation").getZoneObjects().get(1)),
				ops.findNode(zone(normal(), "Flood")), -1);
			assertTrue(refused.contains("already used"));
			select(ops.jZoneTree, "Normal");
		});

		OpSet set = savedSet();
		assertEquals("Normal", set.getName());
		assertEquals("Flood", set.getTopZone().getName());
		assertEquals(70, zone(set, "Conservation").getFirstElevation(), 0);
		List<Object> conservation = zone(set, "Conservation").getZoneObjects();
		assertEquals("Max Q", ((OpRuleRef) conservation.get(0)).getName());
		assertEquals("Min Q", ((OpRuleRef) conservation.get(1)).getName());
		ConditionalBlock wet = ((ConditionalBlockRef) conservation.get(2)).getConditionalBlock();
		assertEquals("Wet", wet.getName());
		assertTrue(wet.hasElse());
		assertEquals("Wet Q", ((RssConditional) wet.getConditionals().get(0)).getRuleRefs().get(0).getName());
		assertSame(((OpRuleRef) conservation.get(1)).getRule(), ((OpRuleRef) zone(set, "Flood").getZoneObjects().get(0)).getRule());
	}

	/**
	 * Each rule type New Rule offers opens in an editor of its own, where its values
	 * are entered (a type with the common options alone, as Constant or Tandem Operation, is not
	 * offered).
	 */
	@Test
	void everyRuleTypeOfferedHasItsOwnEditor() throws Exception {
		ClientTestSupport.onEdt(() -> {
			List<String> offered = new ArrayList<>();
			select(ops.jZoneTree, "Conservation");
			answer(RuleDlg.class, d -> {
				for (int i = 0; i < d._typeCombo.getItemCount(); i++) {
					offered.add(d._typeCombo.getItemAt(i));
				}
				d.ButtonCancel_Action();
			});
			ops.newRule();
			for (String type : offered) {
				select(ops.jZoneTree, "Conservation");
				newRule(type, List.of(OpController.RULE_TYPE_NAMES).indexOf(type));
				select(ops.jZoneTree, type);
				assertNotEquals(RulePanel.class, ops.getCurrentEditor().getClass(), type);
			}
		});
	}

	/** Ticking Seasonal Variation of a flexible diversion rule of the reservoir asks for the seasons of its table. */
	@Test
	void diversionRuleTableIsMadeSeasonal() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			newRule("Canal", OpController.RULE_DIVERSION);
			select(ops.jZoneTree, "Canal");
			RulePanel panel = (RulePanel) ops.getCurrentEditor();
			answer(EditTableHeadersJDialog.class, d -> {
				d._seasonalTable.appendRow(new Vector<Object>(List.of("01JUN")));
				click(d, "OK");
			});
			panel._seasonalVariationCB.setSelected(true);
			assertEquals(2, panel._seasonalVariablePanel.getTimes().length);
		});
	}

	/** An existing rule is used in a second zone; the dialog refuses a rule the zone already uses. */
	@Test
	void existingRuleIsUsedInAnotherZone() throws Exception {
		ClientTestSupport.onEdt(() -> {
			conservationRules("Min Q");
			select(ops.jZoneTree, "Conservation");
			boolean[] okForUsed = new boolean[1];
			answer(ExistingRuleDlg.class, d -> {
				d._ruleTable.setRowSelectionInterval(0, 0);
				okForUsed[0] = d._cmdPanel.getButton(8).isEnabled();
				d._cmdPanel.doButtonClick(4);
			});
			ops.useExistingRule();
			assertFalse(okForUsed[0]);

			select(ops.jZoneTree, "Flood");
			answer(ExistingRuleDlg.class, d -> {
				d._ruleTable.setRowSelectionInterval(0, 0);
				d._cmdPanel.doButtonClick(8);
			});
			ops.useExistingRule();
		});
		assertEquals("Min Q", ((OpRuleRef) zone(normal(), "Flood").getZoneObjects().get(0)).getName());
		assertEquals(1, zone(normal(), "Conservation").getZoneObjects().size());
	}

	/**
	 * Rules checked are removed from the operation set, and a rule no set uses any more
	 * from its release location; declining the question keeps the dialog open and the rules.
	 */
	@Test
	void rulesAreRemovedFromTheOperationSet() throws Exception {
		ClientTestSupport.onEdt(() -> {
			conservationRules("Min Q", "Max Q");
			answer(OperationSetRemoveRuleDialog.class, d -> {
				d._tableModel.setValueAt(Boolean.TRUE, 1, 0);
				answer(JDialog.class, w -> w != d && OpsTestSupport.find(w, javax.swing.JOptionPane.class) != null,
					w -> OpsTestSupport.find(w, javax.swing.JOptionPane.class).setValue(javax.swing.JOptionPane.CANCEL_OPTION));
				click(d, "OK");
				assertTrue(d.isShowing());
				answerOption(null);
				click(d, "OK");
			});
			ops.removeRules();
		});
		List<Object> conservation = zone(normal(), "Conservation").getZoneObjects();
		assertEquals(1, conservation.size());
		assertEquals("Min Q", ((OpRuleRef) conservation.get(0)).getName());
		assertNull(resA.getReservoirOp().getController().getRule("Max Q"));
	}

	/**
	 * A release function rule's limit type, day-of-week multipliers, period average and
	 * rising/falling condition are set through its editor; a blank name is refused.
	 */
	@Test
	void ruleOptionsAreSetThroughTheRuleEditor() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			newRule("Pool", OpController.RULE_POOL_ELEVATION);
			select(ops.jZoneTree, "Pool");
			RulePanel panel = (RulePanel) ops.getCurrentEditor();
			panel._limitTypeCombo.setSelectedItem("Maximum");

			answer(DayOfWeekMultiplierJDialog.class, d -> {
				d._table.setValueAt(0.5, 1, 1);
				click(d, "OK");
			});
			panel._dayOfWeekCB.setSelected(true);

			answer(PeriodAverageLimitDialog.class, d -> {
				d._periodCombo.setSelectedItem("1 Day");
				click(d, "OK");
			});
			panel._periodAverageCB.setSelected(true);

			answer(RisingFallingCondDialog.class, d -> {
				d._parameterCombo.setSelectedItem("Pool Elevation");
				d._fallingRadio.setSelected(true);
				d._tolerance_DF.setText("0.5");
				click(d, "OK");
			});
			panel._risingFallingCB.setSelected(true);

			panel._nameDescPanel.setName("");
			answerOption(null);
			new RulePanelNameFocusListener(panel).focusLost(null);
			assertEquals("Pool", panel._nameDescPanel.getName());
		});
		ReleaseFuncOpRule rule = (ReleaseFuncOpRule) resA.getReservoirOp().getController().getRule("Pool");
		assertEquals(ReleaseFuncOpRule.LIMIT_MAX, rule.getLimitType());
		assertTrue(rule.usesDayOfWeekMultiplier());
		assertEquals(0.5, rule.getMultiplier().getMultipliers()[1], 0);
		assertEquals(24, rule.getAvgPeriod(), 0);
		assertTrue(rule.getEnableRiseFallCondition());
		assertEquals(OpRule.FALLING, rule.getRiseFallCondition());
		assertEquals(0.5, rule.getRiseFallTolerance(), 1e-9);
		assertTrue(rule.riseFallConditionIsValid());
		assertTrue(net.isModified());
	}

	/** A condition on the current date is set in the IF branch's editor. */
	@Test
	void ifBranchConditionIsEdited() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			answerName("Spring");
			ops.newIfBlock();
			select(ops.jZoneTree, "IF");
			ConditionalPanel panel = (ConditionalPanel) ops.getCurrentEditor();
			click(panel, "Add Condition");
			panel._value1Combo.setSelectedItem("Current Date");
			panel._operatorCombo.setSelectedItem(">=");
			panel._value2DateFld.setText("01MAR");
			panel._value2DateFld.postActionEvent();
			assertEquals("01MAR", panel._conditionalTable.getValueAt(0, 2));
		});
		ConditionalBlock block = ((ConditionalBlockRef) zone(normal(), "Conservation").getZoneObjects().get(0)).getConditionalBlock();
		Condition c = ((RssConditional) block.getConditionals().get(0)).getConditions().get(0);
		assertEquals(Condition.DATE, c.kind1);
		assertEquals(RssConditional.GREATER_EQUAL, c.operator);
		assertEquals(SeasonalPairedValues.minuteOfDate("01MAR"), c.constant2, 0);
	}

	/** A regular 6-hour decision interval is set; a weekly row filled only in part is refused. */
	@Test
	void decisionIntervalIsSet() throws Exception {
		ClientTestSupport.onEdt(() -> {
			answer(ResDecisionIntervalEditor.class, d -> {
				d._intervalPanel._intervalOptionCombo.setSelectedIndex(DecisionSch.WEEKLY_SCHEDULE);
				WeeklySchedulePanel weekly = OpsTestSupport.find(d._intervalPanel, WeeklySchedulePanel.class);
				weekly._scheduleTable.setValueAt("0800", 0, 1);
				assertFalse(weekly.validateForm());
				d._intervalPanel._intervalOptionCombo.setSelectedIndex(DecisionSch.REGULAR_INTERVAL);
				OpsTestSupport.find(d._intervalPanel, RegularIntervalPanel.class)._intervalChoicesCombo.setSelectedItem("6 hr");
				click(d, "OK");
			});
			ops.editDecisionInterval();
		});
		DecisionSch sch = normal().getDecisionSch();
		assertEquals(DecisionSch.REGULAR_INTERVAL, sch.getCurrentDecisionInterval());
		assertEquals(4, sch.getRegularType());
		assertEquals(DecisionSch.REGULAR_INTERVAL, savedSet().getDecisionSch().getCurrentDecisionInterval());
	}

	/** Reservoir B is made to operate for reservoir A's downstream control point, then not. */
	@Test
	void operatingReservoirsOfADownstreamRule() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpSet setB = new OpSet("B Normal");
			resB.getReservoirOp().addOperationSet(setB);
			setB.addZone(new StorageZone("Only"));
			select(ops.jZoneTree, "Conservation");
			newRule("Control", OpController.RULE_DOWNSTREAM_CONTROL);
			select(ops.jZoneTree, "Control");
			answer(OperatingReservoirEditor.class, d -> {
				d._tableModel.setValueAt(Boolean.TRUE, 1, 1);
				d._tableModel.setValueAt(Boolean.TRUE, 1, 2);
				click(d, "OK");
			});
			ops.editOperatingReservoirs();
		});
		OpRule part = resB.getReservoirOp().getActiveOpSet().getRules(null).get(0);
		assertEquals("Control", part.getName());
		assertTrue(((DownstreamCntrlOpRule) part).isPassThru());
		assertEquals(((DownstreamCntrlOpRule) resA.getReservoirOp().getController().getRule("Control")).getDownstreamControlLocationID(),
			((DownstreamCntrlOpRule) part).getDownstreamControlLocationID());

		ClientTestSupport.onEdt(() -> {
			answer(OperatingReservoirEditor.class, d -> {
				d._tableModel.setValueAt(Boolean.FALSE, 1, 1);
				click(d, "OK");
			});
			ops.editOperatingReservoirs();
		});
		assertTrue(resB.getReservoirOp().getActiveOpSet().getRules(null).isEmpty());
	}

	/**
	 * A downstream minimum of 300 cfs at J-Ctl (below both reservoirs, local inflow 100)
	 * made in the editor of reservoir B, the second of the network, and shared with reservoir A is
	 * one rule: A's part carries the minimum, and the run holds J-Ctl at 300.
	 */
	@Test
	void ruleSharedFromTheSecondReservoirHoldsItsMinimum() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JunctionElement ctl = controlPoint();
			ReservoirJFrame editor = mode.editReservoir(resB);
			ops = editor._operationsPanel;
			sharedMinimum(ctl, 0);
			click(editor, "Save Network");
		});
		RssSystem read = computeShared();
		assertEquals(300, read.findJunction("J-Ctl").getDownstreamNode().getTSArray(0)[5], 1e-6);
		assertEquals(100, read.findReservoir("Res A").getDownstreamNode().getTSArray(0)[5], 1e-6);
	}

	/**
	 * The shared minimum of 300 cfs at J-Ctl, renamed and moved to J-Out (below J-Ctl) in
	 * reservoir A's rule panel, takes B's part along: the run holds J-Out at 300 through both.
	 */
	@Test
	void sharedRuleRenamedAndMovedTakesItsOtherPart() throws Exception {
		ClientTestSupport.onEdt(() -> {
			JunctionElement ctl = controlPoint();
			JunctionElement out = new JunctionElement(net, net.nextElementIndex());
			out.setName("J-Out");
			net.addElement(out);
			out.setFunction(FunctionFactory.newFunction(out, "Junction"));
			out.addNode(ctl.getDownstreamNode(), 1);
			out.addNode(net.newNode(), 0);
			DownstreamRulePanel panel = sharedMinimum(ctl, 1);
			panel._nameDescPanel.getNameField().setText("DS Flow");
			ReservoirEditorTest.focusLost(panel._nameDescPanel.getNameField());
			panel._locationCombo.setSelectedItem(out.getDownstreamNode());
			click(ReservoirJFrame.getInstance(), "Save Network");
		});
		RssSystem read = computeShared();
		assertEquals(300, read.findJunction("J-Out").getDownstreamNode().getTSArray(0)[5], 1e-6);
		assertEquals(100, read.findReservoir("Res A").getDownstreamNode().getTSArray(0)[5], 1e-6);
		assertEquals(100, read.findReservoir("Res B").getDownstreamNode().getTSArray(0)[5], 1e-6);
	}

	/**
	 * J-Ctl below both reservoirs with a local inflow, and B's operation set; both reservoirs
	 * with an inactive zone.
	 */
	private JunctionElement controlPoint() {
		JunctionElement ctl = new JunctionElement(net, net.nextElementIndex());
		ctl.setName("J-Ctl");
		net.addElement(ctl);
		ctl.setFunction(FunctionFactory.newFunction(ctl, "Junction"));
		ctl.addNode(net.findJunction("Res A Below").getDownstreamNode(), 1);
		ctl.addNode(net.findJunction("Res B Below").getDownstreamNode(), 1);
		ctl.addNode(net.newNode(), 0);
		ctl.addLocalFlow("Local");
		OpSet setB = new OpSet("B Normal");
		resB.getReservoirOp().addOperationSet(setB);
		OpsTestNetwork.addZone(setB, "Flood", 100);
		OpsTestNetwork.addZone(setB, "Conservation", 70);
		OpsTestNetwork.addZone(setB, "Inactive", 10);
		OpsTestNetwork.addZone(normal(), "Inactive", 10);
		return ctl;
	}

	/**
	 * Makes "DS Min", a minimum of 300 cfs at the control point, in the conservation zone of the
	 * editor's reservoir, ticks the other reservoir (its row) in Operating Reservoirs… and returns
	 * the rule's panel.
	 */
	private DownstreamRulePanel sharedMinimum(JunctionElement ctl, int otherRow) {
		select(ops.jZoneTree, "Conservation");
		newRule("DS Min", OpController.RULE_DOWNSTREAM_CONTROL);
		select(ops.jZoneTree, "DS Min");
		DownstreamRulePanel panel = (DownstreamRulePanel) ops.getCurrentEditor();
		panel._locationCombo.setSelectedItem(ctl.getDownstreamNode());
		panel._limitTypeCombo.setSelectedIndex(0);
		panel._dateTable.deleteCells();
		panel._dateTable.appendRow(new Vector<Object>(List.of("01JAN", 300.0)));
		select(ops.jZoneTree, "Conservation");
		select(ops.jZoneTree, "DS Min");
		answer(OperatingReservoirEditor.class, d -> {
			d._tableModel.setValueAt(Boolean.TRUE, otherRow, 1);
			click(d, "OK");
		});
		ops.editOperatingReservoirs();
		return (DownstreamRulePanel) ops.getCurrentEditor();
	}

	/** The network saved and read back, computed with the pools at 60 ft and J-Ctl's local inflow of 100 cfs. */
	private RssSystem computeShared() {
		RssSystem read = saveAndRead();
		RssAlt alt = new RssAlt();
		alt.setSystem(read);
		for (String name : List.of("Res A", "Res B")) {
			HindcastData start = new HindcastData(read.getKeyStringForObject(read.findReservoir(name).getStorageFunction()), 10, 1);
			start.setValue(60);
			alt.getHindcastData().add(start);
		}
		read.updateTSProxyList();
		JunctionElement ctl = read.findJunction("J-Ctl");
		TSDataSet input = new TSDataSet();
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(),
			ctl.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 100));
		alt.setTSDataSets(input, null);
		RssRun run = new RssRun();
		run.setName("Shared");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0100", 1, 2);
		run.setAlternative(alt);
		assertEquals(0, run.call());
		return read;
	}

	/** A priority move in an IF branch changes the order the branch's rules operate in. */
	@Test
	void branchPriorityMoveReachesTheRulesOperating() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			answerName("Wet");
			ops.newIfBlock();
			select(ops.jZoneTree, "IF");
			newRule("First", OpController.RULE_SPECIFIED);
			select(ops.jZoneTree, "IF");
			newRule("Second", OpController.RULE_SPECIFIED);
			select(ops.jZoneTree, "Second");
			ops.movePriority(1);
		});
		OpSet set = savedSet();
		ConditionalBlock block = ((ConditionalBlockRef) zone(set, "Conservation").getZoneObjects().get(0)).getConditionalBlock();
		List<OpRuleRef> refs = ((RssConditional) block.getConditionals().get(0)).getRuleRefs();
		assertEquals("Second", refs.get(0).getName());
		assertEquals("First", refs.get(1).getName());
		assertNotNull(zone(set, "Conservation").getRules(null));
		assertEquals("Second", zone(set, "Conservation").getRules(null).get(0).getName());
	}

	/** The conservation zone's top is made a function of two model variables and saved with the network. */
	@Test
	void zoneTopFromTwoVariables() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			JStorageZonePanel.TwoVariableRuleCurvesPanel panel = ((JStorageZonePanel) ops.getCurrentEditor())._twoVariablePanel;
			panel._useCheck.setSelected(true);
			OpsTestSupport.answerFirstChoice();
			click(panel, "Row Variable...");
			OpsTestSupport.answerFirstChoice();
			click(panel, "Column Variable...");
			answerOption("10, 0");
			panel.editColumnValuesAction();
			panel._curveTable.setValueAt(50.0, 0, 0);
			panel._curveTable.setValueAt(60.0, 0, 1);
			panel._curveTable.setValueAt(65.0, 0, 2);
			select(ops.jZoneTree, "Normal");
		});
		StorageZone zone = zone(savedSet(), "Conservation");
		assertEquals(IndependentVariable.TWO_VARIABLE_TYPE, zone.getIndependentVariable().getType());
		assertEquals("0.0", zone.getIndependentVariable().getTwoVariableColumnValues()[0]);
		assertEquals(65, zone.getElevationFunctions().get(1).interpolate(50), 0);
		assertEquals(IndependentVariable.MODEL_VARIABLE_TYPE, zone.getIndependentVariable().getRowVariable().getType());
	}

	/** The guide curve of the set follows reservoir B's credit pool, set from the guide-curve zone's editor. */
	@Test
	void guideCurveFromCreditPool() throws Exception {
		ClientTestSupport.onEdt(() -> {
			select(ops.jZoneTree, "Conservation");
			JStorageZonePanel zonePanel = (JStorageZonePanel) ops.getCurrentEditor();
			assertTrue(zonePanel._guideCurveButton.isVisible());
			answer(SelectGCJDialog.class, d -> {
				SelectGCPanel gc = d._gcPanel;
				gc._pairedValuesPanel._table.setValueAt(0.0, 0, 0);
				gc._pairedValuesPanel._table.setValueAt(400.0, 0, 1);
				answer(hec.gui.MoverDialog.class, m -> {
					m.setData(List.of(), List.of(resB));
					click(m, "OK");
				});
				click(gc, "Reservoirs...");
				gc._creditPoolTable.setValueAt(100.0, 0, 1);
				click(d, "OK");
			});
			click(zonePanel, "Guide Curve from Credit Pool...");
			select(ops.jZoneTree, "Normal");
		});
		OpSet set = savedSet();
		Object[] ref = set.getCreditResRefVec().get(0);
		assertEquals(resB.getIndex(), ref[0]);
		assertEquals(100.0, (Double) ref[1], 0);
		assertEquals(400, set.getGuideCurveFunction().getPairedValues(0).interpolate(0), 0);
	}
}
