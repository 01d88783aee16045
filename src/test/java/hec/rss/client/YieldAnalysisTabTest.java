/*
 * Tests the yield analysis tab of AlternativeEditor and the dialogs it opens. openEditor saves the
 * network of ResultsTestSupport and an alternative "Alt" with the account set from accounts, then
 * opens the editor on the tab. saved() saves through the editor and reads the alternative back
 * from its file, so the checks see what was written. Dialogs opened by a click are handled by
 * ClientTestSupport.whenShown, registered before that click. The last two tests use a computed or
 * uncomputed simulation from ResultsTestSupport to check the results plot dialog.
 */
package hec.rss.client;

import static hec.rss.client.OpsTestSupport.click;
import static hec.rss.client.OpsTestSupport.find;
import static hec.rss.client.ResultsTestSupport.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dData;
import hec.io.Identifier;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReverseWaterAccountYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.YieldAnalysisRuleRef;
import hec.rss.model.YieldAnalysisType;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class YieldAnalysisTabTest extends ClientTestSupport.WindowTest {

	/**
	 * Set by openEditor and used by every editor test; JUnit makes a new test instance for each
	 * test.
	 */
	private AlternativeEditor editor;
	private YieldAnalysisTab tab;

	/** The water account "City" (600 acre-ft at most) in the reservoir's inactive zone, demanding the rule "City". */
	static WaterAccountSet accounts(RssSystem net) {
		ReservoirElement res = net.findReservoir("Res");
		OpSet set = res.getReservoirOp().getActiveOpSet();
		// Zone 2 of the active operation set, whose name the tests check as "Inactive".
		StorageZone inactive = set.getZoneVector().get(2);
		StorageZoneRef ref = new StorageZoneRef(res.getIndex(), set.getIndex(), inactive.getIndex());
		WaterAccount account = new WaterAccount("City", ref);
		account.setIndex(0);
		// The set's first rule, the demand rule named City.
		account.getRuleRefs().add(new YieldAnalysisRuleRef(set.getRules(null).get(0)));
		WaterAccountSet accounts = new WaterAccountSet("Accounts");
		// The same zone reference is listed in the set and held by the account.
		accounts.getResZoneRefs().add(ref);
		accounts.getWaterAccounts().add(account);
		return accounts;
	}

	/** The reverse water-account analysis of "City": storage up to 600 acre-ft, tolerance 60, the demand "City" to satisfy. */
	static ReverseWaterAccountYieldAnalysis reverseAnalysis(RssAlt alt) {
		OpRule city = alt.getSystem().findReservoir("Res").getReservoirOp().getActiveOpSet().getRules(null).get(0);
		ReverseWaterAccountYieldAnalysis analysis = new ReverseWaterAccountYieldAnalysis(alt);
		analysis.setTolerance(new ParamDouble(60, Parameter.PARAMID_STOR));
		analysis.setWaterAccountIndex(0);
		analysis.setMaxIterations(10);
		// Copied into an ArrayList and a HashMap so that the analysis holds modifiable
		// collections, unlike those returned by List.of and Map.of.
		analysis.setRuleRefs(new java.util.ArrayList<>(List.of(new YieldAnalysisRuleRef(city))));
		analysis.setSatisfyMap(new java.util.HashMap<>(Map.of(city.getIndex(), true)));
		AdjustmentOptions2 options = AdjustmentOptions2.createDefault();
		options.setLimitType(ReverseWaterAccountMaxAdjustmentTypes.CONSTANT);
		// A constant limit of 600 acre-ft on the account's storage, the factor that the plot test
		// multiplies by.
		options.setConstantValue(600);
		analysis.setAdjustments(options);
		return analysis;
	}

	/** The editor on the watershed's alternative "Alt" of the network of ResultsTestSupport, with the accounts. */
	private void openEditor() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			ClientWorkspace ws = ClientApp.Workspace();
			// The rss folder may not exist yet in a new watershed, so it is made before files are
			// saved in it.
			File rss = new File(ws.getWorkspacePath(), "rss");
			rss.mkdirs();
			RssSystem net = ResultsTestSupport.network();
			net.setIdentifier(new Identifier(new File(rss, "Net.net").getPath()));
			assertTrue(ws.saveManager("rss", net));
			RssAlt alt = new RssAlt();
			alt.setName("Alt");
			alt.setSystem(net);
			alt.setWaterAccountSet(accounts(net));
			alt.setIdentifier(new Identifier(new File(rss, "Alt.alt").getPath()));
			assertTrue(ws.saveManager("rss", alt));
			// Unloading the alternative makes the editor read it from its file.
			ws.unloadManager("rss", alt.getIdentifier());
			editor = new AlternativeEditor(frame, false);
			editor.fillForm(ws);
		});
		// An empty task makes the events queued by fillForm run before the tab is looked up.
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			tab = find(editor._tabbedPane, YieldAnalysisTab.class);
			editor._tabbedPane.setSelectedComponent(tab);
			assertTrue(editor.isYieldAnalysisSelected());
		});
	}

	private RssAlt saved() {
		assertTrue(editor.saveAlternative());
		RssAlt alt = new RssAlt();
		assertTrue(alt.readFile(editor._selectedAlt.getIdentifier()));
		// Gives the reread alternative the editor's network before the tests inspect it.
		alt.setSystem(editor._selectedAlt.getSystem());
		return alt;
	}

	/** The offered rules follow the filters; the rule selected (once) is saved with its tolerance, and only this analysis. */
	@Test
	void reservoirYieldAnalysisKeepsTheSelectedRules() throws Exception {
		openEditor();
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.RESERVOIR);
			YieldDemandRulePanel demand = find(tab._reservoirPanel, YieldDemandRulePanel.class);
			// The network has one rule, City, so the unfiltered table has one row.
			assertEquals(1, demand._availableTable.getRowCount());
			demand._nameFilterField.setText("zz");
			// filterTable is called explicitly after the text is set; "zz" matches no rule.
			demand.filterTable(demand._nameFilterField);
			assertEquals(0, demand._availableTable.getRowCount());
			demand._nameFilterField.setText("cit");
			demand._ruleTypeRadio.setSelected(true);
			assertTrue(demand._ruleTypeCombo.isEnabled());
			// Limited to the type Downstream Control, the table shows nothing, so City is not of
			// that type.
			demand._ruleTypeCombo.setSelectedItem("Downstream Control");
			assertEquals(0, demand._availableTable.getRowCount());
			demand._allTypesRadio.setSelected(true);
			assertEquals(1, demand._availableTable.getRowCount());
			// Select stays disabled until a row of the available table is selected.
			assertFalse(demand._selectButton.isEnabled());
			demand._availableTable.setRowSelectionInterval(0, 0);
			demand._selectButton.doClick();
			// A second click on the same rule adds no second row.
			demand._selectButton.doClick();
			assertEquals(1, demand._selectedRulesTable.getRowCount());
			demand._selectedRulesTable.setValueAt(new ParamDouble(5, Parameter.PARAMID_FLOW), 0, YieldDemandPanelBase.TOLERANCE_COL);
			RssAlt alt = saved();
			assertEquals("City", alt.getReservoirYieldAnalysis().getYieldAnalysisRuleRefs().get(0).getRuleName());
			assertEquals(5, alt.getReservoirYieldAnalysis().getYieldAnalysisRuleRefs().get(0).getTolerance(), 0);
			// Only the chosen kind of analysis is saved; the reverse reservoir analysis stays
			// null.
			assertNull(alt.getReverseReservoirYieldAnalysis());
			demand._selectedRulesTable.setRowSelectionInterval(0, 0);
			demand._deselectButton.doClick();
			assertEquals(0, demand._selectedRulesTable.getRowCount());
		});
	}

	/** The account's analysis is saved with its account, tolerance, limit and rules; the account's zones are listed. */
	@Test
	void waterAccountYieldAnalysisIsSaved() throws Exception {
		openEditor();
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.WATER_ACCOUNT);
			WaterAccountYieldAnalysisPanel panel = tab._waterAccountPanel;
			assertEquals("City", panel._waterAccountCombo.getSelectedItem().toString());
			assertEquals("Inactive", panel._zoneTable.getValueAt(0, 1));
			panel._toleranceField.setValue(40);
			// The demand variation limit field is enabled only while its check box is on.
			panel._useDemandVarLimitCheck.doClick();
			assertTrue(panel._demandVarLimitFld.isEnabled());
			panel._demandVarLimitFld.setValue(20);
			panel._demPanel._availableTable.setRowSelectionInterval(0, 0);
			panel._demPanel._selectButton.doClick();
			RssAlt alt = saved();
			assertEquals(0, alt.getWaterAccountYieldAnalysis().getWaterAccountIndex());
			assertEquals(40, alt.getWaterAccountYieldAnalysis().getTolerance(), 0);
			assertEquals(20, alt.getWaterAccountYieldAnalysis().getDemandVarLimit());
			assertEquals(1, alt.getWaterAccountYieldAnalysis().getYieldAnalysisRuleRefs().size());
		});
	}

	/** The adjustment options are checked (min not above max) and saved with the reservoir, zone and rules. */
	@Test
	void reverseReservoirAnalysisKeepsItsAdjustmentOptions() throws Exception {
		openEditor();
		// The handler for the options dialog is registered here; the dialog opens with the click
		// on Edit Adjustment Options below.
		ClientTestSupport.whenShown(ReverseReservoirYieldAdjustmentOptionsDialog.class, d -> {
			// The bottom choice is saved as not top of conservation.
			d._bottomRadio.setSelected(true);
			for (int i = 0; i < 2; i++) {
				d._limitTypeCombos[i].setSelectedItem(AdjustmentOptions.LimitType.STORAGE);
			}
			// A minimum of 500 above a maximum of 100 makes isDialogValid fail. The message it
			// shows is closed soon, so the check does not block.
			d._limitFields[0].setValue(500);
			d._limitFields[1].setValue(100);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(d.isDialogValid());
			// A maximum of 900 is above the minimum, so OK is accepted.
			d._limitFields[1].setValue(900);
			d._cmdButtonPanel.doButtonClick(AbstractAlternativeEditor.CMD_OK);
		});
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.REVERSE_RESERVOIR);
			ReverseYieldDemandRulePanel demand = find(tab._reverseReservoirPanel, ReverseYieldDemandRulePanel.class);
			assertEquals("Res", demand._resZoneTable.getValueAt(0, 0).toString());
			// The one rule of the network is already selected for the reverse analysis.
			assertEquals(1, demand._selectedRulesTable.getRowCount());
			click(demand, "Edit Adjustment Options...");
			RssAlt alt = saved();
			AdjustmentOptions options = alt.getReverseReservoirYieldAnalysis().getAdjustmentOptions();
			assertFalse(options.isTopOfConservation());
			assertEquals(AdjustmentOptions.LimitType.STORAGE, options.getMinLimitType());
			assertEquals(500, options.getMinStorageLimit(), 0);
			assertEquals(900, options.getMaxStorageLimit(), 0);
			assertEquals("Res", alt.getReverseReservoirYieldAnalysis().getReservoir().getName());
			assertNull(alt.getReservoirYieldAnalysis());
		});
	}

	/** The account's rules are offered; its adjustment options and the chosen account are saved. */
	@Test
	void reverseWaterAccountAnalysisIsSaved() throws Exception {
		openEditor();
		ClientTestSupport.whenShown(ReverseWaterAccountAdjustmentOptionsDialog.class, d -> {
			AdjustmentOptions2 options = AdjustmentOptions2.createDefault();
			options.setLimitType(ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON);
			// Filling the dialog from the options and calling cmdOkAction accepts them as if OK
			// were clicked.
			d.fillPanel(options);
			d.cmdOkAction();
		});
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.REVERSE_WATER_ACCOUNT);
			ReverseYieldDemandWAccountPanel demand = find(tab._reverseWaterAccountPanel, ReverseYieldDemandWAccountPanel.class);
			assertEquals(1, demand._selectedRulesTable.getRowCount());
			click(demand, "Edit Adjustment Options...");
			RssAlt alt = saved();
			assertEquals(0, alt.getReverseWaterAccountYieldAnalysis().getWaterAccountIndex());
			assertEquals("City", alt.getReverseWaterAccountYieldAnalysis().getYieldAnalysisRuleRefs().get(0).getRuleName());
			assertEquals(ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON, alt.getReverseWaterAccountYieldAnalysis().getAdjustments().getLimitType());
		});
	}

	/** The storage-vs-yield analysis keeps its reservoir and zone; the None kind drops every analysis. */
	@Test
	void storageVsYieldAnalysisIsSavedAndNoneDropsIt() throws Exception {
		openEditor();
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.RESERVOIR_STORAGE_VS_YIELD_ANALYSIS);
			assertEquals("Res", tab._storageVsYieldPanel._resZoneTable.getValueAt(0, 0).toString());
			RssAlt alt = saved();
			assertEquals("Res", alt.getReservoirStorageVsYieldAnalysis().getReservoir().getName());
			assertEquals("Top of Dam", alt.getReservoirStorageVsYieldAnalysis().getStorageZone().getName());
			// Choosing NONE leaves the saved alternative with no analysis of any kind.
			tab._typeCombo.setSelectedItem(YieldAnalysisTab.NONE);
			assertNull(YieldAnalysisTab.getType(saved()));
		});
	}

	/** The storage-vs-yield adjustment options reopen with their exclude period as typed. */
	@Test
	void storageVsYieldExcludePeriodReopensAsTyped() throws Exception {
		openEditor();
		ClientTestSupport.whenShown(ReservoirStorageVsYieldAdjustmentOptionsDialog.class, d -> {
			d._excludeCheck.doClick();
			d._startField.setText("01Jun");
			d._endField.setText("30Sep");
			d.cmdOkAction();
		});
		ClientTestSupport.onEdt(() -> {
			tab._typeCombo.setSelectedItem(YieldAnalysisType.RESERVOIR_STORAGE_VS_YIELD_ANALYSIS);
			click(tab._storageVsYieldPanel, "Edit Adjustment Options...");
		});
		// The reopened dialog's values are captured here and checked after it is cancelled.
		String[] reopened = new String[2];
		// Registered after the first click and before the second, so this handler sees the dialog
		// that the second click opens.
		ClientTestSupport.whenShown(ReservoirStorageVsYieldAdjustmentOptionsDialog.class, d -> {
			reopened[0] = d._startField.getText();
			reopened[1] = d.getAdjustmentOptions().getEnd();
			d._cmdButtonPanel.doButtonClick(AbstractAlternativeEditor.CMD_CANCEL);
		});
		ClientTestSupport.onEdt(() -> {
			click(tab._storageVsYieldPanel, "Edit Adjustment Options...");
			assertEquals("01Jun", reopened[0]);
			// The field shows the start as typed, while the stored end carries a year: "30Sep" is
			// read back as "30Sep2000".
			assertEquals("30Sep2000", reopened[1]);
		});
	}

	/** Zones made inactive withdraw their rules; accounts are made (a used name refused), limited, given rules, renamed; OK keeps them. */
	@Test
	void waterAccountSetEditorEditsTheAccounts() throws Exception {
		openEditor();
		// The handler runs when editWaterAccounts, called below, shows the account set editor.
		ClientTestSupport.whenShown(WaterAccountSetEditor.class, ed -> {
			WaterAccountZonePanel zones = ed._zonePanel;
			assertTrue(zones.getHeight() > 100, "the zones' table is shown");
			assertEquals(Boolean.TRUE, zones._reservoirTable.getValueAt(0, WaterAccountZonePanel.ACTIVE_COL));
			assertEquals("Inactive", zones._reservoirTable.getValueAt(0, WaterAccountZonePanel.ZONE_COL).toString());
			WaterAccountPanel accounts = ed._waterAccountPanel;
			assertEquals(1, accounts._availableTable.getRowCount());
			// With its only zone inactive, City's rule is no longer offered; making the zone
			// active again brings it back.
			toggleActive(zones);
			assertEquals(0, accounts._availableTable.getRowCount());
			toggleActive(zones);
			assertEquals(1, accounts._availableTable.getRowCount());
			accounts.newAccount("Farm");
			// "city" differs from the existing City only in case and is refused. Its message is
			// closed soon, and the tree keeps two accounts: City and Farm.
			ClientTestSupport.closeDialogsSoon();
			accounts.newAccount("city");
			assertEquals(2, accounts._tree.getRoot().getChildCount());
			accounts._percentRadio.setSelected(true);
			accounts._valueField.setValue(40);
			accounts._availableTable.setRowSelectionInterval(0, 0);
			accounts._selectButton.doClick();
			// The selected node is the new account, Farm, which becomes Farms.
			accounts.renameAccount(accounts._tree.getSelectedNode(), "Farms");
			ed.saveForm();
			// Marking the editor accepted before hiding it makes editWaterAccounts return the
			// edited set instead of null.
			ed._canceled = false;
			ed.setVisible(false);
		});
		ClientTestSupport.onEdt(() -> {
			assertTrue(editor.editWaterAccounts() != null);
			assertTrue(editor.isModified());
			WaterAccountSet set = saved().getWaterAccountSet();
			assertEquals(2, set.getWaterAccounts().size());
			// Index 1 is the second account, the one made here.
			WaterAccount farms = set.getWaterAccountSet(1);
			assertEquals("Farms", farms.getName());
			assertTrue(farms.usePercentOfCon());
			assertEquals(40, farms.getPercentOfCon(), 0);
			assertEquals("City", farms.getRuleRefs().get(0).getRuleName());
			assertTrue(set.getResZoneRefs().get(0).isActive());
			// The reverse water-account panel's combo now lists both accounts; if the panel has no
			// components the expression gives 0 and the check fails.
			assertEquals(2, tab._reverseWaterAccountPanel.getComponentCount() > 0
				? find(tab._reverseWaterAccountPanel, rma.swing.RmaJComboBox.class).getItemCount() : 0);
		});
	}

	/** Clicks the active check box of the first reservoir row as its editor. */
	private static void toggleActive(WaterAccountZonePanel zones) {
		// Starts editing the first row's active cell so that its check-box editor exists, then
		// clicks it; each call flips the zone's active state.
		zones._reservoirTable.editCellAt(0, WaterAccountZonePanel.ACTIVE_COL);
		((AbstractButton) zones._reservoirTable.getEditorComponent()).doClick();
	}

	/** The computed reverse water-account analysis' iterations are plotted; a run without results says so. */
	@Test
	void yieldResultsPlotTheIterations() throws Exception {
		ResultsTestSupport sim = new ResultsTestSupport(dir, alt -> {
			alt.setWaterAccountSet(accounts(alt.getSystem()));
			alt.setReverseWaterAccountYieldAnalysis(reverseAnalysis(alt));
		});
		ClientTestSupport.onEdt(() -> {
			sim.mode.openSimulation("Sim 1");
			// Before the compute there are no results, so open shows a message, closed soon, and
			// returns null.
			ClientTestSupport.closeDialogsSoon();
			assertNull(YieldAnalysisResultsPlotDialog.open(sim.frame, sim.mode.getRssRun()));
		});
		sim.compute();
		ClientTestSupport.onEdt(() -> {
			YieldAnalysisResultsPlotDialog dialog = YieldAnalysisResultsPlotDialog.open(sim.frame, sim.mode.getRssRun());
			double[] trial = values(dialog.getPlotpanel(), "Trial Factor");
			assertTrue(trial.length > 2);
			// The first trial factor is 1, and each of the next two is smaller than the one before
			// it.
			assertEquals(1, trial[0], 0);
			assertTrue(trial[2] < trial[1] && trial[1] < trial[0]);
			assertEquals(trial.length, values(dialog.getPlotpanel(), "Minimum Storage").length);
			YieldFlowFactorData factor = new YieldFlowFactorData(
				sim.mode.getRssRun().getAlternative().getReverseWaterAccountYieldAnalysis().getYieldAnalysisData(), true, 600);
			factor.setTrialFactors(false);
			// With trial factors off, each curve point is the 600 acre-ft limit times the trial
			// factor; a factor of 0.8 would give 480.
			assertEquals(600 * trial[2], ((G2dData) factor.getCurveData(0)).getYValues()[2], 1e-9);
		});
	}

	/** A run whose alternative has no yield analysis says so, not that it is to be computed. */
	@Test
	void yieldResultsOfAnAlternativeWithoutAnalysis() throws Exception {
		ResultsTestSupport sim = new ResultsTestSupport(dir);
		Object[] message = new Object[1];
		ClientTestSupport.onEdt(() -> {
			sim.mode.openSimulation("Sim 1");
			// The message dialog is captured and hidden instead of answered, so its text can be
			// checked after the event-thread block.
			OpsTestSupport.answer(JDialog.class, d -> find(d, JOptionPane.class) != null, d -> {
				message[0] = find(d, JOptionPane.class).getMessage();
				d.setVisible(false);
			});
			assertNull(YieldAnalysisResultsPlotDialog.open(sim.frame, sim.mode.getRssRun()));
		});
		assertEquals("The alternative Alt has no yield analysis", message[0]);
	}

}
