/*
 * Drives the water-quality mode of a running RssFrame on a temporary watershed. Each test starts
 * the client with ClientTestSupport.start, turns the WQ mode on and makes it current, then works
 * through the WQ menu, its editors and dialogs. The tests check what the editors show or what they
 * write to disk, often after opening a watershed, which prompts for and performs the save. Swing
 * work runs on the event thread through ClientTestSupport.onEdt. Where a field must own the
 * keyboard focus, the test polls for it off that thread between two onEdt blocks. Dialogs that a
 * step opens are answered by handlers registered before that step.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.clientapp.client.ClientWorkspace;
import hec.clientapp.model.Manager;
import hec.rss.model.RssAlt;
import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.client.WqTsTable;
import hec.rss.wq.client.massinjection.CopyFromSiteDialog;
import hec.rss.wq.client.massinjection.MassInjectionEditor;
import hec.rss.wq.client.metstation.MetStationSetDialog;
import hec.rss.wq.client.observeddataset.ObservedStationSetDialog;
import hec.rss.wq.dataSources.constant.ConstantDataSourcePanel;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.MetData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;
import hec.wqengineimpl.massInjection.WQMassInjectionSiteData;
import hec.wqengineimpl.metstation.WQMetStation;
import hec.wqengineimpl.observed.WQObsStation;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

class WaterQualityModeTest {

	@TempDir
	Path dir;

	/**
	 * Disposes the client after each test, so no frame or workspace carries over into the next.
	 */
	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/** Water quality switched on adds the WQ mode; each item of its WQ menu opens its editor. */
	@Test
	void wqMenuItemsOpenTheirEditors() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			ClientMode mode = frame.getWaterQualityMode();
			assertNotNull(mode);
			frame.setCurrentMode(mode);
			// findMenu looks only at top-level menus and returns null when none has the text,
			// hence the assertNotNull.
			JMenu wq = findMenu(frame.getJMenuBar(), "WQ");
			assertNotNull(wq);
			List<String> opened = new ArrayList<>();
			for (int i = 0; i < wq.getItemCount(); i++) {
				JMenuItem item = wq.getItem(i);
				// Swing returns null for separators, and submenus open no window of their own, so
				// both are skipped.
				if (item == null || item instanceof JMenu) {
					continue;
				}
				// Comparing the visible windows before and after the click isolates the windows
				// that this item opened.
				List<Window> before = visible();
				item.doClick();
				List<Window> after = visible();
				after.removeAll(before);
				assertTrue(!after.isEmpty(), item.getText() + " opened no window");
				opened.add(item.getText());
				// The opened windows are closed before the next item, so that item's difference is
				// not polluted.
				for (Window w : after) {
					w.dispose();
				}
			}
			// The list checks both that each plain item opened a window and the items' order in
			// the WQ menu.
			assertEquals(List.of("Geometry...", "Constituents...", "WQ Parameters...", "Met Data...", "Observed Data...",
				"Boundary Conditions...", "Initial Conditions...", "Mass Injections...", "Dispersion...", "WQ Inputs..."),
				opened);
		});
	}

	/**
	 * A constant injection typed for a site, copied to the other site with Copy Mass
	 * Injection, is kept by OK and written with the set when the workspace changes.
	 */
	@Test
	void massInjectionValuesAreWrittenWithTheSet() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		WQConstituent temperature = new WQConstituent(1, "WaterTemperature", "Water Temperature", WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0);
		WQMassInjectionSite siteB = new WQMassInjectionSite(2, "Site B", "Main", 1050);
		// The manager is made outside the event-thread block so that its identifier can be read
		// after the client has written the file.
		MassInjectionSetManager mi = (MassInjectionSetManager) ClientApp.Workspace().newManager("rss", MassInjectionSetManager.class.getName());
		// A one-element holder lets the event-thread lambda hand the value field to the later
		// focus wait and typing steps.
		RmaJTextField[] value = new RmaJTextField[1];
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			frame.setCurrentMode(frame.getWaterQualityMode());
			ClientWorkspace ws = ClientApp.Workspace();
			ConstituentSetManager cs = (ConstituentSetManager) ws.newManager("rss", ConstituentSetManager.class.getName());
			cs.setSet(new WQConstituentSet("CS1", ""));
			cs.getSet().getConstituentList().add(temperature);
			// The constituent set is saved first, because the mass-injection set refers to it by
			// its index.
			assertTrue(ws.saveManager("rss", cs));
			// The sites go into the mode's own site list, and that same list object becomes the
			// set's site list.
			List<WQMassInjectionSite> sites = frame.getWaterQualityMode().getMassInjectionManager().getMassInjectionSites();
			sites.addAll(List.of(new WQMassInjectionSite(1, "Site A", "Main", 1100), siteB));
			mi.setSet(new WQMassInjectionSet());
			mi.getSet().setMassInjectionSiteList(sites);
			mi.setName("MI1");
			mi.setConstituentSetId(cs.getIndex());
			// Saved under rss/wq as MI1.massInjection, which is the file that is read back at the
			// end.
			assertTrue(ws.saveManagerAs("rss", mi, ws.getManagerIdentifier("rss/wq", MassInjectionSetManager.class.getName(), "MI1", ".massInjection")));
			OpsTestSupport.click(findMenu(frame.getJMenuBar(), "WQ").getPopupMenu(), "Mass Injections...");
			MassInjectionEditor editor = OpsTestSupport.showing(MassInjectionEditor.class, e -> true);
			JTree tree = OpsTestSupport.find(editor.getContentPane(), JTree.class);
			tree.setSelectionRow(2); // Site A > Water Temperature
			DataEditorPanel sources = OpsTestSupport.find(editor.getContentPane(), DataEditorPanel.class);
			// Choosing the constant data source shows the ConstantDataSourcePanel, whose text
			// field holds the value.
			sources.setSelectedDataSourceName(new ConstantData().getName());
			value[0] = OpsTestSupport.find(OpsTestSupport.find(sources, ConstantDataSourcePanel.class), RmaJTextField.class);
			value[0].requestFocusInWindow();
		});
		// Focus arrives asynchronously, so the test waits off the event thread for up to 100 × 50
		// ms = 5 seconds.
		for (int i = 0; i < 100 && !value[0].isFocusOwner(); i++) {
			Thread.sleep(50);
		}
		ClientTestSupport.onEdt(() -> {
			value[0].setText("21.5"); // typed: the field has the focus
			MassInjectionEditor editor = OpsTestSupport.showing(MassInjectionEditor.class, e -> true);
			// With row 3, Site B, selected, Copy Mass Injection copies to it. Its dialog is
			// answered with OK before the button is clicked.
			OpsTestSupport.find(editor.getContentPane(), JTree.class).setSelectionRow(3); // Site B
			OpsTestSupport.answer(CopyFromSiteDialog.class, d -> OpsTestSupport.click(d, "OK"));
			OpsTestSupport.click(editor.getContentPane(), "Copy Mass Injection...");
			// OK on the editor keeps the edits in memory; nothing is written yet.
			OpsTestSupport.click(editor, "OK");
			// Any dialog that holds an option pane, here the save prompt raised by opening the
			// watershed, is answered Yes.
			OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JOptionPane.class) != null,
				d -> OpsTestSupport.find(d, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
			((RSS) ClientApp.app()).openWatershed(dir.resolve("Basin").toString());
		});
		// A fresh manager reads the file from disk, so the check sees what was written, not the
		// in-memory set.
		MassInjectionSetManager written = new MassInjectionSetManager();
		assertTrue(written.readFile(mi.getIdentifier()));
		WQMassInjectionSiteData siteData = (WQMassInjectionSiteData) written.getSet().getMassInjectionSiteData(siteB);
		// Site B holds the 21.5 that was typed for Site A, which shows the copy was saved.
		assertEquals(21.5, ((ConstantData) siteData.getMassInjectionConstituentData(temperature).getSelectedDataSource()).getConstantValue());
	}

	/** A value typed for one site is kept when another site is deleted while the editor is open. */
	@Test
	void typedInjectionIsKeptWhenAnotherSiteIsDeleted() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		WQConstituent temperature = new WQConstituent(1, "WaterTemperature", "Water Temperature", WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0);
		WQMassInjectionSite siteA = new WQMassInjectionSite(1, "Site A", "Main", 1100);
		WQMassInjectionSite siteB = new WQMassInjectionSite(2, "Site B", "Main", 1050);
		MassInjectionSetManager mi = (MassInjectionSetManager) ClientApp.Workspace().newManager("rss", MassInjectionSetManager.class.getName());
		RmaJTextField[] value = new RmaJTextField[1];
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			frame.setCurrentMode(frame.getWaterQualityMode());
			ClientWorkspace ws = ClientApp.Workspace();
			ConstituentSetManager cs = (ConstituentSetManager) ws.newManager("rss", ConstituentSetManager.class.getName());
			cs.setSet(new WQConstituentSet("CS1", ""));
			cs.getSet().getConstituentList().add(temperature);
			assertTrue(ws.saveManager("rss", cs));
			frame.getWaterQualityMode().getMassInjectionManager().getMassInjectionSites().addAll(List.of(siteA, siteB));
			mi.setSet(new WQMassInjectionSet());
			// The set gets its own copy of the two sites, separate from the mode's list that is
			// also filled above.
			mi.getSet().setMassInjectionSiteList(new ArrayList<>(List.of(siteA, siteB)));
			mi.setName("MI1");
			mi.setConstituentSetId(cs.getIndex());
			assertTrue(ws.saveManagerAs("rss", mi, ws.getManagerIdentifier("rss/wq", MassInjectionSetManager.class.getName(), "MI1", ".massInjection")));
			OpsTestSupport.click(findMenu(frame.getJMenuBar(), "WQ").getPopupMenu(), "Mass Injections...");
			MassInjectionEditor editor = OpsTestSupport.showing(MassInjectionEditor.class, e -> true);
			OpsTestSupport.find(editor.getContentPane(), JTree.class).setSelectionRow(2); // Site A > Water Temperature
			DataEditorPanel sources = OpsTestSupport.find(editor.getContentPane(), DataEditorPanel.class);
			sources.setSelectedDataSourceName(new ConstantData().getName());
			value[0] = OpsTestSupport.find(OpsTestSupport.find(sources, ConstantDataSourcePanel.class), RmaJTextField.class);
			value[0].requestFocusInWindow();
		});
		for (int i = 0; i < 100 && !value[0].isFocusOwner(); i++) {
			Thread.sleep(50);
		}
		ClientTestSupport.onEdt(() -> {
			value[0].setText("21.5");
			MassInjectionEditor editor = OpsTestSupport.showing(MassInjectionEditor.class, e -> true);
			editor.removeMassInjectionSite(siteB); // as the site's Delete on the map does
			OpsTestSupport.click(editor, "OK");
			OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JOptionPane.class) != null,
				d -> OpsTestSupport.find(d, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
			((RSS) ClientApp.app()).openWatershed(dir.resolve("Basin").toString());
		});
		MassInjectionSetManager written = new MassInjectionSetManager();
		assertTrue(written.readFile(mi.getIdentifier()));
		// Site A, the site that was not deleted, still holds the typed constant.
		WQMassInjectionSiteData siteData = (WQMassInjectionSiteData) written.getSet().getMassInjectionSiteData(siteA);
		assertEquals(21.5, ((ConstantData) siteData.getMassInjectionConstituentData(temperature).getSelectedDataSource()).getConstantValue());
	}

	/**
	 * WQ Inputs lists the records of the alternative's WQ input data set (named in its file);
	 * Delete Variant takes the chosen variant out of the alternative and its file.
	 */
	@Test
	void wqInputsListTheAlternativesRecordsAndDeleteAVariant() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		Path inputs = dir.resolve("Basin/Alt.wqinput");
		// A WQ input file named Alt with a single record for the station Met A.
		Files.writeString(inputs, "Name=Alt\nRecord=Met A\tTEMP-AIR\t-1\t\t\tmet.dss\t/A/MET A/TEMP-AIR//1HOUR//\tMet A\n");
		Path[] altFile = new Path[1];
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			frame.setCurrentMode(frame.getWaterQualityMode());
			ClientWorkspace ws = ClientApp.Workspace();
			// The alternative is saved and then unloaded, so the client reads it back from its
			// file, including the two keys appended below.
			RssAlt alt = (RssAlt) ws.newManager("rss", RssAlt.class.getName());
			alt.setName("Alt");
			alt.setIdentifier(ws.getManagerIdentifier("rss", RssAlt.class.getName(), "Alt", "alt"));
			assertTrue(ws.saveManager("rss", alt));
			ws.unloadManager("rss", alt.getIdentifier());
			altFile[0] = Path.of(alt.getIdentifier().getPath());
			// Appends the input data set path and one variant, Forecast, that points at the same
			// file.
			Files.writeString(altFile[0],
				"InputWQTS=" + inputs + "\nInputWQTSVariant=Forecast|" + inputs + "\n", StandardOpenOption.APPEND);
			OpsTestSupport.click(findMenu(frame.getJMenuBar(), "WQ").getPopupMenu(), "WQ Inputs...");
			WqTsTable table = OpsTestSupport.showing(WqTsTable.class, w -> true);
			OpsTestSupport.find(table.getContentPane(), JComboBox.class).setSelectedIndex(0); // Alt
		});
		// A separate event-thread task, which runs after the one that selected Alt.
		ClientTestSupport.onEdt(() -> {
			WqTsTable table = OpsTestSupport.showing(WqTsTable.class, w -> true);
			RmaJTable records = OpsTestSupport.find(table.getContentPane(), RmaJTable.class);
			assertEquals(1, records.getRowCount());
			// Column 1 shows the kind of the one record read from the file, Met Data.
			assertEquals("Met Data", records.getValueAt(0, 1));
			// The variants combo is the combo with two items; after Delete Variant it has one.
			JComboBox<?> variants = OpsTestSupport.find(table.getContentPane(), JComboBox.class, c -> c.getItemCount() == 2);
			variants.setSelectedIndex(1);
			OpsTestSupport.answerOption(null);
			OpsTestSupport.click(table.getContentPane(), "Delete Variant");
			assertEquals(1, variants.getItemCount());
		});
		// The variant key is gone from the alternative's file itself, not only from the combo.
		assertFalse(Files.readString(altFile[0]).contains("InputWQTSVariant"));
	}

	/**
	 * Observed Data... > Station Mappings > Fill with Nearest maps a station on the stream
	 * "Main" at station 1050 to the network's element nearest it there, "Reach 1" (1100 to 1000), and
	 * one on "Trib" (flowing into Main at 1020) at 80 to Reach 1 too, 110 away, not J0 (at 1100), 160.
	 */
	@Test
	void fillWithNearestMapsAStationToTheNearestElementOnItsStream() throws Exception {
		Path basin = dir.resolve("Basin");
		// The workspace, its temperature set and the observed set are written before the client
		// starts, so the client reads them at start.
		WqTestWorkspace ws = new WqTestWorkspace(basin);
		ws.temperatureSet();
		ObsDatasetManager obs = (ObsDatasetManager) ws.workspace.newManager("rss", ObsDatasetManager.class.getName());
		obs.setName("Obs1");
		WQObsStation station = new WQObsStation();
		station.setName("Gage");
		station.setActive(true);
		station.setStreamName("Main");
		// Station 1050 on Main, the value the nearest-element search starts from.
		station.setStreamStation(1050);
		obs.getObsStationSet().addStation(station);
		WQObsStation trib = new WQObsStation();
		trib.setName("Trib Gage");
		trib.setActive(true);
		trib.setStreamName("Trib");
		trib.setStreamStation(80);
		obs.getObsStationSet().addStation(trib);
		ws.save(obs);
		ws.workspace.saveWorkspace();
		// The stream alignment file defines Main and Trib, whose positions the mapping is measured
		// against.
		Files.writeString(basin.resolve("stream.align"), "Name=Streams\nStream=0|Main|1000|1200|-1|0\nPoint=0|200\nPoint=0|0\n"
				+ "Stream=1|Trib|0|100|0|20\nPoint=100|20\nPoint=0|20\n");
		RssFrame frame = ClientTestSupport.start(basin);
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			frame.setCurrentMode(frame.getWaterQualityMode());
			OpsTestSupport.click(findMenu(frame.getJMenuBar(), "WQ").getPopupMenu(), "Observed Data...");
			ObservedStationSetDialog dialog = OpsTestSupport.showing(ObservedStationSetDialog.class, d -> true);
			OpsTestSupport.click(dialog, "Fill with Nearest");
			// The mappings table is the one with three columns and a blank third header.
			RmaJTable table = OpsTestSupport.find(dialog, RmaJTable.class, t -> t.getColumnCount() == 3 && t.getColumnName(2).isEmpty());
			// Rows follow the order the stations were added: row 0 is Gage on Main, row 1 is Trib
			// Gage on Trib.
			assertEquals("Reach 1", table.getValueAt(0, 1));
			assertEquals("Reach 1", table.getValueAt(1, 1));
		});
	}

	/**
	 * A geometry made while another client has the watershed open is still in the WQ mode's
	 * geometry list at the next start after that client ended (its end writes the watershed's list).
	 */
	@Test
	void geometryIsListedAtTheNextStartAfterAnotherClientOnTheWatershedEnded() throws Exception {
		Path basin = dir.resolve("Basin");
		ClientTestSupport.start(basin);
		// A second workspace opened on the same watershed stands for another client that still has
		// it open.
		ClientWorkspace other = ClientWorkspace.open(basin.toString());
		ClientTestSupport.onEdt(() -> {
			ClientWorkspace ws = ClientApp.Workspace();
			Manager geo = ws.newManager("rss", WqGeometry.class.getName());
			geo.setName("Geo1");
			assertTrue(ws.saveManagerAs("rss", geo,
				ws.getManagerIdentifier("rss/wq/geometry", WqGeometry.class.getName(), "Geo1", ".geometry")));
		});
		// The other client ends by saving its workspace, which writes the watershed's list after
		// the geometry was saved.
		other.saveWorkspace();
		RssFrame frame = ClientTestSupport.start(basin);
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			frame.setCurrentMode(frame.getWaterQualityMode());
			// The geometry list is searched among every combo box of the frame, since comboItems
			// walks all nested containers.
			assertTrue(comboItems(frame.getContentPane()).contains("Geo1"));
		});
	}

	/**
	 * Before another watershed is opened, the WQ mode saves its modified sets: a met set
	 * whose Air Temperature was set to Constant 15.5 and applied in WQ > Met Data... (once the user
	 * says so) and the site list given a site as the mass-injection map tool gives one.
	 */
	@Test
	void modifiedWqSetsAreSavedBeforeAnotherWatershedIsOpened() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			frame.setHasWaterQualityMode(true);
			WaterQualityMode mode = frame.getWaterQualityMode();
			frame.setCurrentMode(mode);
			ClientWorkspace ws = ClientApp.Workspace();
			MetData met = (MetData) ws.newManager("rss", MetData.class.getName());
			met.setName("Met1");
			WQMetStation station = new WQMetStation();
			station.setName("Met A");
			station.setActive(true);
			met.getMetStationSet().getStations().add(station);
			// The met set is saved once, unchanged, so that the test can tell whether the later
			// edit is written.
			assertTrue(ws.saveManagerAs("rss", met, ws.getManagerIdentifier("rss/wq", MetData.class.getName(), "Met1", ".met")));
			OpsTestSupport.click(findMenu(frame.getJMenuBar(), "WQ").getPopupMenu(), "Met Data...");
			MetStationSetDialog dialog = OpsTestSupport.showing(MetStationSetDialog.class, d -> true);
			JTree tree = OpsTestSupport.find(dialog, JTree.class);
			Object root = tree.getModel().getRoot();
			Object metA = tree.getModel().getChild(root, 0);
			// Selects the first child of the first station, Met A, which holds its Air Temperature
			// data.
			tree.setSelectionPath(new TreePath(new Object[] {root, metA, tree.getModel().getChild(metA, 0)}));
			OpsTestSupport.find(dialog, DataEditorPanel.class).setSelectedDataSourceName("Constant");
			ConstantDataSourcePanel constant = OpsTestSupport.find(dialog, ConstantDataSourcePanel.class, Component::isShowing);
			// The constant's value field is found as the right-aligned text field inside the
			// showing ConstantDataSourcePanel.
			OpsTestSupport.find(constant, RmaJTextField.class, f -> f.getHorizontalAlignment() == JTextField.RIGHT).setText("15.5");
			constant.setModified(true); // as the user's typing marks it
			OpsTestSupport.click(dialog, "Apply");
			// The site is added straight to the mode's site list, as the map tool does. The
			// manager must be marked modified, or nothing is written for it.
			mode.getMassInjectionMgr().getMassInjectionSites().add(new WQMassInjectionSite(1, "Site A", "Upper", 10.0));
			mode.getMassInjectionMgr().setModified(true);
			OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JOptionPane.class) != null,
				d -> OpsTestSupport.find(d, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
			((RSS) ClientApp.app()).openWatershed(dir.resolve("Other").toString());
		});
		Path wq = dir.resolve("Basin/rss/wq");
		assertTrue(Files.readString(wq.resolve("Met1.met")).contains("\"selectedDataSourceName\":\"Constant\""));
		assertTrue(Files.readString(wq.resolve("massInjectionSites.massInject")).contains("Site A"));
	}

	/**
	 * Collects the items of every combo box under the container, depth first. Items are turned to
	 * text with String.valueOf, so a null item reads "null". A combo box's own children are not
	 * searched.
	 */
	private static List<String> comboItems(Container container) {
		List<String> items = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (c instanceof JComboBox<?> combo) {
				for (int i = 0; i < combo.getItemCount(); i++) {
					items.add(String.valueOf(combo.getItemAt(i)));
				}
			} else if (c instanceof Container inner) {
				items.addAll(comboItems(inner));
			}
		}
		return items;
	}

	/**
	 * A snapshot of the windows that are visible at the call; later calls return new lists.
	 */
	private static List<Window> visible() {
		return Arrays.stream(Window.getWindows()).filter(Window::isVisible).collect(Collectors.toList());
	}

	/**
	 * Returns the first top-level menu whose text matches exactly, or null. Submenus are not
	 * searched.
	 */
	private static JMenu findMenu(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i) != null && text.equals(bar.getMenu(i).getText())) {
				return bar.getMenu(i);
			}
		}
		return null;
	}
}
