/*
 * Checks that the simulation mode's compute options page and the Tools ▸ Options dialog store
 * options in the client workspace, and that the rate-of-change editor changes its options only
 * when they are accepted. Each test starts a client on a basin under a new temporary directory,
 * works the Swing widgets on the event thread through ClientTestSupport.onEdt, and reads the
 * stored values back through a new RssRmiWorkspace. The after-each hook disposes the client, so no
 * test sees another's windows or options.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaJIntegerField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComputeOptionsTest {

	/**
	 * JUnit gives every test its own directory, so options saved by one test never reach the next.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		// Runs after failed tests too, so a dialog left open by a failing assertion does not leak
		// into the next test.
		ClientTestSupport.dispose();
	}

	/**
	 * The simulation mode's options page shows the watershed's compute options and
	 * saves them with the advanced options; switching water quality on there adds the
	 * water-quality mode, which then shows the page instead.
	 */
	@Test
	void optionsPageSavesComputeAndAdvancedOptions() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		ClientTestSupport.onEdt(() -> {
			// While water quality is off, the simulation mode owns the page as its first module
			// options panel.
			ResSimAdvancedOptionsPanel page = (ResSimAdvancedOptionsPanel) frame.getSimulationMode().getModuleOptionsPanels()[0];
			// Loads the workspace's values into the page, so the asserts just below see the stored
			// defaults.
			page.fillPanel();
			assertEquals(RssComputeOptions.DEFAULT_MIN_COMPUTE_PASSES, page._computeOptionsPanel._minPassesText.getValue());
			assertFalse(page._javaClassCheck.isSelected());
			page._computeOptionsPanel._minPassesText.setValue(5);
			page._javaClassCheck.setSelected(true);
			((JCheckBox) page._waterQualityPanel.getComponent(0)).setSelected(true);
			// True means every field was accepted and written.
			assertTrue(page.savePanel());
			// A new workspace object reads the stored options, so the asserts check what was saved
			// rather than the page's own fields.
			RssRmiWorkspace again = new RssRmiWorkspace(ClientApp.Workspace());
			assertEquals(5, again.getRssComputeOptions().getMinComputePasses());
			assertTrue(again.getRssAdvancedOptions().allowStateVarsAsJavaClasses());
			assertTrue(again.getRssAdvancedOptions().hasWaterQuality());
			// Once water quality is on, the page belongs to the water-quality mode and the
			// simulation mode has none.
			assertNull(frame.getSimulationMode().getModuleOptionsPanels());
			assertTrue(frame.getWaterQualityMode().getModuleOptionsPanels()[0] instanceof ResSimAdvancedOptionsPanel);
		});
	}

	/** Tools ▸ Options ▸ OK saves nothing while a field keeps the focus with a refused value (one compute pass). */
	@Test
	void optionsOkStopsAtARefusedField() throws Exception {
		RssFrame frame = ClientTestSupport.start(dir.resolve("Basin"));
		// A one-element array lets the lambda run on the event thread hand the field back to the
		// test thread.
		RmaJIntegerField[] passes = new RmaJIntegerField[1];
		ClientTestSupport.onEdt(() -> passes[0] = ((ResSimAdvancedOptionsPanel) frame.getSimulationMode().getModuleOptionsPanels()[0])._computeOptionsPanel._minPassesText);
		// Posted with invokeLater rather than onEdt so the test thread is not held while the modal
		// dialog opened by the menu item stays up.
		EventQueue.invokeLater(() -> {
			// The last menu is Tools and its first item Options.
			JMenu tools = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1);
			tools.getItem(0).doClick();
		});
		// Polls until the dialog is on screen; there is no time limit here.
		while (!passes[0].isShowing()) {
			Thread.sleep(50);
		}
		ClientTestSupport.onEdt(() -> passes[0].requestFocusInWindow());
		// Focus arrives asynchronously: waits at most 100 × 50 ms = 5 s, then goes on either way.
		for (int i = 0; i < 100 && !passes[0].isFocusOwner(); i++) {
			Thread.sleep(50);
		}
		Window dialog = SwingUtilities.getWindowAncestor(passes[0]);
		ClientTestSupport.onEdt(() -> {
			// One compute pass is a value the field refuses; since the field keeps the focus, it
			// is only checked when OK is pressed.
			passes[0].setText("1");
			// The content pane's second component is the button panel, whose first button is OK.
			JButton ok = (JButton) ((JPanel) ((JDialog) dialog).getContentPane().getComponent(1)).getComponent(0);
			ok.doClick();
			assertTrue(dialog.isShowing());
			assertEquals(RssComputeOptions.DEFAULT_MIN_COMPUTE_PASSES, new RssRmiWorkspace(ClientApp.Workspace()).getRssComputeOptions().getMinComputePasses());
			// Closing the modal dialog lets the runnable posted with invokeLater return.
			dialog.dispose();
		});
	}

	/** OK writes the rate-of-change options into the options edited (0 iterations are refused); the iterations are edited only while iterating. */
	@Test
	void globalRocEditorWritesTheOptions() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssComputeOptions options = new RssComputeOptions();
			options.setConsiderROC(false);
			GlobalRocEditor editor = new GlobalRocEditor(new ResSimComputeOptionsPanel());
			editor.fill(options);
			// Iterating can't be chosen while rate of change is not considered.
			assertFalse(editor._iterateRocCheck.isEnabled());
			editor._considerRocCheck.doClick();
			// doClick toggles, so the box is clicked only when it is not already on.
			if (!editor._iterateRocCheck.isSelected()) {
				editor._iterateRocCheck.doClick();
			}
			assertTrue(editor._maxIterField.isEnabled());
			editor._maxIterField.setValue(0);
			editor.okAction();
			// A refused value leaves the editor canceled and the options as they were, as the next
			// line checks.
			assertTrue(editor._canceled);
			assertFalse(options.getConsiderROC());
			editor._maxIterField.setValue(7);
			editor.okAction();
			assertFalse(editor._canceled);
			assertTrue(options.getConsiderROC());
			assertTrue(options.getIterateNonConstantROC());
			assertEquals(7, options.getMaxIterNonConstROC());
		});
	}
}
