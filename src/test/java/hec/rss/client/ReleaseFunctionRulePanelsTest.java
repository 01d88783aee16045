package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.Parameter;
import hec.model.SeasonalPairedValues;
import hec.rss.model.FlowFunction;
import hec.rss.model.IndependentVariable;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.PoolElevation;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.RssSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

/** The editors of release-function rules, opened by selecting their rule in the operations editor. */
class ReleaseFunctionRulePanelsTest extends ClientTestSupport.WindowTest {

	static void rows(RmaJTable table, double[]... rows) {
		for (double[] row : rows) {
			Vector<Object> v = new Vector<>();
			for (double d : row) {
				v.add(d);
			}
			table.appendRow(v);
		}
	}

	/**
	 * An elevation-release table typed into the rule's editor is saved with the rule and sets
	 * the compute's release: at the starting pool of 60 ft the release is 200 cfs.
	 */
	@Test
	void elevationReleaseTableSetsTheRelease() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_POOL_ELEVATION, "Elev Release");
			JElevReleaseRulePanel panel = assertInstanceOf(JElevReleaseRulePanel.class, f.open(rule));
			panel._limitTypeCombo.setSelectedIndex(2);
			rows(panel._tablePanel._table, new double[] {0, 0}, new double[] {100, 1000.0 / 3});
			assertTrue(panel.isModified());
			RssSystem read = f.saveAndRead();
			PoolElevation saved = (PoolElevation) RuleEditorFixture.savedRule(read, "Elev Release");
			assertEquals(ReleaseFuncOpRule.LIMIT_SPEC, saved.getLimitType());
			assertEquals(200, saved.getFunctionRelease().getPairedValues(0).interpolate(60), 1e-9);
			double[] release = f.compute(read);
			assertEquals(200, release[2], 1e-6);
		});
	}

	/**
	 * A flow-function rule made a function of the pool's elevation in the
	 * independent variable dialog (the model variable card, its previous value) limits the
	 * release to its table's value at that elevation; as a function of the date, its date table.
	 */
	@Test
	void variableRuleReadsTheChosenVariable() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_FLOW_FUNCTION, "Of Elevation");
			JVariableTSBasedRulePanel panel = assertInstanceOf(JVariableTSBasedRulePanel.class, f.open(rule));
			panel._limitTypeCombo.setSelectedIndex(2);
			panel._functionOfCombo.setSelectedItem(JVariableTSBasedRulePanel.VARIABLE);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(panel.savePanel());

			IndependentVariableDialog dialog = new IndependentVariableDialog(null, true);
			dialog.setNetwork(f.net);
			IndependentVariableDialog.ModelVariablePanel card = dialog._modelVariablePanel;
			card._typeFilterCombo.setSelectedItem("Reservoir");
			card._paramFilterCombo.setSelectedItem("Elev");
			assertTrue(card._shown.size() >= 1);
			card._elementTable.setRowSelectionInterval(0, 0);
			card.selectTableElement();
			card._tsOptionsPanel.setTimeSeriesOptions(IndependentVariable.TS_FUNCTION_STRINGS[1], 0, 0);
			assertTrue(dialog.isValidDialog());
			panel.setVariable(dialog.getIndependentVariable());
			rows(panel._tablePanel._table, new double[] {0, 0}, new double[] {100, 200});
			RssSystem read = f.saveAndRead();
			FlowFunction saved = (FlowFunction) RuleEditorFixture.savedRule(read, "Of Elevation");
			assertEquals(IndependentVariable.MODEL_VARIABLE_TYPE, saved.getIndependentVariable().getType());
			double[] release = f.compute(read);
			double[] elevation = RuleEditorFixture.reservoir(read).getStorageFunction().getTSArray(10);
			assertEquals(120, release[2], 1e-6);
			assertEquals(2 * elevation[5], release[6], 1e-6);

			panel._functionOfCombo.setSelectedItem(JVariableTSBasedRulePanel.DATE);
			panel._dateTable.deleteCells();
			panel._dateTable.appendRow(new Vector<Object>(java.util.List.of("01JAN", 75.0)));
			read = f.saveAndRead();
			saved = (FlowFunction) RuleEditorFixture.savedRule(read, "Of Elevation");
			assertEquals(IndependentVariable.DATE_TYPE, saved.getIndependentVariable().getType());
			assertEquals(75, f.compute(read)[2], 1e-6);
		});
	}

	/**
	 * On a new rule, Rising/Falling ticked after choosing its variable (the series "T1") stays
	 * ticked; after the network is reopened, that rule, one falling on the pool elevation with
	 * day-of-week and hour-of-day multipliers, and a function of the date rising on its own variable
	 * open no dialog when shown, and their options stay as saved.
	 */
	@Test
	void savedRuleOptionsOpenNoDialogWhenShown() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule falls = f.rule(OpController.RULE_FLOW_FUNCTION, "Falls");
			falls.setEnableRiseFallCondition(true);
			falls.setRiseFallParameter(Parameter.PARAMID_ELEV);
			falls.setRiseFallCondition(OpRule.FALLING);
			falls.setUseDayOfWeekMultiplier(true);
			falls.setUseTimeOfDayMultiplier(true);
			f.rule(OpController.RULE_FLOW_FUNCTION, "Of Date").setEnableRiseFallCondition(true);
			JVariableTSBasedRulePanel panel = (JVariableTSBasedRulePanel) f.open(f.rule(OpController.RULE_FLOW_FUNCTION, "T1"));
			panel._functionOfCombo.setSelectedItem(JVariableTSBasedRulePanel.VARIABLE);
			IndependentVariable series = new IndependentVariable(IndependentVariable.TIME_SERIES_TYPE);
			series.setTimeSeriesName("T1");
			panel.setVariable(series);
			OpsTestSupport.answer(RisingFallingCondDialog.class, d -> OpsTestSupport.click(d, "OK"));
			panel._risingFallingCB.doClick();
			assertTrue(panel._risingFallingCB.isSelected());

			f.reopen();
			List<String> opened = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				OpsTestSupport.answer(JDialog.class, d -> {
					opened.add(d.getTitle());
					d.setVisible(false);
				});
			}
			for (String name : List.of("Falls", "Of Date", "T1")) {
				assertTrue(f.open(RuleEditorFixture.savedRule(f.net, name))._risingFallingCB.isSelected(), name);
			}
			assertEquals(List.of(), opened);
			RssSystem read = f.saveAndRead();
			for (String name : List.of("Falls", "Of Date", "T1")) {
				assertTrue(RuleEditorFixture.savedRule(read, name).getEnableRiseFallCondition(), name);
			}
			OpRule saved = RuleEditorFixture.savedRule(read, "Falls");
			assertTrue(saved.usesDayOfWeekMultiplier() && saved.usesTimeOfDayMultiplier());
			assertEquals(OpRule.FALLING, saved.getRiseFallCondition());
		});
	}

	/**
	 * With two variables, a flow-function rule of a two-variable table (row and column both the
	 * pool's previous elevation, column values 0 and 100) reads each column's curve of its table at
	 * the row value and between the columns: at 60 ft, 60 and 260 give 180 cfs.
	 */
	@Test
	void twoVariableTableSetsTheRelease() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_FLOW_FUNCTION, "Two Variables");
			JVariableTSBasedRulePanel panel = assertInstanceOf(JVariableTSBasedRulePanel.class, f.open(rule));
			panel._limitTypeCombo.setSelectedIndex(2);
			panel._functionOfCombo.setSelectedItem(JVariableTSBasedRulePanel.VARIABLE);
			IndependentVariableDialog dialog = new IndependentVariableDialog(null, true);
			dialog.setNetwork(f.net);
			dialog._releaseFunctionCombo.setSelectedItem(IndependentVariableDialog.TWO_VARIABLES);
			IndependentVariableDialog.ModelVariablePanel card = dialog._modelVariablePanel;
			card._paramFilterCombo.setSelectedItem("Elev");
			int elevation = card._variables.indexOf(card._shown.get(0)) + 1;
			IndependentVariableDialog.TwoVariablePanel two = dialog._twoVariablePanel;
			two._rowVariableCombo.setSelectedIndex(elevation);
			two._colVariableCombo.setSelectedIndex(elevation);
			OpsTestSupport.answerOption("0, 100");
			two.editColColumnValuesAction();
			ClientTestSupport.closeDialogsSoon();
			assertTrue(dialog.isValidDialog());
			panel.setVariable(dialog.getIndependentVariable());
			panel._tablePanel.setTimes(new int[] {0, SeasonalPairedValues.minuteOfDate("01JUL")});
			rows(panel._tablePanel._table, new double[] {0, 0, 200}, new double[] {100, 100, 300});
			RssSystem read = f.saveAndRead();
			assertEquals(180, f.compute(read)[2], 1e-6);
		});
	}

	/**
	 * An input-time-series rule as a minimum with a table halving its input: with an input
	 * of 120 cfs the pool, below its guide curve, releases that minimum of 60 cfs.
	 */
	@Test
	void inputSeriesRuleLimitsTheRelease() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_INPUT_TIME_SERIES, "Half Inflow");
			JInputTSBasedRulePanel panel = assertInstanceOf(JInputTSBasedRulePanel.class, f.open(rule));
			panel._limitTypeCombo.setSelectedIndex(0);
			panel._parameterCombo.setSelectedItem("Flow");
			panel._tablePanel.setValues(new double[] {0, 1000}, new double[] {0, 500});
			RssSystem read = f.saveAndRead();
			InputTSBasedOpRule saved = (InputTSBasedOpRule) RuleEditorFixture.savedRule(read, "Half Inflow");
			assertEquals(InputTSBasedOpRule.LIMIT_MIN, saved.getLimitType());
			assertEquals("Flow", saved.getParameterName());
			read.updateTSProxyList();
			assertEquals(60, f.compute(read, saved.getTSRecordProxy(85), 120)[2], 1e-6);
		});
	}
}
