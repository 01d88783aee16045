package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.TSDataSet;
import hec.io.Identifier;
import hec.model.TSRecord;
import hec.rss.model.FunctionFactory;
import hec.rss.model.HotstartOptions;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.TimeStepUtil;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.wq.client.AltWqComputeOptionsPanel;
import hec.rss.wq.model.WqGeometry;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlternativeEditorTest {

	@TempDir
	Path dir;
	private AlternativeEditor editor;
	/** what the editor's name dialog answers */
	private String[] answer;

	/** A watershed with the network "Net" (a junction with the local inflow "Local") and the alternative "Alt" of it, open in the editor. */
	@BeforeEach
	void editor() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			RSimNetworkMode mode = frame.getNetworkMode();
			assertTrue(mode.newNetwork("Net", ""));
			RssSystem net = mode.currentSystem;
			JunctionElement junction = new JunctionElement(net, net.nextElementIndex());
			junction.setName("J1");
			net.addElement(junction);
			junction.setFunction(FunctionFactory.newFunction(junction, "Junction"));
			junction.addLocalFlow("Local");
			net.updateTSProxyList();
			assertTrue(mode.saveNetwork());
			ClientWorkspace ws = ClientApp.Workspace();
			RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
			alt.setName("Alt");
			alt.setSystem(net);
			alt.setIdentifier(ws.getManagerIdentifier("rss", RssAlt.class.getName(), "Alt", "alt"));
			assertTrue(ws.saveManager("rss", alt));
			ws.unloadManager("rss", alt.getIdentifier());
			editor = new AlternativeEditor(frame, false) {
				@Override
				protected String[] askNameAndDescription(String title, String name, String description, java.util.List<String> taken) {
					return answer;
				}
			};
			editor.fillForm(ws);
		});
		// the first row is selected, then the run options are loaded, on the event queue
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> { });
	}

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	private static RssAlt readAlt(Identifier id) {
		RssAlt alt = new RssAlt();
		assertTrue(alt.readFile(id));
		return alt;
	}

	/** The alternative is listed with its network; run options and time step edited are saved and shown again. */
	@Test
	void runOptionsAreSavedAndShownAgain() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertEquals("Alt", editor._selectedAlt.getName());
			assertEquals("Net", editor.alternativeTable.getValueAt(0, AbstractAlternativeEditor.NETWORK_COL));
			assertFalse(editor.isModified());
			editor._runOptionPanel._computeUnreg.doClick();
			editor._runOptionPanel._computeInstFlows.doClick();
			editor._runOptionPanel._logLevel.setSelectedIndex(6);
			editor.getRunControlPanel()._timeStepCombo.setSelectedItem(TimeStepUtil.TIME_STEP_6HOUR);
			assertTrue(editor.isModified());
			assertTrue(editor.saveAlternative());
			assertFalse(editor.isModified());
			RssAlt saved = readAlt(editor._selectedAlt.getIdentifier());
			assertTrue(saved.getComputeUnReg());
			assertEquals(2, saved.getFlowComputeType());
			assertEquals(7, saved.getLogLevel());
			assertEquals(6, saved.getTimeStep());
			assertEquals(2, saved.getTimeStepIncrement());
			editor.fillForm(ClientApp.Workspace());
		});
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			assertTrue(editor._runOptionPanel._computeUnreg.isSelected());
			assertTrue(editor._runOptionPanel._computeInstFlows.isSelected());
			assertEquals(6, editor._runOptionPanel._logLevel.getSelectedIndex());
			assertFalse(editor.isModified());
		});
	}

	/**
	 * The Hotstart tab is edited while the alternative does not start from a hotstart (a first
	 * run saves the state the next starts from); a save interval that is not a whole number is refused.
	 */
	@Test
	void hotstartSaveIsSetWithoutStartingFromOne() throws Exception {
		ClientTestSupport.onEdt(() -> {
			int tab = editor._tabbedPane.indexOfTab("Hotstart");
			assertFalse(editor._runOptionPanel._useHotstartCheck.isSelected());
			assertTrue(editor._tabbedPane.isEnabledAt(tab));
			AltHotstartPanel hotstart = (AltHotstartPanel) editor._tabbedPane.getComponentAt(tab);
			hotstart._saveAtIntervalCheck.doClick();
			hotstart._intervalField.setText("abc");
			ClientTestSupport.closeDialogsSoon();
			assertFalse(editor.saveAlternative());
			hotstart._intervalField.setText("6");
			assertTrue(editor.saveAlternative());
			HotstartOptions saved = readAlt(editor._selectedAlt.getIdentifier()).getHotstartOptions();
			assertTrue(saved.isSaveEnabled() && !saved.isEnabled());
			assertEquals(6, saved.getSaveInterval());
		});
	}

	/**
	 * With the watershed's water quality on, the editor shows the WQ tab, and the alternative
	 * saved with it runs water quality on the WQ geometry of its network.
	 */
	@Test
	void alternativeSavedWithTheWqTabRunsWaterQuality() throws Exception {
		ClientTestSupport.onEdt(() -> {
			ClientWorkspace ws = ClientApp.Workspace();
			RssSystem net = (RssSystem) ws.getManagerProxyList("rss", RssSystem.class.getName()).get(0).loadManager(null, null);
			WqGeometry geometry = (WqGeometry) ws.newManager("rss", WqGeometry.class.getName());
			geometry.setName("Geo");
			geometry.setNetworkId(net.getIndex());
			assertTrue(ws.saveManager("rss", geometry));
			RssAdvancedOptions advanced = RSS.rssWorkspace().getRssAdvancedOptions();
			advanced.setHasWaterQuality(true);
			RSS.rssWorkspace().setRssAdvancedOptions(advanced);
			editor.fillForm(ws);
		});
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			assertEquals(AltWqComputeOptionsPanel.class, editor._panels.get(editor._panels.size() - 1).getClass());
			assertTrue(editor.saveAlternative());
			ClientWorkspace ws = ClientApp.Workspace();
			ws.unloadManager("rss", editor._selectedAlt.getIdentifier());
			RssAlt saved = (RssAlt) ws.openManager("rss", editor._selectedAlt.getIdentifier());
			assertTrue(saved.getWaterQualityOptions().shouldRunWq());
			assertEquals("Geo", saved.getWaterQualityOptions().getWqGeometry(saved).getName());
		});
	}

	/** Save As keeps the alternative and lists the copy, with the form's values, under the new name; the name dialog refuses a taken name. */
	@Test
	void saveAsListsACopy() throws Exception {
		ClientTestSupport.onEdt(() -> {
			editor._runOptionPanel._computeHoldouts.doClick();
			answer = new String[] {"Alt 2", "copy"};
			editor.saveAsAction();
		});
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			assertEquals(2, editor.alternativeTable.getRowCount());
			assertEquals("Alt 2", editor._selectedAlt.getName());
			assertTrue(readAlt(editor._selectedAlt.getIdentifier()).getComputeHoldout());
			int row = editor.findRow("Alt");
			assertFalse(readAlt(ClientApp.Workspace().getManagerProxyList("rss", RssAlt.class.getName()).get(row).getId())
				.getComputeHoldout());
			AbstractAlternativeEditor.SaveAsDialog dlg = new AbstractAlternativeEditor.SaveAsDialog(editor, "Save As", java.util.List.of("Alt"));
			dlg._nameField.setText("Alt");
			ClientTestSupport.closeDialogsSoon();
			dlg.okWindow();
			assertTrue(dlg._canceled);
			dlg._nameField.setText("Alt 3");
			dlg.okWindow();
			assertFalse(dlg._canceled);
		});
	}

	/** The network's input series are listed; the record mapped to one is written to the alternative's input data set. */
	@Test
	void timeSeriesMappingIsSavedInTheInputDataSet() throws Exception {
		ClientTestSupport.onEdt(() -> {
			AltTimeSeriesPanel panel = (AltTimeSeriesPanel) ((AltTimeSeriesContainerPanel) editor._tabbedPane.getComponentAt(3))
				._tabbedPane.getComponentAt(0);
			assertEquals(1, panel.timeSeriesTable.getRowCount());
			String[] row = {"in.dss", "A", "J1", "FLOW-LOCAL", "1HOUR", "OBS"};
			for (int i = 0; i < row.length; i++) {
				panel.timeSeriesTable.setValueAt(row[i], 0, AbstractTimeSeriesPanel.DSS_FILE_COL + i);
			}
			assertEquals("/A/J1/FLOW-LOCAL//1HOUR/OBS/", panel.getDssPath(0));
			assertTrue(editor.isModified());
			assertTrue(editor.saveAlternative());
			RssAlt saved = readAlt(editor._selectedAlt.getIdentifier());
			TSDataSet input = new TSDataSet();
			assertTrue(input.readFile(new Identifier(saved.getInputTSPath())));
			TSRecord record = input.getTSRecords().get(0);
			assertEquals("in.dss", record.getDSSFilename());
			assertEquals("/A/J1/FLOW-LOCAL//1HOUR/OBS/", record.getDSSPathname());
		});
	}

	/** The client started on a watershed path with ".." in it finds the alternative's network (listed, selected, loaded). */
	@Test
	void networkIsFoundOnAWatershedPathWithDots() throws Exception {
		ClientTestSupport.dispose();
		RssFrame frame = ClientTestSupport.start(java.nio.file.Files.createDirectories(dir.resolve("wd")).resolve("../Basin"));
		ClientTestSupport.onEdt(() -> editor = frame.getNetworkMode().displayAlternativeEditor());
		ClientTestSupport.onEdt(() -> { });
		ClientTestSupport.onEdt(() -> {
			assertEquals("Net", editor.alternativeTable.getValueAt(0, AbstractAlternativeEditor.NETWORK_COL));
			assertEquals("Net", editor._selectedAlt.getSystem().getName());
		});
	}

	/** A multiplier entered for the local inflow is kept by the alternative; a negative one is refused; the products show it. */
	@Test
	void inflowMultipliersAreCheckedAndKept() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssAlt alt = editor._selectedAlt;
			RssSystem net = alt.getSystem();
			JunctionElement j1 = net.findJunction("J1");
			InflowMultiplierEditor multipliers = new InflowMultiplierEditor(editor, alt, net);
			assertFalse(multipliers._useInflowCheck.isSelected());
			multipliers._useInflowCheck.doClick();
			multipliers._eachRadio.doClick();
			multipliers._table.setValueAt("-1", 0, InflowMultiplierEditor.MULTIPLIER_COL);
			ClientTestSupport.closeDialogsSoon();
			assertFalse(multipliers.userEnteredValues());
			multipliers._table.setValueAt("0.5", 0, InflowMultiplierEditor.MULTIPLIER_COL);
			multipliers.showProductsAction();
			assertEquals(0.5, multipliers._productsWindow._productsTable.getValueAt(0, 4));
			assertTrue(multipliers.userEnteredValues());
			assertEquals(0.5, alt.getLocationInflowFactor(j1, "Local"));
			multipliers.restoreDefaultsAction();
			assertTrue(multipliers.userEnteredValues());
			assertEquals(1.0, alt.getLocationInflowFactor(j1, "Local"));
		});
	}
}
