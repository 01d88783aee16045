package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.SeasonalRecord;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.PowerGenerationPatternContainer;
import hec.rss.model.ResGuideCurve;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssSystem;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;
import hec.rss.model.SystemPwrGenerationPattern;

import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The editors of hydropower rules and of generation patterns and requirements. */
class HydropowerRulePanelsTest extends ClientTestSupport.WindowTest {

	/**
	 * A generation pattern for weekdays and weekend with two seasons: a weekday weight set in
	 * the table goes to Monday to Friday of the season shown; Edit Seasons adds a season whose
	 * pattern starts flat; the other season keeps its edit when the season combo moves on.
	 */
	@Test
	void generationPatternBySeasonAndDay() throws Exception {
		ClientTestSupport.onEdt(() -> {
			PowerGenerationDialog dialog = new PowerGenerationDialog(null, null);
			assertEquals(List.of("01Jan"), dialog.m_patternContainer.getSeasonStarts());
			assertFalse(dialog.m_checkBoxEditPanel.isSelected());
			dialog.m_patternCombo.setSelectedItem("Weekdays and Weekend");
			assertEquals(3, dialog.m_powerTable.getColumnCount());
			dialog.m_powerTable.setValueAt(3.0, 12, 1);
			OpsTestSupport.answer(SeasonalVariationJDialog.class, seasons -> {
				seasons._table.setValueAt("01Jun", 1, 0);
				OpsTestSupport.click(seasons, "OK");
			});
			OpsTestSupport.click(dialog.getContentPane(), "Edit Seasons...");
			assertTrue(dialog.m_checkBoxEditPanel.isSelected());
			assertEquals(List.of("01Jan", "01Jun"), dialog.m_navigationPanel.getSelectorItems());
			dialog.m_seasonCombo.setSelectedItem("01Jun");
			assertEquals(1.0, dialog.m_powerTable.getValueAt(12, 1));
			dialog.m_seasonCombo.setSelectedItem("01Jan");
			assertEquals(3.0, dialog.m_powerTable.getValueAt(12, 1));
			dialog.saveAndCloseDialog();
			SystemPwrGenerationPattern january = dialog.getPatternContainer().getPwrGenPattern("01Jan");
			assertEquals(3.0, january.getValue(2, 12), 0);
			assertEquals(1.0, january.getValue(1, 12), 0);
			assertEquals(SystemPwrGenerationPattern.VIEW_WEEKDAYS_WEEKEND, january.getView());
		});
	}

	/**
	 * A system hydropower rule's monthly requirement, reservoirs, energy series,
	 * pass-through part and generation options (seasonal, weekly periods) are saved with it, and the
	 * system rule its compute builds takes them.
	 */
	@Test
	void systemHydropowerRuleIsSavedForTheCompute() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_SYSTEM_HYDROPOWER, "Power");
			SystemHydropowerRulePanel panel = assertInstanceOf(SystemHydropowerRulePanel.class, f.open(rule));
			panel._monthlyTable.setValueAt(1200.0, 0, 1);
			OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JList.class) != null, d -> {
				OpsTestSupport.find(d, JList.class).setSelectedIndex(0);
				OpsTestSupport.find(d, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
			});
			panel._reservoirButton.doClick();
			assertEquals("Res A", panel._reservoirsTxt.getText());
			panel._energyTimeSeriesCheck.doClick();
			panel._storageOnlyCheck.doClick();
			panel._passThruCheck.doClick();
			assertFalse(panel._storageOnlyCheck.isSelected());
			OpsTestSupport.answer(PowerGenerationReqDlg.class, d -> {
				d.m_requirementVariesCombo.setSelectedItem("Seasonally");
				d.m_periodCombo.setSelectedItem("Weekly");
				OpsTestSupport.click(d, "OK");
			});
			panel._requirementButton.doClick();
			assertTrue(panel.isSeasonal());
			panel._seasonalTable.setValueAt("01JAN", 0, 0);
			panel._seasonalTable.setValueAt(0.4, 0, 1);
			RssSystem read = f.saveAndRead();
			SystemHydropowerOpRule saved = (SystemHydropowerOpRule) RuleEditorFixture.savedRule(read, "Power");
			assertEquals(1200, saved.getMonthlyPowerRequirement()[0], 1e-9);
			assertArrayEquals(new int[] {f.res.getIndex()}, saved.getReservoirIndexArray());
			assertTrue(saved.getPassThruOnly());
			assertEquals(SystemHydropowerRule.VARIATION_SEASONAL, saved.getRequirementVariation());
			assertEquals(2, saved.getGenerationPeriod());
			assertEquals(0.4, saved.getSeasonalPowerRequirement().getDataArray()[0], 1e-9);
			SystemHydropowerRule system = saved.getParentRule();
			assertTrue(system.useEnergyRequiredTimeSeries());
		});
	}

	/**
	 * A system hydropower rule's requirement of a plant factor 0.5 a day on the 0.8 MW plant
	 * of the reservoir's outlet is what the plant generates over the day (its energy series, which
	 * the rule sums as the day's generation so far). It is entered for January only, which the
	 * run's steps follow though its lookback step (31Dec 24:00) belongs to December.
	 */
	@Test
	void systemHydropowerRuleGeneratesTheRequirement() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			Element dam = f.res.getChildElementAt(1);
			AdjustableFlow outlet = (AdjustableFlow) dam.getChildElementAt(dam.getChildElementCount() - 1).getFunction();
			outlet.setHasPowerPlant(true);
			outlet.getPowerPlant().setInstalledCapacity(0.8);
			SystemHydropowerOpRule rule = (SystemHydropowerOpRule) f.rule(OpController.RULE_SYSTEM_HYDROPOWER, "Power");
			rule.setReservoirIndexArray(new int[] {f.res.getIndex()});
			double[] factors = new double[12];
			Arrays.fill(factors, Double.NEGATIVE_INFINITY);
			factors[0] = 0.5;
			rule.setMonthlyPowerRequirement(factors);
			rule.setGenerationPeriod(SystemHydropowerRule.PERIOD_MODE_DAILY);
			RssSystem read = f.saveAndRead();
			f.compute(read);
			Element computed = RuleEditorFixture.reservoir(read).getChildElementAt(1);
			double[] energy = computed.getChildElementAt(computed.getChildElementCount() - 1).getFunction()
				.getTSArray(RssModelVariableConstants.ENERGY);
			assertEquals(0.5 * 0.8 * 24, Arrays.stream(energy, 1, 25).sum(), 0.05);
		});
	}

	/**
	 * A weekly requirement of 84 MWH entered for January, with weeks starting on Saturday,
	 * takes a week from the run's first day, Saturday 01Jan2000, whose total is read on its
	 * Sunday in January: half a MWH an hour.
	 */
	@Test
	void weeklyRequirementStartsOnItsStartingDay() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			SystemHydropowerOpRule rule = (SystemHydropowerOpRule) f.rule(OpController.RULE_SYSTEM_HYDROPOWER, "Power");
			rule.setReservoirIndexArray(new int[] {f.res.getIndex()});
			double[] totals = new double[12];
			totals[0] = 84;
			rule.setMonthlyPowerRequirement(totals);
			rule.setPowerReqSpecification(12); // Weekly Total MWH
			rule.setStartingDay(6); // Saturday
			RssSystem read = f.saveAndRead();
			f.compute(read);
			SystemHydropowerRule system = ((SystemHydropowerOpRule) RuleEditorFixture.savedRule(read, "Power")).getParentRule();
			double[] required = system.getTSContainer(system.getTSProxyName(), 157).array;
			assertEquals(12, Arrays.stream(required, 1, 25).sum(), 1e-9);
		});
	}

	/**
	 * A power guide curve rule releases toward the guide curve shaped by its generation
	 * pattern: twice the weight in the hour ending 02:00 releases 48/25 of the flat release then.
	 */
	@Test
	void powerGuideCurveFollowsThePattern() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			SeasonalRecord top = new SeasonalRecord();
			top.setArrays(new int[] {0}, new double[] {59.5});
			f.conservation.setSeasonalRecord(top);
			OpRule rule = f.controller().newRule(OpController.RULE_GUIDE_CURVE, "Power Guide", -1);
			f.res.getReservoirOp().getActiveOpSet().getZoneVector().get(0).addRule(rule);
			double flat = f.compute(f.saveAndRead())[2];
			JPowerGuideCurveRulePanel panel = assertInstanceOf(JPowerGuideCurveRulePanel.class, f.open(rule));
			OpsTestSupport.answer(PowerGenerationDialog.class, d -> {
				d.m_powerTable.setValueAt(2.0, 1, 1);
				OpsTestSupport.click(d, "OK");
			});
			OpsTestSupport.click(panel, "Generation Pattern...");
			RssSystem read = f.saveAndRead();
			PowerGenerationPatternContainer pattern = ((ResGuideCurve) RuleEditorFixture.savedRule(read, "Power Guide"))
				.getPowerPatternContainer();
			assertEquals(2.0, pattern.getPwrGenPattern("01Jan").getValue(0, 1), 0);
			assertTrue(flat > 0);
			assertEquals(flat * 48 / 25, f.compute(read)[2], 1e-6);
		});
	}
}
