/*
 * Checks the constituent set editor's round trip: a temperature set with one constituent is saved,
 * shown in the editor on the event thread, edited through the table's cell editor and saved, then
 * reread from its file by a new manager. Windows are disposed after each test.
 */
package hec.rss.wq.client.constituentSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ConstituentSetManager;
import hec.wqenginecore.Constituent;
import hec.wqengineimpl.WQConstituent;
import hec.wqengineimpl.WQConstituentSet;
import hec.wqengineimpl.WQLibraryRegistryImpl;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class ConstituentSetEditorTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /** The editor shows the set's constituents per library and saves an edited display name into the set's file. */
    @Test
    void editedConstituentIsSavedIntoTheSet() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ConstituentSetManager manager = (ConstituentSetManager) ws.workspace.newManager("rss", ConstituentSetManager.class.getName());
        WQConstituentSet set = new WQConstituentSet("Temperature Set", "");
        // The constituent belongs to the TEMPERATURE library, so the editor lists it there and the
        // GENERAL list stays empty.
        set.getConstituentList().add(new WQConstituent(1, "WaterTemperature", "Water Temperature",
                WQLibraryRegistryImpl.TEMPERATURE, "C", 20.0));
        manager.setSet(set);
        ws.save(manager);
        WqTestWorkspace.onEdt(() -> {
            ConstituentSetEditor editor = new ConstituentSetEditor(null);
            editor.fillForm(ws.workspace);
            List<Constituent> temperature = editor.getConstituents(WQLibraryRegistryImpl.TEMPERATURE);
            assertEquals(1, temperature.size());
            assertTrue(editor.getConstituents(WQLibraryRegistryImpl.GENERAL).isEmpty());

            RmaJTable table = WqTestWorkspace.find(editor.getContentPane(), RmaJTable.class);
            // The model column index is converted to a view index because the view's column order
            // can differ from the model's; editCellAt opens the editor component that the next
            // line types into.
            table.editCellAt(0, table.convertColumnIndexToView(ConstituentTableModel.COLUMN_DISPLAY_NAME));
            ((javax.swing.text.JTextComponent) table.getEditorComponent()).setText("Temp");
            // The typed text reaches the table only once the edit is committed, which the
            // isModified check then depends on.
            table.commitEdit(true);
            assertTrue(editor.isModified());
            assertTrue(editor.saveForm());
        });
        // A new manager reads the file by identifier, so the assertion proves the name was written
        // to disk and not only changed in memory.
        ConstituentSetManager reread = new ConstituentSetManager();
        assertTrue(reread.readFile(manager.getIdentifier()));
        assertEquals("Temp", reread.getSet().getConstituentList().get(0).getDisplayName());
    }
}
