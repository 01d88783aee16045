/*
 * Tests the editors of three table-driven rules: a prescribed release, a system flow limit and a
 * pump rule. Each test edits the panel's own table, buttons and combo boxes on the event thread
 * through ClientTestSupport.onEdt. It then either saves through RuleEditorFixture and reads the
 * system back, or calls savePanel on the rule, and checks the stored settings. It also checks what
 * the saved rule yields for chosen hours of a 2000 run, which the step helper turns into
 * RunTimeStep objects.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.PumpOpRule;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.RssSystem;
import hec.rss.model.SpecifiedRelease;
import hec.rss.model.SystemFlowLimitOpRule;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The editors of rules given by tables of dates or settings: prescribed, flow limit, pump. */
class TableRulePanelsTest extends ClientTestSupport.WindowTest {

	/**
	 * Builds a run step for a given time, so that a rule's limit can be computed at a chosen hour
	 * of 2000 without running a compute.
	 */
	static RunTimeStep step(String time) {
		RunTimeWindow window = new RunTimeWindow(new HecTime("01Jan2000 0100"), new HecTime("31Dec2000 2400"),
			new HecTime("01Jan2000 0000"));
		window.setTimeStep(1, 2);
		RunTimeStep step = new RunTimeStep(window);
		HecTime at = new HecTime(time);
		// The step index is the number of whole hours since 01Jan2000 0000. For "01Jan2000 1200"
		// that is 720 minutes / 60 = 12, and for "03Jan2000 1200" it is 3600 / 60 = 60. The int
		// cast drops any part hour.
		step.setStep((int) ((at.getMinutes() - new HecTime("01Jan2000 0000").getMinutes()) / 60));
		return step;
	}

	/**
	 * Rows added, inserted and deleted in the prescribed release's table are saved as its
	 * releases by date; the compute releases what they give between 150 cfs on 01Jan and 40 on
	 * 01Jun.
	 */
	@Test
	void prescribedReleasesAreSavedAndComputed() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_SPECIFIED, "Prescribed");
			JPrescribedOpRulePanel panel = assertInstanceOf(JPrescribedOpRulePanel.class, f.open(rule));
			// No row is selected yet, so Delete starts disabled.
			assertFalse(panel._deleteButton.isEnabled());
			// Clearing the default rows first leaves the two rows added next as the table's only
			// rows.
			panel._table.deleteCells();
			panel._addButton.doClick();
			panel._addButton.doClick();
			panel._table.setValueAt("01JUN", 0, 0);
			panel._table.setValueAt(40.0, 0, 1);
			panel._table.setRowSelectionInterval(0, 0);
			assertTrue(panel._insertButton.isEnabled());
			// Insert is checked only after row 0 is selected. The new row takes index 0, which is
			// why 01JAN is written to row 0 and the 01JUN row moves down.
			panel._insertButton.doClick();
			panel._table.setValueAt("01JAN", 0, 0);
			panel._table.setValueAt(150.0, 0, 1);
			// Row 2 is the second added row, still blank; deleting it leaves the two dated rows
			// checked next.
			panel._table.setRowSelectionInterval(2, 2);
			panel._deleteButton.doClick();
			assertEquals(2, panel._table.getRowCount());
			RssSystem read = f.saveAndRead();
			SpecifiedRelease saved = (SpecifiedRelease) RuleEditorFixture.savedRule(read, "Prescribed");
			assertEquals(2, saved.getSeasonalRecord().getTimeArray().length);
			assertEquals(ReleaseFuncOpRule.LIMIT_SPEC, saved.getLimitType());
			// Index 2 of the computed series is the step whose time, 01Jan2000 0200, is
			// interpolated in the next check.
			double release = f.compute(read)[2];
			assertEquals(saved.getSeasonalRecord().interpolate(new HecTime("01Jan2000 0200")), release, 1e-6);
			// Between 150 on 01Jan and 40 on 01Jun the release falls over about five months, so
			// two hours in, it is only a few hundredths below 150.
			assertEquals(149.94, release, 0.01);
		});
	}

	/**
	 * The system flow limit's table and its day-of-week multiplier (checking it opens
	 * the factors, Edit opens them again) give the rule's limit: 500 on a Saturday scaled by 0.5.
	 */
	@Test
	void systemFlowLimitTableAndMultiplier() throws Exception {
		ClientTestSupport.onEdt(() -> {
			SystemFlowLimitOpRule rule = new SystemFlowLimitOpRule("Flow Limit");
			rule.setName("Max at City");
			// Built without a parent and filled straight from the rule, without the fixture's
			// editor.
			JResSysFlowLimitRulePanel panel = new JResSysFlowLimitRulePanel(null);
			panel.fillPanel(new OpRuleRef(rule));
			// The multiplier button stays disabled until the day-of-week check box is on.
			assertFalse(panel._multiplierButton.isEnabled());
			// Index 1 of the limit type combo is the type that is saved as LIMIT_MAX, checked
			// below.
			panel._limitTypeCombo.setSelectedIndex(1);
			panel._table.deleteCells();
			panel._table.appendRow(new Vector<Object>(List.of("01JAN", 500.0)));
			// The answer is registered before the click that shows the dialog. Row 6 gets factor
			// 0.8, which the check box alone must write into the rule.
			OpsTestSupport.answer(DayOfWeekMultiplierJDialog.class, dialog -> {
				dialog._table.setValueAt(0.8, 6, 1);
				OpsTestSupport.click(dialog, "OK");
			});
			panel.jMultiplierCheck.doClick();
			assertTrue(panel._multiplierButton.isEnabled());
			assertEquals(0.8, rule.getMultiplier().getMultipliers()[6], 1e-9);
			// Edit opens the same factors again; row 6 is changed to 0.5, and that value is what
			// savePanel keeps.
			OpsTestSupport.answer(DayOfWeekMultiplierJDialog.class, dialog -> {
				dialog._table.setValueAt(0.5, 6, 1);
				OpsTestSupport.click(dialog, "OK");
			});
			panel._multiplierButton.doClick();
			assertTrue(panel.savePanel());
			assertEquals(ReleaseFuncOpRule.LIMIT_MAX, rule.getLimitType());
			assertTrue(rule.usesDayOfWeekMultiplier());
			RunTimeStep saturday = step("01Jan2000 1200");
			// 01Jan2000 fell on a Saturday, so row 6's factor applies: 500 × 0.5 = 250. The Monday
			// 03Jan keeps the unscaled 500.
			assertEquals(250, rule.computeStepLimit(saturday), 1e-9);
			assertEquals(500, rule.computeStepLimit(step("03Jan2000 1200")), 1e-9);
		});
	}

	/**
	 * A pump rule's strategy, pumping hours, target zone and minimum are saved with it; the
	 * pumping it allows follows them: none outside 22:00-06:00 or with the pool at its target, only
	 * the room below the target with the to-target strategy.
	 */
	@Test
	void pumpRuleSettingsLimitThePumping() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_PUMP, "Pump Back");
			PumpOpRulePanel panel = assertInstanceOf(PumpOpRulePanel.class, f.open(rule));
			// The bias combo is enabled for the default strategy and disabled once strategy index
			// 1 (saved as STRATEGY_TO_TARGET) is chosen.
			assertTrue(panel.m_pumpingBiasCombo.isEnabled());
			panel.m_pumpingStrategyCombo.setSelectedIndex(1);
			assertFalse(panel.m_pumpingBiasCombo.isEnabled());
			panel.m_dailyPumpingOptionCombo.setSelectedIndex(1);
			// One row of pumping hours, from 2200 to 0600 the next day. Index 1 of the daily
			// option combo makes the hours table the source of the allowed times.
			panel._hoursTable.setValueAt("01JAN 2200", 0, 0);
			panel._hoursTable.setValueAt("02JAN 0600", 0, 1);
			panel._hoursTable.setValueAt(2, 0, 2);
			panel._targetZoneCombo.setSelectedIndex(1);
			assertEquals("Normal - Conservation", panel._targetZoneCombo.getSelectedItem().toString());
			// The minimum pumping field is enabled only when the minimum combo is at index 1.
			assertFalse(panel._minPumpingTxt.isEnabled());
			panel._minPumpingCombo.setSelectedIndex(1);
			assertTrue(panel._minPumpingTxt.isEnabled());
			panel._minPumpingTxt.setValue(25);
			RssSystem read = f.saveAndRead();
			PumpOpRule saved = (PumpOpRule) RuleEditorFixture.savedRule(read, "Pump Back");
			assertEquals(PumpOpRule.STRATEGY_TO_TARGET, saved.getPumpingStrategy());
			assertEquals(25, saved.getMinPumping(), 1e-9);
			// The combo shows "Normal - Conservation", but only the zone name "Conservation" is
			// saved.
			assertEquals("Conservation", saved.getTargetZoneName());
			// At 1200, outside 2200–0600, no pumping is allowed, whatever the other arguments are.
			assertEquals(0, saved.getPumpingLimit(step("01Jan2000 1200"), 1000, 500), 1e-9);
			assertEquals(200, saved.getPumpingLimit(step("01Jan2000 2300"), 1000, 600), 1e-9);
			// The same in-hours step with 800 instead of 600 as its last argument gives nothing;
			// per the test's description, the pool is then at its target.
			assertEquals(0, saved.getPumpingLimit(step("01Jan2000 2300"), 1000, 800), 1e-9);

			// Switching the daily option off and on again with an unreadable start time makes
			// savePanel refuse the panel.
			panel.m_dailyPumpingOptionCombo.setSelectedIndex(0);
			panel._hoursTable.setValueAt("sometime", 0, 0);
			panel.m_dailyPumpingOptionCombo.setSelectedIndex(1);
			// The refusal shows a message; closing it soon keeps savePanel from blocking the test.
			ClientTestSupport.closeDialogsSoon();
			assertFalse(panel.savePanel());
			// A valid time again lets the same panel save.
			panel._hoursTable.setValueAt("01JAN 2200", 0, 0);
			assertTrue(panel.savePanel());
		});
	}
}
