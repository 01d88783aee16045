/*
 * Drives the parameter set editor on the event dispatch thread against a temporary workspace, then
 * reads the saved parameter set back from disk to check what the editor wrote. Each test builds a
 * workspace and calls parameterSet, which creates an empty set on the geometry and records the
 * temperature constituent set in a shared field. The test then opens ParameterSetEditor, acts on
 * the first tab's table and presses a button. written reloads the manager file by its identifier,
 * so assertions see the persisted state rather than the in-memory manager.
 */
package hec.rss.wq.client.wqParameters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.OpsTestSupport;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqengineimpl.geometry.WQSubDomainRef;
import hec.wqengineimpl.parameter.WQParameterSet;
import hec.wqengineimpl.parameter.WQParameterSetting;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.nio.file.Path;
import java.util.Collections;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class ParameterSetPanelTest {

    /**
     * Each test gets a fresh directory to hold its workspace.
     */
    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        // Disposes the windows the editor opened so one test's frames cannot linger into the next.
        WqTestWorkspace.disposeWindows();
    }

    /**
     * Set only by parameterSet and read afterwards to look up the set stored for this constituent
     * set's index, so parameterSet must run before any use of it.
     */
    private ConstituentSetManager constituents;

    /** A constituent set of water temperature and an empty parameter set "Parameters" on the geometry. */
    private ParameterSetManager parameterSet(WqTestWorkspace ws) {
        constituents = ws.temperatureSet();
        // Created through the workspace under "rss" so the manager has an identifier that save and
        // written can both use.
        ParameterSetManager parameters = (ParameterSetManager) ws.workspace.newManager("rss", ParameterSetManager.class.getName());
        parameters.setName("Parameters");
        parameters.setGeometryId(ws.geometry.getIndex());
        // Saved before any editor opens, so fillForm finds it among the workspace's parameter
        // sets.
        ws.save(parameters);
        return parameters;
    }

    /**
     * A parameter value typed into its cell (a text field, the option rows' choice being
     * theirs alone) and an option choice edited in a constituent set's tab are saved into that
     * set's parameters, and Apply writes the set's file.
     */
    @Test
    void editedValueAndOptionAreSavedIntoTheParameterSet() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ParameterSetManager parameters = parameterSet(ws);
        WqTestWorkspace.onEdt(() -> {
            ParameterSetEditor editor = new ParameterSetEditor(null);
            editor.fillForm(ws.workspace);
            ParameterSetPanel panel = (ParameterSetPanel) editor.getTabbedPane().getComponent(0);
            RmaJTable table = WqTestWorkspace.find(panel, RmaJTable.class);
            // Both indexes stay -1 when no row matches, and the editCellAt assertion below then
            // fails; if several option rows exist, the last one wins.
            int windA = -1;
            int option = -1;
            for (int row = 0; row < table.getRowCount(); row++) {
                Object rowObject = ((ParameterSetTableModel) table.getModel()).getParameterForRow(row);
                if (rowObject instanceof EditableWQParameter && ((EditableWQParameter) rowObject).getId() == 101) {
                    windA = row;
                } else if (rowObject instanceof SelectableWQParameterOption) {
                    option = row;
                }
            }
            // The typed text only reaches the model once stopCellEditing commits it; without that
            // call the value would stay in the editor component.
            assertTrue(table.editCellAt(windA, ParameterSetTableModel.COLUMN_VALUE));
            ((JTextField) table.getEditorComponent()).setText("2.0");
            table.getCellEditor().stopCellEditing();
            // Option rows are set straight through the model with an IndexedLabel; its index 1 is
            // the value the assertion on option 201 expects.
            table.setValueAt(new IndexedLabel(1, "Observed"), option, ParameterSetTableModel.COLUMN_VALUE);
            assertTrue(panel.isModified());
            OpsTestSupport.click(editor, "Apply");
        });
        // Read from the reloaded file, so this passes only if Apply actually wrote the set.
        WQParameterSet saved = (WQParameterSet) written(parameters).getSet(constituents.getIndex());
        WQParameterSetting setting = (WQParameterSetting) saved.getParameterSetting(101);
        assertEquals(2.0, (Double) setting.getParameterValue().getValue(), 1e-9);
        assertEquals(Integer.valueOf(1), saved.getOptionSettings().get(201));
    }

    /** A new parameter set whose values were only shown holds them once OK saved it. */
    @Test
    void shownValuesAreSavedWithOk() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ParameterSetManager parameters = parameterSet(ws);
        WqTestWorkspace.onEdt(() -> {
            ParameterSetEditor editor = new ParameterSetEditor(null);
            editor.fillForm(ws.workspace);
            OpsTestSupport.click(editor, "OK");
        });
        // Parameter 101 was never typed, so its setting can only exist because OK saved the values
        // the editor displayed.
        assertNotNull(written(parameters).getSet(constituents.getIndex()).getParameterSetting(101));
    }

    /** A region's columns show that region's stored value when a region without elements comes before it. */
    @Test
    void regionColumnsShowTheirOwnRegionsValue() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        WQRegionSet regions = ws.geometry.getRssWqGeometry().getRegionSet();
        // The element-less region is created first so it comes before Upper, which is the ordering
        // case under test.
        regions.createRegion("Empty", "");
        WQRegion upper = regions.createRegion("Upper", "");
        upper.addAll(Collections.singletonList(new WQSubDomainRef(1)));
        // The geometry is saved before the parameter set so the editor reads both regions.
        ws.save(ws.geometry);
        ParameterSetManager parameters = parameterSet(ws);
        WQParameterSetting setting = new WQParameterSetting(101);
        setting.setParameterValue(new WQParameterSettingDoubleValue(7.5));
        ((WQParameterSet) parameters.getSet(constituents.getIndex())).getRegionParameterSettings(regions.buildRef(upper))
                .getParameterSettings().add(setting);
        ws.save(parameters);
        WqTestWorkspace.onEdt(() -> {
            ParameterSetEditor editor = new ParameterSetEditor(null);
            editor.fillForm(ws.workspace);
            ParameterSetPanel panel = (ParameterSetPanel) editor.getTabbedPane().getComponent(0);
            ParameterSetTableModel model = (ParameterSetTableModel) WqTestWorkspace.find(panel, RmaJTable.class).getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                Object rowObject = model.getParameterForRow(row);
                if (rowObject instanceof EditableWQParameter && ((EditableWQParameter) rowObject).getId() == 101) {
                    // getValueAt returns an Object, so the cell must hold a Double equal to 7.5,
                    // not a formatted string.
                    assertEquals(7.5, model.getValueAt(row, 10)); // Upper's value column
                }
            }
        });
    }

    /**
     * Loads into a new manager so nothing from the in-memory one carries over; the assertion fails
     * if the file cannot be read.
     */
    private static ParameterSetManager written(ParameterSetManager parameters) {
        ParameterSetManager written = new ParameterSetManager();
        assertTrue(written.readFile(parameters.getIdentifier()));
        return written;
    }
}
