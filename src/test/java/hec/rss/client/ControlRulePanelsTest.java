/*
 * Drives the editors of downstream control and water-quality rules. Each test builds a
 * RuleEditorFixture in the temporary directory inherited from WindowTest, makes a rule with
 * f.rule, opens its panel with f.open and works the widgets on the event thread. The edited
 * network is then saved and read back with f.saveAndRead, so the asserts check what was stored,
 * and in one case its compute. Option dialogs are modal, so OpsTestSupport.answer registers the
 * handler that fills and closes a dialog before the action that opens it.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOptions;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.RssSystem;
import hec.rss.model.WaterQualityOpReleaseType;
import hec.rss.model.WaterQualityOpRule;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The editors of downstream control and water-quality rules and their option dialogs. */
class ControlRulePanelsTest extends ClientTestSupport.WindowTest {

	/**
	 * A downstream minimum of 80 cfs by date at the node below the reservoir makes
	 * the compute release 80; its advanced options are the rule's own (rate of change considered,
	 * no predictor), and the network's defaults edited from there are kept with the network.
	 */
	@Test
	void downstreamRuleAndItsOptionsAreSavedAndComputed() throws Exception {
		// A fresh fixture per test, so rules made by one test don't appear in another.
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_DOWNSTREAM_CONTROL, "Min Below");
			// assertInstanceOf both checks the panel type and returns it cast.
			DownstreamRulePanel panel = assertInstanceOf(DownstreamRulePanel.class, f.open(rule));
			// A new downstream rule starts at the node below the reservoir.
			assertEquals(f.below, panel._locationCombo.getSelectedItem());
			panel._limitTypeCombo.setSelectedIndex(0);
			// The date table is emptied and given one row, 80 from 01JAN, which the compute is
			// expected to release at both steps checked below.
			panel._dateTable.deleteCells();
			panel._dateTable.appendRow(new Vector<Object>(List.of("01JAN", 80.0)));

			// Registered before advancedOptionsAction, which opens the modal dialog; the handler
			// runs while that call is blocked.
			OpsTestSupport.answer(DownstreamOptionsDlg.class, dialog -> {
				// The form stays disabled while the rule uses the network's defaults; choosing its
				// own options enables it.
				assertFalse(dialog._form.isEnabled());
				dialog._useOwnRadio.doClick();
				assertTrue(dialog._form.isEnabled());
				dialog._form._considerROCCheck.doClick();
				assertTrue(dialog._form._maxLookaheadFld.isEnabled());
				// This click turns the predictor off, which disables its factor field.
				dialog._form._predictorCheck.doClick();
				assertFalse(dialog._form._predictorFactorFld.isEnabled());
				// A nested handler for the defaults editor that editDefaultOptionAction opens;
				// choosing the PEST adjustment disables the lag tolerance.
				OpsTestSupport.answer(DefaultDownstreamOptionsEditor.class, editor -> {
					editor._form._pestRadio.doClick();
					assertFalse(editor._form._lagToleranceFld.isEnabled());
					editor._form._rtwMultiplierFld.setValue(2.5);
					OpsTestSupport.click(editor, "OK");
				});
				dialog.editDefaultOptionAction();
				OpsTestSupport.click(dialog, "OK");
			});
			panel.advancedOptionsAction();
			assertTrue(panel.isModified());

			// The defaults edited from the rule's dialog are read from the network, not from the
			// rule.
			RssSystem read = f.saveAndRead();
			DownstreamCntrlOpRule saved = (DownstreamCntrlOpRule) RuleEditorFixture.savedRule(read, "Min Below");
			assertEquals(f.below.getIndex(), saved.getDownstreamControlLocationID());
			assertFalse(saved.useDefaultDSOptions());
			assertTrue(saved.getDownStreamOptions()._useConsiderROC);
			assertFalse(saved.getDownStreamOptions()._usePredictor);
			DownstreamOptions defaults = read.getDefaultDownstreamOptions();
			assertTrue(defaults._usePESTAdj);
			assertEquals(2.5, defaults._multiplierRTW, 1e-9);
			// The compute returns the release by step; steps 2 and 20 both hold the 80 cfs
			// minimum.
			double[] release = f.compute(read);
			assertEquals(80, release[2], 1e-6);
			assertEquals(80, release[20], 1e-6);
		});
	}

	/**
	 * A water-quality rule's constituent, location, release type and target are saved with
	 * it.
	 */
	@Test
	void waterQualityRuleIsSaved() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			OpRule rule = f.rule(OpController.RULE_WATER_QUALITY, "Temperature");
			WaterQualityRulePanel panel = assertInstanceOf(WaterQualityRulePanel.class, f.open(rule));
			// The constituent is typed into the editable combo's editor rather than chosen from
			// the list.
			panel._constituentCombo.getEditor().setItem("Water Temperature");
			// Index 1 of the release types is the bottom of the pool, as the saved rule shows.
			panel._releaseTypeCombo.setSelectedIndex(1);
			panel._dateTable.deleteCells();
			panel._dateTable.appendRow(new Vector<Object>(List.of("01JAN", 12.0)));
			RssSystem read = f.saveAndRead();
			WaterQualityOpRule saved = (WaterQualityOpRule) RuleEditorFixture.savedRule(read, "Temperature");
			assertEquals("Water Temperature", saved.getConstituentName());
			assertEquals(WaterQualityOpReleaseType.BOTTOM_OF_POOL, saved.getReleaseType());
			assertEquals(f.below.getIndex(), saved.getDownstreamControlLocationID());
			assertEquals(12, saved.getSeasonalRecord().getDataArray()[0], 1e-9);
		});
	}

	/** A downstream rule with a flow contingency shown again opens no dialog by itself; its Edit button does. */
	@Test
	void flowContingencyOpensOnlyOnEdit() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			DownstreamCntrlOpRule rule = (DownstreamCntrlOpRule) f.rule(OpController.RULE_DOWNSTREAM_CONTROL, "Min Below");
			// The contingency is set on the rule before the panel is opened, so the panel reads it
			// when it loads.
			rule.setUsesContingency(true);
			rule.setContingencyConstant(10);
			boolean[] shown = new boolean[1];
			// The handler only records that the dialog opened and cancels it.
			OpsTestSupport.answer(FlowContingencyDialog.class, d -> {
				shown[0] = true;
				OpsTestSupport.click(d, "Cancel");
			});
			RulePanel panel = f.open(rule);
			assertTrue(panel._flowContingencyCB.isSelected());
			// Loading the rule checked the box without opening the dialog.
			assertFalse(shown[0]);
			panel._flowContingencyButton.doClick();
			assertTrue(shown[0]);
		});
	}

	/** The options dialog of a rule with its own options shows them, so OK keeps them. */
	@Test
	void downstreamOptionsDialogKeepsTheRulesOwnOptions() throws Exception {
		RuleEditorFixture f = new RuleEditorFixture(dir);
		ClientTestSupport.onEdt(() -> {
			DownstreamCntrlOpRule rule = (DownstreamCntrlOpRule) f.rule(OpController.RULE_DOWNSTREAM_CONTROL, "Min Below");
			// Only rate of change is set on the rule's own options, so keeping them shows up in
			// that one flag.
			DownstreamOptions own = new DownstreamOptions();
			own._useConsiderROC = true;
			rule.setUseDefaultDSOptions(false);
			rule.setDownStreamOptions(own);
			DownstreamRulePanel panel = assertInstanceOf(DownstreamRulePanel.class, f.open(rule));
			// OK is pressed without touching anything; the rule must keep the options the dialog
			// was filled with.
			OpsTestSupport.answer(DownstreamOptionsDlg.class, dialog -> OpsTestSupport.click(dialog, "OK"));
			panel.advancedOptionsAction();
			assertTrue(rule.getDownStreamOptions()._useConsiderROC);
		});
	}
}
