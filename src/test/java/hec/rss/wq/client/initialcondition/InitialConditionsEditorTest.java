/*
 * Tests the initial conditions editor and its reservoir tree nodes. A shared helper saves a
 * constituent set plus an initial condition set named Start tied to the workspace geometry and
 * that constituent set. Most tests then fill the editor on the event thread, change a source or
 * leave the set alone, apply, and reread the written file with a new manager to check what was
 * stored. One test builds reservoir tree nodes directly on an in-memory set, with no workspace.
 * Windows are disposed after each test.
 */
package hec.rss.wq.client.initialcondition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.model.ReservoirElement;
import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.dataSources.constant.ConstantDataSourcePanel;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.ProgressMessageLog;
import hec.wqenginecore.InterpolationType;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.initialCondition.InitialConditionsSourceSelection;
import hec.wqengineimpl.initialCondition.WQInitialConditionSet2;

import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class InitialConditionsEditorTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /**
     * Two GENERAL tracers added with Tracer 2 (id 12) first, so the later check that the first
     * child is Tracer 1 shows the nodes are not in insertion order.
     */
    private static WQConstituentSet tracers() {
        WQConstituentSet set = new WQConstituentSet("Tracers", "");
        set.getConstituentList().add(new WQConstituent(12, "Tracer2", "Tracer 2", WQLibraryRegistryImpl.GENERAL, "mg/l", 0.0));
        set.getConstituentList().add(new WQConstituent(11, "Tracer1", "Tracer 1", WQLibraryRegistryImpl.GENERAL, "mg/l", 0.0));
        return set;
    }

    /** The set "Start" of the workspace's geometry and of the constituent set given (saved in the workspace). */
    private static InitialConditionSetManager initialConditions(WqTestWorkspace ws, WQConstituentSet constituentSet) {
        // The constituent set is saved first so its index can be stored on the initial condition
        // set.
        ConstituentSetManager constituents = (ConstituentSetManager) ws.workspace.newManager("rss", ConstituentSetManager.class.getName());
        constituents.setSet(constituentSet);
        ws.save(constituents);
        InitialConditionSetManager ic = (InitialConditionSetManager) ws.workspace.newManager("rss", InitialConditionSetManager.class.getName());
        WQInitialConditionSet2 set = new WQInitialConditionSet2();
        set.setName("Start");
        ic.setSet(set);
        ic.setGeometryId(ws.geometry.getIndex());
        ic.setConstituentSetId(constituents.getIndex());
        // Saved before returning, so an editor filled from the workspace sees the set.
        ws.save(ic);
        return ic;
    }

    /** The initial conditions editor shows the set in three tabs; the junction tab lists the geometry's junctions. */
    @Test
    void editorShowsTheSetInThreeTabs() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        initialConditions(ws, tracers());
        WqTestWorkspace.onEdt(() -> {
            InitialConditionsEditor editor = new InitialConditionsEditor(null);
            editor.fillForm(ws.workspace);
            JTabbedPane tabs = editor.getTabbedPane();
            // The editor builds three tabs for the set.
            assertEquals(3, tabs.getTabCount());
            JunctionsInitialConditionsTabPanel junctions = WqTestWorkspace.find(editor.getContentPane(), JunctionsInitialConditionsTabPanel.class);
            javax.swing.JTree tree = WqTestWorkspace.find(junctions, javax.swing.JTree.class);
            TreeModel model = tree.getModel();
            // The junction tree's first child is junction J0 of the workspace geometry.
            assertEquals("J0", ((JunctionDataSource) model.getChild(model.getRoot(), 0)).getName());
        });
    }

    /** A reservoir's constituents are listed by name; a constituent's page gives it DSS-profile and constant sources in the set. */
    @Test
    void reservoirConstituentsGetProfileSourcesInTheSet() throws Exception {
        // The application is set up before any nodes are built; no workspace is made in this test.
        WqTestWorkspace.application();
        WQInitialConditionSet2 set = new WQInitialConditionSet2();
        // A subdomain with index 5, name Res A and no third argument, typed RESERVOIR_1DV so it
        // counts as a reservoir.
        WQGeoSubDomain reservoir = new WQGeoSubDomain(5, "Res A", null, 3);
        reservoir.setType(SubDomainType.RESERVOIR_1DV);
        WqTestWorkspace.onEdt(() -> {
            ReservoirTreeNode node = new ReservoirTreeNode(reservoir, set, tracers());
            ReservoirConstituentTreeNode first = (ReservoirConstituentTreeNode) node.getChildAt(0);
            assertEquals("Tracer 1", first.getName());
            // Called for its side effect: afterwards the selection read next is expected to be
            // registered in the set.
            first.getComponent();
            InitialConditionsSourceSelection selection = first.getSelection();
            // The set's reservoir sources map is keyed first by constituent id 11, then by the
            // reservoir's ref, and holds that same selection object.
            assertSame(selection, ((java.util.Map<?, ?>) set.getReservoirSourcesMap().get(11)).get(reservoir.getRef()));
            // Two sources: the DSS profile, then the constant at index 1.
            assertEquals(2, selection.getDataSources().size());
            Data constant = selection.getDataSources().get(1);
            assertTrue(constant instanceof ConstantData);
            // Choosing the constant is what the reservoir panel's table shows next to the
            // constituent's name.
            selection.setSelected(constant);
            ReservoirPanel panel = (ReservoirPanel) node.getComponent();
            // The panel's label shows the reservoir name Res A.
            assertEquals("Res A", WqTestWorkspace.find(panel, javax.swing.JLabel.class).getText());
            RmaJTable table = WqTestWorkspace.find(panel, RmaJTable.class);
            assertEquals("Tracer 1", table.getValueAt(0, 0));
            // Column 1 holds the name of the chosen source.
            assertEquals(constant.getName(), table.getValueAt(0, 1));
        });
    }

    /** A constant initial water temperature set for a reservoir and applied is written with the set. */
    @Test
    void reservoirConstantIsWrittenOnApply() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        // A reservoir element with default parts and a two-point elevation-storage curve is added
        // and the network saved, so importing the network gives the geometry a reservoir.
        ReservoirElement res = new ReservoirElement(ws.network, ws.network.nextElementIndex());
        res.setName("Res");
        ws.network.addElement(res);
        res.buildDefaultElements();
        res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 1000});
        ws.save(ws.network);
        // The geometry imports the saved network, then is saved itself so the editor sees the
        // reservoir.
        ws.geometry.importSystem(ws.network, new ProgressMessageLog());
        ws.save(ws.geometry);
        WQConstituentSet temperature = new WQConstituentSet("Temperature", "");
        temperature.getConstituentList().add(new WQConstituent(1, "WaterTemperature", "Water Temperature", WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0));
        // The set uses a single Water Temperature constituent with id 1.
        InitialConditionSetManager ic = initialConditions(ws, temperature);
        InitialConditionsEditor[] editor = new InitialConditionsEditor[1];
        rma.swing.RmaJTextField[] value = new rma.swing.RmaJTextField[1];
        WqTestWorkspace.onEdt(() -> {
            editor[0] = new InitialConditionsEditor(null);
            editor[0].fillForm(ws.workspace);
            // The editor is shown so its fields can take keyboard focus.
            editor[0].setVisible(true);
            javax.swing.JTree tree = WqTestWorkspace.find(WqTestWorkspace.find(editor[0].getContentPane(),
                    ReservoirInitialConditionsTabPanel.class), javax.swing.JTree.class);
            TreeModel model = tree.getModel();
            Object reservoir = model.getChild(model.getRoot(), 0);
            Object water = model.getChild(reservoir, 0);
            // Selecting the water node under the first reservoir shows that constituent's source
            // page.
            tree.setSelectionPath(new javax.swing.tree.TreePath(new Object[] {model.getRoot(), reservoir, water}));
            DataEditorPanel sources = (DataEditorPanel) ((ReservoirConstituentTreeNode) water).getComponent();
            // The constant source is chosen by the name a new ConstantData carries.
            sources.setSelectedDataSourceName(new ConstantData().getName());
            value[0] = WqTestWorkspace.find(WqTestWorkspace.find(sources, ConstantDataSourcePanel.class), rma.swing.RmaJTextField.class);
            // Focus is requested here and awaited below, outside the event thread.
            value[0].requestFocusInWindow();
        });
        // Polls up to 100 times at 50 ms until the value field owns the focus.
        for (int i = 0; i < 100 && !value[0].isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        WqTestWorkspace.onEdt(() -> {
            value[0].setText("12.5"); // typed: the field has the focus
            assertTrue(editor[0].saveForm()); // Apply
        });
        InitialConditionSetManager written = new InitialConditionSetManager();
        assertTrue(written.readFile(ic.getIdentifier()));
        // The reread map is keyed by constituent id 1; its one value is the reservoir's selection.
        Object byReservoir = ((WQInitialConditionSet2) written.getSet()).getReservoirSourcesMap().get(1);
        InitialConditionsSourceSelection selection = (InitialConditionsSourceSelection) ((java.util.Map<?, ?>) byReservoir).values().iterator().next();
        // The selected constant must carry the 12.5 typed before apply.
        assertEquals(12.5, ((ConstantData) selection.getSelected()).getConstantValue(), 1e-9);
    }

    /** A set with Laplace interpolation for reservoirs and rivers keeps both when applied in the editor. */
    @Test
    void laplaceInterpolationIsKeptOnApply() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        InitialConditionSetManager ic = initialConditions(ws, tracers());
        WQInitialConditionSet2 set = (WQInitialConditionSet2) ic.getSet();
        // Both interpolation types are set to LAPLACE and saved before the editor opens.
        set.setReachInterpolationType(InterpolationType.LAPLACE);
        set.setReservoirInterpolationType(InterpolationType.LAPLACE);
        ws.save(ic);
        WqTestWorkspace.onEdt(() -> {
            InitialConditionsEditor editor = new InitialConditionsEditor(null);
            editor.fillForm(ws.workspace);
            // Apply happens with no edits, so the reread file shows exactly what the editor wrote
            // back from the loaded set.
            assertTrue(editor.saveForm()); // Apply
        });
        InitialConditionSetManager written = new InitialConditionSetManager();
        assertTrue(written.readFile(ic.getIdentifier()));
        WQInitialConditionSet2 saved = (WQInitialConditionSet2) written.getSet();
        assertEquals(InterpolationType.LAPLACE, saved.getReachInterpolationType());
        assertEquals(InterpolationType.LAPLACE, saved.getReservoirInterpolationType());
    }
}
