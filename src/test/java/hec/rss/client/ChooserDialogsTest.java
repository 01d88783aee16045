/*
 * Exercises chooser dialogs directly on the event thread: the manager chooser panel's
 * type-to-select and double click, the object selection dialog's per-row flags, the name selection
 * dialog's OK and window close, and the wildcard file selector's matching of a pattern. Manager
 * identifiers are built in memory with paths under "/w/". Any window still open is disposed after
 * each test.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.client.ClientApp;
import hec.io.Identifier;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChooserDialogsTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		// invokeAndWait makes the disposal finish before the next test starts.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Runs the checks on the event thread; a failed check fails the test. */
	private static void onEdt(Runnable checks) throws Exception {
		// A one-element array lets the lambda hand the failure out, since locals used in it must
		// be effectively final.
		Throwable[] failure = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			try {
				checks.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null) {
			// Rethrown with the cause, so JUnit reports the check's own failure.
			throw new AssertionError(failure[0]);
		}
	}

	private static Identifier id(String name) {
		// E.g. id("Beta") has the path /w/Beta and the name Beta.
		Identifier id = new Identifier("/w/" + name);
		id.setName(name);
		return id;
	}

	/** Typing picks the first manager whose name starts with the text; a double click presses the mode's button. */
	@Test
	void managerChooserPicksByTypedNameAndDoubleClick() throws Exception {
		onEdt(() -> {
			ManagerChooserPanel panel = new ManagerChooserPanel(ManagerChooserPanel.RENAME,
				List.of(id("Alpha"), id("Beta"), id("Bend")));
			List<Integer> pressed = new ArrayList<>();
			panel.addCmdPanelListener(e -> pressed.add(e.getID()));
			// With nothing selected yet, button 512 starts disabled.
			assertFalse(panel.panelButtons.getButton(512).isEnabled());
			panel.textFieldSelectManager.setText("be");
			// The text-change handler is called by hand after setText.
			panel.textFieldSelectManager_TextValueChanged(null);
			// Lowercase "be" must pick "Beta", the first of Beta and Bend in list order, so the
			// match ignores case.
			assertEquals("Beta", panel.getSelectedIdentifiers().get(0).getName());
			assertTrue(panel.panelButtons.getButton(512).isEnabled());
			panel.textFieldSelectManager.setText("x");
			panel.textFieldSelectManager_TextValueChanged(null);
			// No name starts with "x", so the selection is cleared.
			assertTrue(panel.getSelectedIdentifiers().isEmpty());

			panel._idTable.setRowSelectionInterval(2, 2);
			// Selecting row 2 in the table puts its name into the text field.
			assertEquals("Bend", panel.textFieldSelectManager.getText());
			// A MOUSE_CLICKED event with click count 2 at (5,5); the list must hold 512 exactly
			// once.
			panel._idTable.dispatchEvent(new MouseEvent(panel._idTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			assertEquals(List.of(512), pressed);
		});
	}

	/** Rows that cannot be chosen keep OK off; OK gives the chosen row. A typed or listed name is taken, closing gives none. */
	@Test
	void objectAndNameDialogsGiveTheChoice() throws Exception {
		onEdt(() -> {
			// Row 1 is flagged true and selecting it leaves button 8 disabled; row 0, flagged
			// false, can be taken, giving index 0.
			SelectObjectDialog objects = new SelectObjectDialog(null, "Pick", new String[] {"Name"},
				new Object[][] {{"A"}, {"B"}}, new boolean[] {false, true});
			objects.m_selectObjectTable.setRowSelectionInterval(1, 1);
			assertFalse(objects.m_cmdPanel.getButton(8).isEnabled());
			objects.m_selectObjectTable.setRowSelectionInterval(0, 0);
			objects.m_cmdPanel.getButton(8).doClick();
			assertEquals(0, objects.getSelectedIndex());

			JNameSelectDialog names = new JNameSelectDialog(null, "Name", "Name:", List.of("Run 1", "Run 2"));
			names._nameList.setSelectedIndex(1);
			names.okAction();
			assertEquals("Run 2", names.getSelectedName());
			// Closing the window after an OK still leaves no selected name.
			names.dispatchEvent(new WindowEvent(names, WindowEvent.WINDOW_CLOSING));
			assertNull(names.getSelectedName());
		});
	}

	/** The wildcard selector lists the files of the directory that match the pattern. */
	@Test
	void wildcardSelectorListsMatchingFiles() throws Exception {
		// The braces make this an anonymous subclass; the instance is not kept.
		new ClientApp("rss") {
		};
		Path data = Files.createDirectories(dir.resolve("data"));
		// Two ".dss" files and one ".txt", so "*.dss" should match two.
		Files.createFile(data.resolve("a.dss"));
		Files.createFile(data.resolve("b.dss"));
		Files.createFile(data.resolve("c.txt"));
		onEdt(() -> {
			WildcardFileSelector selector = new WildcardFileSelector((java.awt.Frame) null, true);
			// The selection is the directory joined with the pattern; the directory part is split
			// back off.
			selector.setSelection(data + "/*.dss");
			assertEquals(data.toString(), selector.getDirectory());
			assertEquals(2, selector._matchList.getModel().getSize());
			// The label shows the match count followed by "Matching Files".
			assertEquals("2 Matching Files", selector._matchingFilesLabel.getText());
		});
	}
}
