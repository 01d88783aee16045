/*
 * Drives the boundary condition editor dialog and its copy-from panel on the Swing event thread.
 * The first test saves a one-constituent set and a boundary condition set that refers to the
 * workspace geometry and that constituent set by index. It then fills the dialog from the
 * workspace and reads the result back through the panel's tree and summary table. The second test
 * builds the copy-from panel directly from two local-inflow boundaries, with no workspace. Windows
 * left open by either test are disposed after each one.
 */
package hec.rss.wq.client.boundarycondition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.model.ConstituentSetManager;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class BoundaryConditionEditorDialogTest {

    /**
     * JUnit injects a temporary directory, and the test workspace writes its files under it.
     */
    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        // Disposing here keeps dialogs built on the event thread from lingering into the next
        // test.
        WqTestWorkspace.disposeWindows();
    }

    /** The editor gives the set a condition per constituent at each inflow and shows them under the set's junctions. */
    @Test
    void editorBuildsConditionsAndShowsThemByJunction() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        // The constituent set is saved before the boundary set refers to it by index.
        ConstituentSetManager constituents = (ConstituentSetManager) ws.workspace.newManager("rss", ConstituentSetManager.class.getName());
        WQConstituentSet set = new WQConstituentSet("Tracers", "");
        set.getConstituentList().add(new WQConstituent(11, "Tracer1", "Tracer 1", WQLibraryRegistryImpl.GENERAL, "mg/l", 0.0));
        constituents.setSet(set);
        ws.save(constituents);
        BoundaryConditionSetManager bcSet = (BoundaryConditionSetManager) ws.workspace.newManager("rss", BoundaryConditionSetManager.class.getName());
        // The set is saved with no conditions; the single condition asserted later comes from the
        // editor, one per constituent at each inflow.
        WQBoundaryConditionSet conditions = new WQBoundaryConditionSet();
        conditions.setName("Inflows");
        bcSet.setSet(conditions);
        // These two ids tie the set to the workspace geometry and to the constituent set saved
        // above.
        bcSet.setGeometryId(ws.geometry.getIndex());
        bcSet.setConstituentSetId(constituents.getIndex());
        ws.save(bcSet);
        // All Swing construction and queries run on the event dispatch thread through onEdt.
        WqTestWorkspace.onEdt(() -> {
            BoundaryConditionEditorDialog dialog = new BoundaryConditionEditorDialog(null);
            dialog.fillForm(ws.workspace);
            BoundaryConditionEditorPanel panel = WqTestWorkspace.find(dialog.getContentPane(), BoundaryConditionEditorPanel.class);
            // assertSame checks that the panel holds the very manager saved above, not a reread
            // copy.
            assertSame(bcSet, panel.getSelectedBoundaryConditionSet());
            // One constituent times the geometry's inflows gives the one condition counted here.
            assertEquals(1, bcSet.getSet().getBoundaryConditions().size());

            // Expected tree shape: the root is a handler context, its first child is junction J0,
            // and that junction's first child is the local node whose component is the summary
            // card.
            TreeModel tree = panel._treeView.getTree().getModel();
            assertTrue(tree.getRoot() instanceof HandlerContext);
            JunctionDataSource junction = (JunctionDataSource) tree.getChild(tree.getRoot(), 0);
            assertEquals("J0", junction.getName());
            JunctionDataSource local = (JunctionDataSource) tree.getChild(junction, 0);
            JunctionSummaryCardPanel card = (JunctionSummaryCardPanel) local.getComponent();
            RmaJTable table = WqTestWorkspace.find(card, RmaJTable.class);
            // Row 0, column 0 of the card's table holds the display name "Tracer 1", not the short
            // name Tracer1.
            assertEquals("Tracer 1", table.getValueAt(0, 0));
        });
    }

    /** The Copy From choice offers every junction boundary but the one clicked. */
    @Test
    void copyFromOffersTheOtherJunctions() throws Exception {
        // Both boundaries are local inflows; the panel receives the pair and is told the first is
        // the one clicked.
        SubDomainBoundary clicked = new SubDomainBoundary(1, "A - Local", 1, BoundaryType.LOCAL_INFLOW);
        SubDomainBoundary other = new SubDomainBoundary(2, "B - Local", 2, BoundaryType.LOCAL_INFLOW);
        WqTestWorkspace.onEdt(() -> {
            CopyJunctionConstituentsFromPanel panel = new CopyJunctionConstituentsFromPanel(clicked, Arrays.asList(clicked, other));
            // Nothing counts as selected until the combo box selection changes.
            assertNull(panel.getSelectedJunctionToCopyFrom());
            javax.swing.JComboBox<?> combo = WqTestWorkspace.find(panel, javax.swing.JComboBox.class);
            // Two boundaries minus the clicked one leaves a single item.
            assertEquals(1, combo.getItemCount());
            combo.setSelectedIndex(0);
            // Index 0 maps back to the very boundary object passed in.
            assertSame(other, panel.getSelectedJunctionToCopyFrom());
        });
    }
}
