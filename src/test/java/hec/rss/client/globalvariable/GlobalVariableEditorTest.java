package hec.rss.client.globalvariable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.rss.client.ClientTestSupport;
import hec.rss.client.OpsTestSupport;
import hec.rss.client.RSimNetworkMode;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.ScalarDataType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TableGlobalVariable;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlobalVariableEditorTest extends ClientTestSupport.WindowTest {

	private RSimNetworkMode mode;

	/** The client on a new watershed with a new network "Net", open and locked. */
	@BeforeEach
	void network() throws Exception {
		mode = ClientTestSupport.startOnNewNetwork(dir);
	}

	/**
	 * Edit > Global Variables opens the editor on the network; a new scalar needs a name; a
	 * table is named by the new table dialog (a taken or invalid name is refused) and its values
	 * are entered in its card; a scalar's value must keep to its bounds; what was stored is saved
	 * with the network and read back.
	 */
	@Test
	void editsTheNetworksGlobalVariables() throws Exception {
		EventQueue.invokeAndWait(() -> {
			GlobalVariableEditor editor = mode.displayGlobalVariableEditor();
			assertTrue(editor.isVisible());
			// painted once with no variable to show, as on the screen
			editor.validate();
			editor.getContentPane().paint(new java.awt.image.BufferedImage(750, 400, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
			editor.addVariable(new ScalarGlobalVariable("Limit", ScalarDataType.DOUBLE, "Flow", "0"), "release limit");
			editor.validate();
			assertTrue(editor._scalarPanel.getWidth() > 200, "the variable's editor is shown beside the list");
			boolean[] emptyNameRefused = new boolean[1];
			OpsTestSupport.answer(NameDialog.class, names -> {
				OpsTestSupport.answer(JDialog.class, w -> w != names && w.isModal(), w -> w.setVisible(false)); // the warning
				OpsTestSupport.click(names, "OK");
				emptyNameRefused[0] = names.isVisible();
				OpsTestSupport.click(names, "Cancel");
			});
			editor.newVariable(ScalarGlobalVariable.class);
			assertTrue(emptyNameRefused[0]);

			OpsTestSupport.answer(NewTableNameDialog.class, names -> {
				names._nameField.setText("limit");
				names.validateOkButton();
				assertFalse(names._buttons.getButton(8).isEnabled());
				names._nameField.setText("2nd");
				names.validateOkButton();
				assertFalse(names._buttons.getButton(8).isEnabled());
				names._nameField.setText("Rating");
				names.validateOkButton();
				names._buttons.doButtonClick(8);
			});
			editor.newVariable(TableGlobalVariable.class);
			assertEquals(GlobalVariableType.TABLE, editor._network.getGlobalVariable("Rating").getType());
			editor._tablePanel.getTable().setValueAt("1", 0, 0);
			editor._tablePanel.getTable().setValueAt("10", 0, 1);

			editor._list.setSelectedIndex(0);
			ScalarVariablePanel panel = editor._scalarPanel;
			panel._maxCheck.doClick();
			panel._maxField.getEditor().setItem("100");
			panel._valueField.getEditor().setItem("150");
			OpsTestSupport.answer(JDialog.class, JDialog::isModal, d -> d.setVisible(false));
			assertFalse(editor.saveForm());
			panel._valueField.getEditor().setItem("75");
			assertTrue(editor.saveForm());

			Identifier id = editor._network.getIdentifier();
			assertTrue(mode.saveNetwork());
			assertTrue(mode.setLocked(false));
			assertTrue(mode.closeNetwork());
			assertTrue(mode.openNetwork(id));
			mode.displayGlobalVariableEditor();
			assertEquals(2, editor._listModel.size());
			ScalarGlobalVariable limit = (ScalarGlobalVariable) editor._network.getGlobalVariable("Limit");
			assertEquals("75", limit.getValue_2());
			assertEquals("100", limit.getMaximum());
			assertNull(limit.getMinimum());
			assertEquals("release limit", limit.getDescription());
			assertArrayEquals(new double[][] {{1}, {10}}, ((TableGlobalVariable) editor._network.getGlobalVariable("Rating")).getValues());
		});
	}

	/**
	 * A day of the week is chosen from the names in calendar order and kept within its bounds by
	 * their positions; a bound that cannot be read is told and nothing is stored.
	 */
	@Test
	void checksDaysAgainstTheirBoundsInCalendarOrder() throws Exception {
		EventQueue.invokeAndWait(() -> {
			GlobalVariableEditor editor = mode.displayGlobalVariableEditor();
			ScalarGlobalVariable day = new ScalarGlobalVariable("Day", ScalarDataType.DAYOFWEEK, null, "Monday");
			day.setMinimum("Monday");
			day.setMaximum("Friday");
			editor.addVariable(day, "");
			ScalarVariablePanel panel = editor._scalarPanel;
			assertEquals(List.of("Sunday", "Monday", "Tuesday"), List.of(panel._valueField.getItemAt(0).toString(),
				panel._valueField.getItemAt(1).toString(), panel._valueField.getItemAt(2).toString()));
			assertEquals("Friday", panel._maxField.getSelectedItem().toString());
			panel._valueField.setSelectedIndex(0);
			OpsTestSupport.answer(JDialog.class, JDialog::isModal, d -> d.setVisible(false));
			assertFalse(panel.savePanel());
			panel._valueField.setSelectedIndex(3);
			assertTrue(panel.savePanel());
			assertEquals("Wednesday", day.getValue_2());

			panel._typeCombo.setSelectedItem(ScalarDataType.DATE);
			panel._minField.getEditor().setItem("not a date");
			panel._valueField.getEditor().setItem("01Jan2000");
			OpsTestSupport.answer(JDialog.class, JDialog::isModal, d -> d.setVisible(false));
			assertFalse(panel.savePanel());
			assertEquals(ScalarDataType.DAYOFWEEK, day.getDataType());
		});
	}
}
