package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.model.IndependentVariable;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.RssSystem;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class InducedSurchargeRulePanelTest extends ClientTestSupport.WindowTest {

	private static InducedSurchargeOpRule saved(RssSystem read) {
		return (InducedSurchargeOpRule) RuleEditorFixture.savedRule(read, "Surcharge");
	}

	/**
	 * ESRD curves by inflow (0 and 1000 cfs) typed into the table give the least release at
	 * the pool's elevation: 60 cfs at 60 ft with no inflow. The inflow options (a 6-hour average),
	 * the outlet used and the falling-pool choice are saved with the rule.
	 */
	@Test
	void esrdCurvesSetTheLeastRelease() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_INDUCED_SURCHARGE, "Surcharge");
			JInducedSurchargeRulePanel panel = assertInstanceOf(JInducedSurchargeRulePanel.class, f.open(rule));
			ESRDCurvesPanel esrd = panel._esrdPanel;
			OpsTestSupport.answerOption("0, 1000");
			esrd.editEsrdInflowAction();
			assertEquals(3, esrd._table.getColumnCount());
			esrd._table.setValueAt(0.0, 0, 0);
			esrd._table.setValueAt(0.0, 0, 1);
			esrd._table.setValueAt(0.0, 0, 2);
			esrd._table.appendRow(new Vector<Object>(List.of(100.0, 100.0, 300.0)));
			OpsTestSupport.answer(InflowTimeSeriesOptionsDialog.class, d -> {
				d._optionsPanel._functionCombo.setSelectedIndex(IndependentVariable.TS_PERAVG_TYPE);
				assertTrue(d._optionsPanel._periodFld.isEnabled());
				d._optionsPanel._periodFld.setValue(6);
				OpsTestSupport.click(d, "OK");
			});
			esrd.inflowTimeSeriesOptionAction();
			OpsTestSupport.answer(OutletUsageOptionsDialog.class, d -> {
				d._checks.get(0).setSelected(true);
				OpsTestSupport.click(d, "OK");
			});
			esrd.outletUsageOptionsAction();
			OpsTestSupport.answerOption(ESRDCurvesPanel.FALLING_OPTIONS[1]);
			esrd.fallingPoolOptionsButtonAction();
			RssSystem read = f.saveAndRead();
			InducedSurchargeOpRule saved = saved(read);
			assertArrayEquals(new double[] {0, 100}, saved.getElevations(), 0);
			assertEquals(IndependentVariable.TS_PERAVG_TYPE, saved.getInflowFunction());
			assertEquals(6, saved.getInflowPeriod(), 1e-9);
			assertEquals(1, saved.getOutletIndices().length);
			assertEquals(InducedSurchargeOpRule.FALLING_HOLD_LARGEST, saved.getFallingPoolOption());
			assertEquals(60, f.compute(read)[2], 1e-6);

			esrd._rateOfRiseRadio.doClick();
			assertEquals("Edit Rate of Rise for ESRD Curves...", esrd._editEsrdInflowsButton.getText());
			assertEquals(InducedSurchargeOpRule.COLUMNS_RATE_OF_RISE, saved(f.saveAndRead()).getColumnType());
		});
	}

	/**
	 * The induced surcharge function: its least release by elevation (30 cfs at 60 ft) sets
	 * the compute's release; its plot draws a curve per plot inflow, with the inflow less what
	 * fills the surcharge in the advanced options' hours, and the outlets' capacity.
	 */
	@Test
	void surchargeFunctionAndItsPlot() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_INDUCED_SURCHARGE, "Surcharge");
			JInducedSurchargeRulePanel panel = assertInstanceOf(JInducedSurchargeRulePanel.class, f.open(rule));
			panel._functionRadio.doClick();
			panel._functionPanel._functionPanel.setValues(new double[] {0, 100}, new double[] {0, 50});
			OpsTestSupport.answer(InducedSurchargeAdvanceOptDialog.class, d -> {
				d._timeToFillFld.setValue(10);
				OpsTestSupport.click(d, "OK");
			});
			OpsTestSupport.click(panel._functionPanel, "Advanced...");
			RssSystem read = f.saveAndRead();
			assertEquals(InducedSurchargeOpRule.INPUT_FUNCTION, saved(read).getInputType());
			assertEquals(10, saved(read).getTimeToFill(), 1e-9);
			assertEquals(30, f.compute(read)[2], 1e-6);

			InducedSurchargePlotDialog plot = new InducedSurchargePlotDialog(null, (InducedSurchargeOpRule) rule);
			OpsTestSupport.answer(InflowValuesForSurchargePlot.class, d -> {
				d._table.setValueAt(5000.0, 0, 0);
				OpsTestSupport.click(d, "OK");
			});
			plot.editInflowValues();
			assertEquals(1, plot._curves.size());
			// at the top of the surcharge no room is left: the whole inflow is released
			double[] x = plot._curves.get(0).xOrdinates;
			double[] y = plot._curves.get(0).yOrdinates[0];
			assertEquals(100, x[x.length - 1], 1e-9);
			assertEquals(5000, y[y.length - 1], 1e-6);
			plot._showCapacityCurve_Mi.doClick();
			assertEquals(2, plot._curves.size());
			assertEquals(500, plot._curves.get(1).yOrdinates[0][x.length - 1], 1e-6);
			plot._plotRateOfRise_Mi.doClick();
			assertEquals(0, plot._curves.get(0).yOrdinates[0][x.length - 1], 1e-9);
		});
	}

	/** A curve value put between the others leaves each release under its own curve. */
	@Test
	void esrdCurveInsertedKeepsTheReleasesUnderTheirCurves() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_INDUCED_SURCHARGE, "Surcharge");
			JInducedSurchargeRulePanel panel = assertInstanceOf(JInducedSurchargeRulePanel.class, f.open(rule));
			ESRDCurvesPanel esrd = panel._esrdPanel;
			OpsTestSupport.answerOption("0, 1000");
			esrd.editEsrdInflowAction();
			esrd._table.appendRow(new Vector<Object>(List.of(100.0, 100.0, 300.0)));
			OpsTestSupport.answerOption("0, 500, 1000");
			esrd.editEsrdInflowAction();
			assertEquals(100.0, esrd._table.getValueAt(0, 1));
			assertNull(esrd._table.getValueAt(0, 2));
			assertEquals(300.0, esrd._table.getValueAt(0, 3));
		});
	}
}
