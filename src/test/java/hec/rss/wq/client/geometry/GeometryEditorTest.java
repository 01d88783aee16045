package hec.rss.wq.client.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.ClientTestSupport;

import hec.lang.NamedType;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinition;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinitionType;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.WqGeometry;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeometryEditorTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /** The geometry editor lists the workspace's geometry in four tabs, and the cell table divides its reach by the length definition. */
    @Test
    void editorShowsGeometryAndCellTableDividesReaches() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ReachCellLengthDefinition lengths = ws.geometry.getRssWqGeometry().getReachLengthDefinition();
        lengths.setType(ReachCellLengthDefinitionType.Global);
        lengths.setGlobalMaximum(30.0);
        WqTestWorkspace.onEdt(() -> {
            GeometryEditor editor = new GeometryEditor(null);
            editor.fillForm(ws.workspace);
            WqGeometry selected = editor.getSelectedGeometry();
            assertSame(ws.geometry, selected);
            assertEquals(4, editor.getTabbedPane().getTabCount());

            ShowTableCellLengthsDlg dialog = new ShowTableCellLengthsDlg(editor);
            dialog.setGeometry(selected);
            List<Object> items = dialog.getSelectorPanel().getSelectorItems();
            assertEquals("All Reaches", ((NamedType) items.get(0)).getName());
            assertEquals("Reach 1", ((NamedType) items.get(1)).getName());
            dialog.getSelectorPanel().setSelectedIndex(1);
            dialog.getSelectorPanel().setSelectedIndex(0); // all reaches
            ShowTableCellLengthsPanel panel = WqTestWorkspace.find(dialog.getContentPane(), ShowTableCellLengthsPanel.class);
            // 100 long with cells of at most 30: four cells of 25
            assertEquals(4, panel._cellsTable.getRowCount());
            assertEquals(25.0, (Double) panel._cellsTable.getValueAt(3, 1), 1e-9);
            assertTrue(((String) panel._cellsTable.getValueAt(0, 0)).startsWith("Reach 1"));
        });
    }

    /** A new-geometry dialog closed by its window, not by OK, counts as canceled, so no geometry is made. */
    @Test
    void newGeometryDialogClosedByItsWindowIsCanceled() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        WqTestWorkspace.onEdt(() -> {
            GeometryEditor editor = new GeometryEditor(null);
            editor.fillForm(ws.workspace);
            SaveGeometryDialog dialog = new NewGeometryDialog(editor, "New", WqGeometry.class.getName());
            ClientTestSupport.closeDialogsSoon();
            dialog.setVisible(true);
            assertTrue(dialog.isCanceled());
        });
    }
}
