package hec.rss.client;

import static hec.rss.client.OpsTestSupport.answer;
import static hec.rss.client.OpsTestSupport.answerName;
import static hec.rss.client.OpsTestSupport.answerOption;
import static hec.rss.client.OpsTestSupport.click;
import static hec.rss.client.OpsTestSupport.find;
import static hec.rss.client.OpsTestSupport.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.gui.NameDescriptionPanel;
import hec.model.ConditionalBlock;
import hec.rss.client.ReleaseAllocationPanel.AllocationPanel;
import hec.rss.client.ReleaseAllocationPanel.AllocationPanel.SequentialPanel;
import hec.rss.client.releaseAllocation.UseExistingReleaseAllocationDlg;
import hec.rss.model.Element;
import hec.rss.model.FunctionFactory;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocation;
import hec.rss.model.ReleaseAllocationConditionalBlockRef;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReleaseAllocationEditorTest extends OpsTestSupport.TwoReservoirTest {

	private JOperationsPanel ops;
	private ReleaseAllocationPanel allocation;

	/**
	 * The Operations tab of the reservoir editor, opened from the network mode on reservoir A (a
	 * second outlet beside the first under its dam), with an operation set "Normal", whose node is
	 * selected: its editor is the release allocation.
	 */
	@BeforeEach
	void operationsTab() throws Exception {
		ClientTestSupport.onEdt(() -> {
			Element outlet2 = net.newElement(false);
			outlet2.setName("Outlet 2");
			outlet2.setFunction(FunctionFactory.createFunction(outlet2, "AdjustableFlow"));
			resA.getChildElementAt(1).addChildElement(outlet2);
			resA.getReservoirOp().buildControllers();
			ReservoirJFrame editor = mode.editReservoir(resA);
			editor._tabs.setSelectedComponent(editor._operationsTab);
			ops = editor._operationsPanel;
			answerName("Normal");
			ops.newOpSet();
			select(ops.jZoneTree, "Normal");
			allocation = (ReleaseAllocationPanel) ops.getCurrentEditor();
		});
	}

	/** The reservoir editor (one for the program) shows its Physical tab again; then the windows close. */
	@AfterEach
	void close() throws Exception {
		ClientTestSupport.onEdt(() -> ReservoirJFrame.getInstance()._tabs.setSelectedIndex(0));
	}

	private OpSet normal() {
		return resA.getReservoirOp().getOperationSet(0);
	}

	/** Runs the action of the name in the Release Allocation menu (the allocation node's actions). */
	private void menu(String name) {
		for (Action a : ops.mReleaseAllocationMenuItemProvider.getMenuItems()) {
			if (a != null && name.equals(a.getValue(Action.NAME))) {
				a.actionPerformed(new ActionEvent(ops, ActionEvent.ACTION_PERFORMED, name));
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	/** The open dialog of the title. */
	private static JDialog dialog(String title) {
		return OpsTestSupport.showing(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** Types the name into the open name and description dialog of the title and presses OK. */
	private static void nameIt(String title, String name) {
		find(dialog(title), NameDescriptionPanel.class).setName(name);
		click(dialog(title), "OK");
	}

	/** Right-clicks the allocation tree's node of the text and chooses the item of its popup. */
	private void popup(String node, String item) {
		Rectangle at = allocation._tree.getPathBounds(new TreePath(select(allocation._tree, node).getPath()));
		allocation._tree.dispatchEvent(new MouseEvent(allocation._tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
			at.x + 2, at.y + 2, 1, true, MouseEvent.BUTTON3));
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		find(menu, JMenuItem.class, item).doClick();
	}

	/** Checks the row of the name in the next use-existing dialog and presses OK. */
	private static void answerExisting(String name) {
		answer(UseExistingReleaseAllocationDlg.class, d -> {
			JTable table = find(d, JTable.class);
			for (int row = 0; row < table.getRowCount(); row++) {
				table.setValueAt(name.equals(table.getValueAt(row, 1).toString()), row, 0);
			}
			click(d, "OK");
		});
	}

	/**
	 * Through the Release Allocation menu the operation set gets a new allocation set,
	 * then an allocation IF block whose IF branch gets a new set and whose ELSE branch (through its
	 * popup) uses the first set; all is saved with the network's operations and read back.
	 */
	@Test
	void allocationSetsAndIfBlockAreAttachedAndSaved() throws Exception {
		ClientTestSupport.onEdt(() -> {
			assertEquals("Default Allocation Set", allocation._tree.getModel().getChild(allocation._tree.getModel().getRoot(), 0).toString());
			menu("New Allocation Set");
			nameIt("New Allocation Set", "Low First");
			ReleaseAllocationSet low = normal().getReleaseAllocationSet("Low First");
			assertEquals(low, ((ReleaseAllocationSetRef) normal().getReleaseAllocationObject()).getReleaseAllocationSet());
			select(allocation._tree, "Outlet 2");
			assertTrue(net.isModified());

			menu("Add Allocation If Block");
			nameIt("New Allocation If Block", "Seasonal");
			select(allocation._tree, "IF");
			assertTrue(find(allocation, ConditionalPanel.class).isShowing());
			menu("New Allocation Set");
			nameIt("New Allocation Set", "Summer");
			answerExisting("Low First");
			popup("ELSE", "Use Existing Allocation Set...");
			select(allocation._tree, "Summer");
		});
		OpSet read = savedSet();
		ConditionalBlock block = ((ReleaseAllocationConditionalBlockRef) read.getReleaseAllocationObject()).getConditionalBlock();
		assertEquals("Seasonal", block.getName());
		assertSame(read.getReleaseAllocationSet("Summer"), block.getConditionals().get(0).getConditionalChildren().get(0));
		assertSame(read.getReleaseAllocationSet("Low First"), block.getConditionals().get(1).getConditionalChildren().get(0));
	}

	/**
	 * In the allocation sets' editor the dam's release is made sequential with the second
	 * outlet first (OK stores it, and it is saved); a later change is dropped by Cancel.
	 */
	@Test
	void damReleaseIsAllocatedSequentially() throws Exception {
		ClientTestSupport.onEdt(() -> {
			menu("New Allocation Set");
			nameIt("New Allocation Set", "Second First");
			answer(ReleaseAllocationSetDialog.class, d -> {
				select(d.mReleaseAllocationPanel._tree, "Dam");
				AllocationPanel panel = find(d.mReleaseAllocationPanel, AllocationPanel.class);
				panel._allocationTypeCombo.setSelectedItem("Sequential");
				SequentialPanel sequence = find(panel, SequentialPanel.class);
				assertFalse(sequence._spinUpButton.isEnabled());
				sequence._outletList.setSelectedIndex(1);
				assertFalse(sequence._spinDownButton.isEnabled());
				click(sequence, "Move Up");
				assertEquals("Outlet 2", sequence._outletList.getModel().getElementAt(0).toString());
				click(d, "OK");
			});
			ops.editReleaseAllocation();
			assertEquals("Outlet 2", select(allocation._tree, "Dam").getChildAt(0).toString());

			answer(ReleaseAllocationSetDialog.class, d -> {
				select(d.mReleaseAllocationPanel._tree, "Dam");
				find(d.mReleaseAllocationPanel, AllocationPanel.class)._allocationTypeCombo.setSelectedItem("Balanced");
				click(d, "Cancel");
			});
			ops.editReleaseAllocation();
		});
		ReleaseAllocation dam = normal().getReleaseAllocationSet("Second First").getAllocation("Dam");
		assertEquals(ReleaseAllocation.SEQUENTIAL, dam.getType());
		ReleaseAllocationSet read = savedSet().getReleaseAllocationSet("Second First");
		assertEquals(ReleaseAllocation.SEQUENTIAL, read.getAllocation("Dam").getType());
		assertEquals("Outlet 2", read.getAllocation("Dam").order(resA.getReservoirOp().getController(resA.getChildElementAt(1))
			.getChildControllers()).get(0).getName());
	}

	/**
	 * A name in use is refused; a set is renamed, removed from the operation set (kept among
	 * its sets) and, once used in an IF branch, deleted from the set and the branch.
	 */
	@Test
	void setsAreRenamedRemovedAndDeleted() throws Exception {
		ClientTestSupport.onEdt(() -> {
			menu("New Allocation Set");
			nameIt("New Allocation Set", "First");
			menu("New Allocation Set");
			answerOption(null);
			nameIt("New Allocation Set", "First");
			assertEquals(1, normal().getReleaseAllocations().size());
			click(dialog("New Allocation Set"), "Cancel");

			answerName("Renamed");
			menu("Rename Allocation Set...");
			assertEquals("Renamed", normal().getReleaseAllocations().get(0).getName());
			select(allocation._tree, "Renamed");

			menu("Remove Allocation Set");
			assertNull(normal().getReleaseAllocationObject());
			assertEquals(1, normal().getReleaseAllocations().size());
			select(allocation._tree, "Default Allocation Set");

			menu("Add Allocation If Block");
			nameIt("New Allocation If Block", "Block");
			select(allocation._tree, "IF");
			answerExisting("Renamed");
			menu("Use Existing Allocation Set...");
			select(allocation._tree, "Renamed");
			answerOption(null);
			menu("Delete Allocation Set");
			assertTrue(normal().getReleaseAllocations().isEmpty());
			ConditionalBlock block = ((ReleaseAllocationConditionalBlockRef) normal().getReleaseAllocationObject()).getConditionalBlock();
			assertTrue(block.getConditionals().get(0).getConditionalChildren().isEmpty());
			select(allocation._tree, "IF");
		});
	}

	/** A set checked in the use-existing dialog that is then closed with the window's close control is not used. */
	@Test
	void closingTheUseExistingDialogUsesNoSet() throws Exception {
		ClientTestSupport.onEdt(() -> {
			menu("New Allocation Set");
			nameIt("New Allocation Set", "First");
			menu("New Allocation Set");
			nameIt("New Allocation Set", "Second");
			answer(UseExistingReleaseAllocationDlg.class, d -> {
				JTable table = find(d, JTable.class);
				for (int row = 0; row < table.getRowCount(); row++) {
					table.setValueAt("First".equals(table.getValueAt(row, 1).toString()), row, 0);
				}
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			});
			menu("Use Existing Allocation Set...");
			assertEquals("Second", ((ReleaseAllocationSetRef) normal().getReleaseAllocationObject()).getReleaseAllocationSet().getName());
		});
	}
}
