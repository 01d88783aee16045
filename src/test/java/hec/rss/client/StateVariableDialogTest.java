package hec.rss.client;

import static hec.rss.client.OpsTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.data.Parameter;
import hec.io.Identifier;
import hec.rss.client.scriptsSearch.ScriptSearchOptions;
import hec.rss.client.scriptsSearch.StateVariableScriptSearchResultsDlg;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.dependencies.DependencyFinder;
import hec.rss.model.dependencies.DependencySet;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rma.swing.ButtonCmdPanel;

class StateVariableDialogTest extends ClientTestSupport.WindowTest {

	private static final String READ = "network.getTimeSeries(\"Res-Pool\", \"Elev\").getPreviousValue(currentRuntimestep)";

	private RSimNetworkMode mode;

	/** A new network "Net" with the state variables "Target" and "Other", open and locked. */
	@BeforeEach
	void network() throws Exception {
		mode = ClientTestSupport.startOnNewNetwork(dir);
		ClientTestSupport.onEdt(() -> {
			StateVariable target = mode.currentSystem.newStateVariable("Target");
			target.setParamName("TARGET");
			target.setParamType(Parameter.getAvailableParameters()[0]);
			StateVariable other = mode.currentSystem.newStateVariable("Other");
			other.setParamName("OTHER");
			other.setScript("x = 1\ncurrentVariable.SETVALUE(currentRuntimestep, x)\n");
		});
	}

	/**
	 * Edit > State Variables opens the editor on the network; a new script starts from the
	 * template, an edited one is saved (an unchanged template is not), goes with the network's file
	 * and is read back. A form without a parameter name is not saved.
	 */
	@Test
	void editsAndSavesAStateVariablesScripts() throws Exception {
		ClientTestSupport.onEdt(() -> {
			OpsTestSupport.editMenu(mode, "State Variables...");
			StateVariableDialog dialog = OpsTestSupport.showing(StateVariableDialog.class, d -> true);
			assertTrue(dialog.isVisible());
			dialog.validate();
			JLabel parameter = find(dialog.getContentPane(), JLabel.class, l -> "Parameter Name:".equals(l.getText()));
			assertTrue(parameter.getLabelFor().getWidth() > 50, "the parameter name can be read");
			assertTrue(dialog.getTitle().endsWith("Net"));
			StateVariable target = mode.currentSystem.getStateVariable("Target");
			dialog.setSelectedStateVariable(target);
			assertTrue(dialog._stateVariable == target);
			ScriptBuilderPanel main = mainPanel(dialog).getScriptPanel();
			assertTrue(main.getScriptText().contains("currentVariable.setValue(currentRuntimestep, value)"));
			assertNotNull(main.findNode("State Variables").getChildAt(0));
			main.setScriptText("currentVariable.setValue(currentRuntimestep, 3.0)\n");
			assertTrue(dialog.saveStateVariable());
			assertEquals("currentVariable.setValue(currentRuntimestep, 3.0)\n", target.getScript());
			assertEquals("", target.getInitScript());

			ClientTestSupport.closeDialogsSoon();
			dialog.fillForm(mode.currentSystem.newStateVariable("Blank"));
			assertFalse(dialog.saveStateVariable());
			dialog.setModified(false);
			dialog.closeEditor();

			Identifier id = mode.currentSystem.getIdentifier();
			assertTrue(mode.saveNetwork());
			assertTrue(mode.setLocked(false));
			assertTrue(mode.closeNetwork());
			assertTrue(mode.openNetwork(id));
			assertEquals("currentVariable.setValue(currentRuntimestep, 3.0)\n",
				mode.currentSystem.getStateVariable("Target").getScript());
		});
	}

	private static ScriptPanel mainPanel(StateVariableDialog dialog) {
		return (ScriptPanel) find(dialog.getContentPane(), JTabbedPane.class).getComponentAt(1);
	}

	/**
	 * The Dependencies tab shows the dependencies of the scripts; those added to its table
	 * (from a script call, or a state variable of its tree) go into the main script's dependency
	 * block when another tab is chosen.
	 */
	@Test
	void declaresADependencyOfTheMainScript() throws Exception {
		ClientTestSupport.onEdt(() -> {
			StateVariableDialog dialog = mode.displayStateVariableEditor();
			dialog.setSelectedStateVariable(mode.currentSystem.getStateVariable("Target"));
			JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class);
			tabs.setSelectedIndex(3);
			DependencyTablePanel table = ((DependenciesPanel) tabs.getComponentAt(3))._depTablePanel;
			assertTrue(table.isEnabled());
			assertEquals(0, table._userModel.getRowCount());
			table.insertDependenciesFromString("not a call(\n" + READ);
			assertEquals(1, table._userModel.getRowCount());
			assertEquals("Res-Pool", table._userModel.getValueAt(0, 1));
			DependenciesPanel deps = (DependenciesPanel) tabs.getComponentAt(3);
			deps.getScriptPanel().getTree().setSelectionPath(new TreePath(deps.getScriptPanel().findNode("Other").getPath()));
			deps.insertNodeInScript();
			assertEquals(2, table._userModel.getRowCount());
			assertEquals("Other", table._userModel.getValueAt(1, 1));
			dialog.selectMainTab();
			String script = mainPanel(dialog).getScriptPanel().getScriptText();
			assertTrue(script.startsWith(DependencySet.BEGIN_TAG + "\n# INPUT network.getTimeSeries("), script);
			assertEquals(2, DependencySet.parse(new String[] {script}, new DependencyFinder()).getPrimaryDependencies().size());
		});
	}

	/**
	 * Search All State Variables finds the lines holding the text in every variable's
	 * scripts (case ignored unless asked; the variable on show by its editor's text); choosing a
	 * line shows it. Text found nowhere is told.
	 */
	@Test
	void searchesAllStateVariableScripts() throws Exception {
		ClientTestSupport.onEdt(() -> {
			StateVariableDialog dialog = mode.displayStateVariableEditor();
			dialog.setSelectedStateVariable(mode.currentSystem.getStateVariable("Target"));
			dialog.search(new ScriptSearchOptions("setvalue", false, true, true, true));
			StateVariableScriptSearchResultsDlg results =
				OpsTestSupport.showing(StateVariableScriptSearchResultsDlg.class, d -> true);
			JTable table = find(results.getContentPane(), JTable.class);
			assertEquals(2, table.getRowCount());
			assertEquals("Target", table.getValueAt(0, 0));
			assertEquals("Other", table.getValueAt(1, 0));
			assertEquals(2, table.getValueAt(1, 2));
			table.setRowSelectionInterval(1, 1);
			assertEquals("Other", dialog._stateVariable.getName());

			dialog.search(new ScriptSearchOptions("SETVALUE", true, false, true, false));
			assertEquals(1, table.getRowCount());
			results.setVisible(false);
			ClientTestSupport.closeDialogsSoon();
			dialog.search(new ScriptSearchOptions("nowhere", false, true, true, true));
			assertFalse(results.isVisible());
		});
	}

	/** A search with the case ignored lists the lines found as they are written. */
	@Test
	void searchIgnoringCaseShowsTheLinesAsWritten() throws Exception {
		ClientTestSupport.onEdt(() -> {
			StateVariableDialog dialog = mode.displayStateVariableEditor();
			dialog.setSelectedStateVariable(mode.currentSystem.getStateVariable("Target"));
			dialog.search(new ScriptSearchOptions("setvalue", false, true, true, true));
			JTable table = find(OpsTestSupport.showing(StateVariableScriptSearchResultsDlg.class, d -> true).getContentPane(), JTable.class);
			assertEquals("currentVariable.SETVALUE(currentRuntimestep, x)", table.getValueAt(1, 3));
		});
	}

	/**
	 * The dependency table dialog (as a scripted rule opens it) shows a set; OK keeps the
	 * table's dependencies, which are written into the rule's script.
	 */
	@Test
	void dependencyTableDialogEditsAScriptsDependencies() throws Exception {
		ClientTestSupport.onEdt(() -> {
			RssSystem net = mode.currentSystem;
			DependencyTableDialog dialog = new DependencyTableDialog(RSS.rssFrame(), net);
			DependencyFinder finder = new DependencyFinder();
			finder.setParameter("network", net);
			dialog.fillDialog(DependencySet.parse(new String[] {"x = " + READ}, finder), null);
			dialog.setVisible(true);
			DependencyTablePanel panel = find(dialog.getContentPane(), DependencyTablePanel.class);
			assertEquals(1, panel._autoModel.getRowCount());
			assertFalse(panel.isModified());
			panel.insertDependenciesFromString(READ);
			assertTrue(panel.isModified());
			find(dialog.getContentPane(), ButtonCmdPanel.class).doButtonClick(8);
			assertFalse(dialog.isVisible());
			assertFalse(dialog.isCanceled());
			String script = dialog.saveDialog().applyTo("x = 1");
			assertEquals(DependencySet.BEGIN_TAG + "\n# INPUT " + READ + "\n" + DependencySet.END_TAG + "\nx = 1", script);
		});
	}
}
