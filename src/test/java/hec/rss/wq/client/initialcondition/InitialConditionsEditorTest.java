package hec.rss.wq.client.initialcondition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.InitialConditionSetManager;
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

    private static WQConstituentSet tracers() {
        WQConstituentSet set = new WQConstituentSet("Tracers", "");
        set.getConstituentList().add(new WQConstituent(12, "Tracer2", "Tracer 2", WQLibraryRegistryImpl.GENERAL, "mg/l", 0.0));
        set.getConstituentList().add(new WQConstituent(11, "Tracer1", "Tracer 1", WQLibraryRegistryImpl.GENERAL, "mg/l", 0.0));
        return set;
    }

    /** J148: the initial conditions editor shows the set in three tabs; the junction tab lists the geometry's junctions. */
    @Test
    void editorShowsTheSetInThreeTabs() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ConstituentSetManager constituents = (ConstituentSetManager) ws.workspace.newManager("rss", ConstituentSetManager.class.getName());
        constituents.setSet(tracers());
        ws.save(constituents);
        InitialConditionSetManager ic = (InitialConditionSetManager) ws.workspace.newManager("rss", InitialConditionSetManager.class.getName());
        WQInitialConditionSet2 set = new WQInitialConditionSet2();
        set.setName("Start");
        ic.setSet(set);
        ic.setGeometryId(ws.geometry.getIndex());
        ic.setConstituentSetId(constituents.getIndex());
        ws.save(ic);
        WqTestWorkspace.onEdt(() -> {
            InitialConditionsEditor editor = new InitialConditionsEditor(null);
            editor.fillForm(ws.workspace);
            JTabbedPane tabs = editor.getTabbedPane();
            assertEquals(3, tabs.getTabCount());
            JunctionsInitialConditionsTabPanel junctions = WqTestWorkspace.find(editor.getContentPane(), JunctionsInitialConditionsTabPanel.class);
            javax.swing.JTree tree = WqTestWorkspace.find(junctions, javax.swing.JTree.class);
            TreeModel model = tree.getModel();
            assertEquals("J0", ((JunctionDataSource) model.getChild(model.getRoot(), 0)).getName());
        });
    }

    /** A reservoir's constituents are listed by name; a constituent's page gives it DSS-profile and constant sources in the set. */
    @Test
    void reservoirConstituentsGetProfileSourcesInTheSet() throws Exception {
        WqTestWorkspace.application();
        WQInitialConditionSet2 set = new WQInitialConditionSet2();
        WQGeoSubDomain reservoir = new WQGeoSubDomain(5, "Res A", null, 3);
        reservoir.setType(SubDomainType.RESERVOIR_1DV);
        WqTestWorkspace.onEdt(() -> {
            ReservoirTreeNode node = new ReservoirTreeNode(reservoir, set, tracers());
            ReservoirConstituentTreeNode first = (ReservoirConstituentTreeNode) node.getChildAt(0);
            assertEquals("Tracer 1", first.getName());
            first.getComponent();
            InitialConditionsSourceSelection selection = first.getSelection();
            assertSame(selection, ((java.util.Map<?, ?>) set.getReservoirSourcesMap().get(11)).get(reservoir.getRef()));
            assertEquals(2, selection.getDataSources().size());
            Data constant = selection.getDataSources().get(1);
            assertTrue(constant instanceof ConstantData);
            selection.setSelected(constant);
            ReservoirPanel panel = (ReservoirPanel) node.getComponent();
            RmaJTable table = WqTestWorkspace.find(panel, RmaJTable.class);
            assertEquals("Tracer 1", table.getValueAt(0, 0));
            assertEquals(constant.getName(), table.getValueAt(0, 1));
        });
    }
}
