/*
 * Tests the import-network wizard and its assign panel, with all Swing work on the event dispatch
 * thread. The first test starts a client under a temporary directory and saves a "Source" network
 * holding a described reach. It then makes a "Target" network with a reach of the same name and
 * walks the wizard with its "Next >" button. At the end it checks that importing copies the source
 * description onto the target reach. The second test builds two reservoirs directly and checks how
 * the assign table presets each dam and outlet row.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientWorkspace;
import hec.lang.NamedType;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportNetworkDialogTest {

	/**
	 * JUnit gives each test a fresh directory, so the "src" folder and the "Basin" client made
	 * under it never carry over between tests.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		ClientTestSupport.dispose();
	}

	/**
	 * Searches depth first in getComponents order and returns the first button whose text matches
	 * exactly, or null if there is none; since a button is itself a Container, a button that does
	 * not match is searched too.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Both networks get a reach named "Reach 1", so the assign step can pair them by name; only
	 * the description differs.
	 */
	private static ReachElement reach(RssSystem system, String description) {
		ReachElement reach = new ReachElement(system, system.nextElementIndex());
		reach.setName("Reach 1");
		reach.setDescription(description);
		system.addElement(reach);
		return reach;
	}

	/** Import element properties: elements, watershed (folders that are no watershed not listed), network, assign (by name), resolve, import. */
	@Test
	void importsTheReachOfTheSameNameFromAnotherNetwork() throws Exception {
		// A folder that is not a watershed; the single workspace row asserted at the watershed
		// step shows it is not listed.
		dir.resolve("src").toFile().mkdir();
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		RSimNetworkMode mode = frame.getNetworkMode();
		ClientTestSupport.onEdt(() -> {
			frame.setCurrentMode(mode);
			assertTrue(mode.newNetwork("Source", ""));
			reach(mode.currentSystem, "from the source");
			ClientWorkspace ws = ClientApp.Workspace();
			// The source network has to be saved in the workspace, or the network step would have
			// nothing to offer.
			assertTrue(ws.saveManager("rss", mode.currentSystem));
			assertTrue(mode.setLocked(false));
			assertTrue(mode.newNetwork("Target", ""));
			RssSystem target = mode.currentSystem;
			ReachElement targetReach = reach(target, "");

			ImportNetworkDialog dlg = new ImportNetworkDialog(frame, false);
			dlg.setNetwork(target);
			// Only the target reach is selected, so the assign step's import list holds exactly
			// one entry.
			dlg._selectElementsPanel.setSelectedElements(new NamedType[] {targetReach});
			AbstractButton next = button(dlg, "Next >");
			next.doClick(); // to the watershed step: the client's own watershed and workspace are preset
			assertEquals(1, dlg._selectWatershedPanel._workspaceTable.getRowCount());
			next.doClick(); // to the network step
			// No row order is assumed: the Source row is found by the text in its first column.
			for (int i = 0; i < dlg._selectNetworkPanel._managerTable.getRowCount(); i++) {
				if ("Source".equals(dlg._selectNetworkPanel._managerTable.getValueAt(i, 0).toString())) {
					dlg._selectNetworkPanel._managerTable.updateSelection(i, 0, false, false);
				}
			}
			next.doClick(); // to the assign step
			assertEquals(1, dlg._assignElementsPanel.getImportList().size());
			next.doClick(); // to the resolve step
			next.doClick(); // to the summary
			// After the assign and resolve steps, the summary is step 6.
			assertEquals(6, dlg.getCurrentStep());
			// Armed before importElements, so that any dialog the import shows is dismissed and
			// the call on the event dispatch thread returns.
			ClientTestSupport.closeDialogsSoon();
			dlg.importElements();
			// The import changes the existing target reach object in place, so the test's own
			// reference sees the copied description.
			assertEquals("from the source", targetReach.getDescription());
		});
	}

	/** A reservoir "Res" with a second dam and the diverted outlets of the names. */
	private static ReservoirElement reservoir(RssSystem system, boolean secondDam, String... outlets) {
		ReservoirElement res = new ReservoirElement(system, system.nextElementIndex());
		res.setName("Res");
		system.addElement(res);
		// Called after addElement; it gives the reservoir its default children, including the
		// single dam that the test reads back from the source.
		res.buildDefaultElements();
		if (secondDam) {
			ReservoirDamElement dam = new ReservoirDamElement(system, system.nextElementIndex());
			dam.setName("Dam 2");
			res.addChildElement(dam);
		}
		for (String name : outlets) {
			DivertedOutletElement outlet = new DivertedOutletElement(system, system.nextElementIndex());
			outlet.setName(name);
			res.addChildElement(outlet);
		}
		return res;
	}

	/** Every dam and diverted outlet row of a reservoir whose source has one of each is preset to it, among one blank. */
	@Test
	void eachDamAndOutletRowIsPresetToTheSourcesOnlyOne() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssSystem source = new RssSystem();
			ReservoirElement from = reservoir(source, false, "Div");
			// The source reservoir has its default dam and one outlet "Div"; the target adds "Dam
			// 2" and two differently named outlets, so presetting cannot depend on matching names.
			ReservoirElement into = reservoir(new RssSystem(), true, "Div A", "Div B");
			AssignNetworkElementsPanel panel = new AssignNetworkElementsPanel();
			panel.setSelectedElements(new NamedType[] {into});
			panel.setImportFromNetwork(source);
			Object dam = from.getElementsByClass(ReservoirDamElement.class, null).get(0);
			Object div = from.getElementsByClass(DivertedOutletElement.class, null).get(0);
			int rows = 0;
			// Starts at 1 to skip the reservoir's own row; column 2 holds the source element
			// chosen for each part row.
			for (int i = 1; i < panel._networkTable.getRowCount(); i++) {
				Element part = ((NetworkRow) panel._networkTable.getValueAt(i, 0)).element;
				// Each dam row must point at the source's only dam and each outlet row at its only
				// outlet; the part's name is the failure message.
				assertEquals(part instanceof ReservoirDamElement ? dam : div, panel._networkTable.getValueAt(i, 2), part.getName());
				rows++;
			}
			// Four part rows: the default dam, Dam 2, Div A and Div B.
			assertEquals(4, rows);
		});
	}
}
