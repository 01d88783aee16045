/*
 * Tests the water-quality geometry editor with its helper dialogs, panels and cross-section
 * worker, each against a temporary workspace or a bare panel on the Swing event thread. Display
 * and cell-length checks fill the editor's form and switch reach selections. Dialog behavior is
 * driven by answer callbacks that act on windows as they open. Cross-section workers come from a
 * shared helper that saves a CrossSectionManager, points the geometry at it and seeds a
 * ConnectionsPanel; execute is called afterwards from the test thread. Windows are disposed after
 * each test.
 */
package hec.rss.wq.client.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.ClientTestSupport;
import hec.rss.client.OpsTestSupport;

import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinition;
import hec.rss.plugins.waterquality.model.ReachCellLengthDefinitionType;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.client.geometry.actions.AdjustCellsLengthAction;
import hec.rss.wq.model.CrossSectionManager;
import hec.rss.wq.model.WqGeometry;
import hec.util.AnimatedWaitGlassPane;

import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;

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
        // A global maximum of 30 on the reach 100 long yields the four cells of 25 asserted below.
        lengths.setType(ReachCellLengthDefinitionType.Global);
        lengths.setGlobalMaximum(30.0);
        WqTestWorkspace.onEdt(() -> {
            GeometryEditor editor = new GeometryEditor(null);
            editor.fillForm(ws.workspace);
            WqGeometry selected = editor.getSelectedGeometry();
            assertSame(ws.geometry, selected);
            assertEquals(4, editor.getTabbedPane().getTabCount());

            // The cell-length dialog is parented on the editor and given the selected geometry
            // before its selector is read.
            ShowTableCellLengthsDlg dialog = new ShowTableCellLengthsDlg(editor);
            dialog.setGeometry(selected);
            List<Object> items = dialog.getSelectorPanel().getSelectorItems();
            assertEquals("All Reaches", ((NamedType) items.get(0)).getName());
            assertEquals("Reach 1", ((NamedType) items.get(1)).getName());
            // Selecting index 1 first makes the later choice of index 0 a real change of
            // selection.
            dialog.getSelectorPanel().setSelectedIndex(1);
            dialog.getSelectorPanel().setSelectedIndex(0); // all reaches
            ShowTableCellLengthsPanel panel = WqTestWorkspace.find(dialog.getContentPane(), ShowTableCellLengthsPanel.class);
            // 100 long with cells of at most 30: four cells of 25
            assertEquals(4, panel._cellsTable.getRowCount());
            // Row 3 is the last of the four cells; column 1 holds its length.
            assertEquals(25.0, (Double) panel._cellsTable.getValueAt(3, 1), 1e-9);
            // Column 0 labels each cell, starting with its reach name.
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
            // The closer is armed before setVisible because showing the dialog may not return
            // until the window is closed.
            ClientTestSupport.closeDialogsSoon();
            dialog.setVisible(true);
            assertTrue(dialog.isCanceled());
        });
    }

    /** Setting cross sections from a shape file that has the river field but not the reach and station fields ends without error. */
    @Test
    void crossSectionsFromShapesWithoutReachFieldEndWithoutError() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        WorldLine line = new WorldLine();
        line.pts.add(new WorldPt(0, 0));
        line.pts.add(new WorldPt(1, 1));
        // Only RIVER is present; REACH and STATION, which the helper names as columns, are missing
        // from this shape.
        Attribute riverOnly = new Attribute(new Field[] { new Field("RIVER", "Main") });
        CrossSectionSelectWorker worker = crossSectionWorker(ws, new AiShapeArc(riverOnly, new Vector<>(List.of(line))));
        // execute runs the worker in the background; get waits up to ten seconds and rethrows any
        // failure, so returning normally is the whole check.
        worker.execute();
        worker.get(10, TimeUnit.SECONDS);
    }

    /** A failure while setting cross sections (here from a shape file of points) is shown to the user. */
    @Test
    void crossSectionFailureIsShown() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        Object[] shown = new Object[1];
        // The callback records the message of an option-pane dialog when it appears and hides that
        // dialog.
        OpsTestSupport.answer(JDialog.class, d -> OpsTestSupport.find(d, JOptionPane.class) != null, d -> {
            shown[0] = OpsTestSupport.find(d, JOptionPane.class).getMessage();
            d.setVisible(false);
        });
        Attribute fields = new Attribute(new Field[] { new Field("RIVER", "Main"), new Field("REACH", "Upper"), new Field("STATION", "1100") });
        // A bare AiShapeObject carries the three fields but no line geometry.
        crossSectionWorker(ws, new AiShapeObject(fields)).execute();
        // Polls up to 100 times at 50 ms, about five seconds, because the message comes from the
        // worker's own thread.
        for (int i = 0; i < 100 && shown[0] == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(shown[0]);
    }

    /** A cross-section worker on a connections table holding the workspace's reach, over the one shape, with the fields RIVER, REACH and STATION. */
    private static CrossSectionSelectWorker crossSectionWorker(WqTestWorkspace ws, AiShapeObject shape) throws Exception {
        // The manager names the three attribute fields the worker reads river, reach and station
        // from.
        CrossSectionManager sections = (CrossSectionManager) ws.workspace.newManager("rss", CrossSectionManager.class.getName());
        sections.setName("Sections");
        sections.setRiverColumn("RIVER");
        sections.setReachColumn("REACH");
        sections.setStationColumn("STATION");
        ws.save(sections);
        // The geometry is pointed at the saved manager by its index.
        ws.geometry.setCrossSectionManagerId(sections.getIndex());
        // An anonymous map whose only shape is the one passed in, so the worker sees exactly that
        // shape.
        AiShapeMap map = new AiShapeMap() {
            @Override
            public List<AiShapeObject> getShapes() {
                return List.of(shape);
            }
        };
        // A one-element array carries the worker out of the event-thread lambda, which cannot
        // assign a local variable.
        CrossSectionSelectWorker[] worker = new CrossSectionSelectWorker[1];
        WqTestWorkspace.onEdt(() -> {
            GeometryEditor editor = new GeometryEditor(null);
            ConnectionsPanel panel = new ConnectionsPanel(editor);
            // Fields are set directly: the current geometry, a column-value set holding only the
            // empty key, and one table row holding the geometry's first reach.
            panel._currentGeo = ws.geometry;
            panel._columnValues = new TreeSet<>(List.of(new CrossSectionKey("", "", "")));
            panel._reachTable.appendRow(new Vector<>(List.of(ws.geometry.getRssWqGeometry().getReaches().iterator().next())));
            worker[0] = new CrossSectionSelectWorker(panel, map, editor.getGlassPane(), new AnimatedWaitGlassPane());
        });
        return worker[0];
    }
    /** Cells panel: a geometry read with no water-quality geometry saves like fillPanel shows it, without failing. */
    @Test
    void cellsPanelSavesGeometryWithoutWaterQualityGeometry() throws Exception {
        // Jackson updates a new WqGeometry from JSON that sets _rssWqGeometry to null, giving a
        // geometry without a water-quality geometry and without any workspace.
        WqGeometry geo = new ObjectMapper().readerForUpdating(new WqGeometry()).readValue("{\"_rssWqGeometry\":null}");
        // savePanel must return true for such a geometry.
        WqTestWorkspace.onEdt(() -> assertTrue(new CellsPanel(null).savePanel(geo)));
    }

    /** Cells panel disabled with the adjust radio selected leaves its edit-lengths button disabled. */
    @Test
    void disabledCellsPanelDisablesEditLengthsButton() throws Exception {
        WqTestWorkspace.onEdt(() -> {
            CellsPanel panel = new CellsPanel(null);
            // The adjust radio is the one not selected at first; clicking it enables the
            // edit-lengths button, which the next line confirms.
            OpsTestSupport.find(panel, JRadioButton.class, r -> !r.isSelected()).doClick(); // adjust
            JButton edit = OpsTestSupport.find(panel, JButton.class, b -> b.getAction() instanceof AdjustCellsLengthAction);
            assertTrue(edit.isEnabled());
            // Disabling the panel must reach the button even though the adjust radio stays
            // selected.
            panel.setEnabled(false);
            assertFalse(edit.isEnabled());
        });
    }

    /** Cancel on a changed cell length editor, answered yes to saving, is saved and not reported canceled. */
    @Test
    void subEditorSavedOnCancelIsNotCanceled() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        WqTestWorkspace.onEdt(() -> {
            CellLengthEditor sub = new CellLengthEditor(new GeometryEditor(null));
            sub.fillForm(ws.geometry);
            // Marking the editor modified is what makes Cancel ask about saving.
            sub.setModified(true);
            // The outer callback runs when the cell-length editor shows: it first arms an inner
            // callback that answers Yes on the option-pane prompt, then clicks Cancel to raise
            // that prompt.
            OpsTestSupport.answer(CellLengthEditor.class, d -> {
                OpsTestSupport.answer(JDialog.class, w -> OpsTestSupport.find(w, JOptionPane.class) != null,
                        w -> OpsTestSupport.find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
                OpsTestSupport.click(d, "Cancel");
            });
            sub.setVisible(true);
            // The editor was saved on the Yes answer, so it must not report itself canceled.
            assertFalse(sub.isCanceled());
        });
    }
}
