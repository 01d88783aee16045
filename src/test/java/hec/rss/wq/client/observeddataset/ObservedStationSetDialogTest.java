package hec.rss.wq.client.observeddataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.client.OpsTestSupport;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.Dialog.ModalityType;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class ObservedStationSetDialogTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static ObsDatasetManager dataSet(String name) {
        ObsDatasetManager set = new ObsDatasetManager();
        set.setName(name);
        return set;
    }

    /** J153: New and Delete of the Observed Dataset menu run the injected strategies and keep the caller's list. */
    @Test
    void newAndDeleteUpdateTheCallersListAndTheSelection() throws Exception {
        new WqTestWorkspace(dir);
        Throwable[] failure = new Throwable[1];
        EventQueue.invokeAndWait(() -> {
            try {
                ObservedStationSetDialog dialog = new ObservedStationSetDialog(null, ModalityType.MODELESS);
                ObsDatasetManager first = dataSet("First");
                ObsDatasetManager created = dataSet("Created");
                List<ObsDatasetManager> sets = new ArrayList<>(Collections.singletonList(first));
                dialog.addNewObsStationCreator(() -> created);
                dialog.addObsStationDeleter(set -> Collections.singletonList(set.getName()));
                dialog.fillForm(sets, first);
                assertSame(first, dialog.getSelectedObsData());

                JMenu menu = dialog.getJMenuBar().getMenu(0);
                menu.getItem(0).doClick(); // New...
                assertEquals(2, sets.size());
                assertSame(created, dialog.getSelectedObsData());

                dialog._deleteStationSetMenuItem.doClick();
                assertEquals(Collections.singletonList(first), sets);
                assertSame(first, dialog.getSelectedObsData());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** J153: right-click a station, Add Constituent: the station records the constituent ticked there. */
    @Test
    void addConstituentGivesTheStationTheConstituentTicked() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ws.temperatureSet();
        ObsDatasetManager obs = (ObsDatasetManager) ws.workspace.newManager("rss", ObsDatasetManager.class.getName());
        obs.setName("Obs1");
        WQObsStation station = new WQObsStation();
        station.setName("Dam");
        station.setActive(true);
        obs.getObsStationSet().addStation(station);
        ws.save(obs);
        OpsTestSupport.answer(AddConstituentDialog.class, d -> {
            WqTestWorkspace.find(d, RmaJTable.class).setValueAt(true, 0, 0);
            OpsTestSupport.click(d, "OK");
        });
        WqTestWorkspace.onEdt(() -> {
            ObservedStationSetDialog dialog = new ObservedStationSetDialog(null, ModalityType.MODELESS);
            dialog.fillForm(new ArrayList<>(Collections.singletonList(obs)), obs);
            dialog.setVisible(true);
            JTree tree = WqTestWorkspace.find(dialog, ObsDataSetEditorPanel.class)._treeView.getTree();
            Rectangle row = tree.getRowBounds(1);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1,
                        id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
            }
            Arrays.stream(Window.getWindows()).map(w -> OpsTestSupport.find(w, JMenuItem.class, "Add Constituent"))
                    .filter(Objects::nonNull).findFirst().orElseThrow().doClick();
        });
        assertEquals("Water Temperature", station.getVariables().get(0).getDisplayName());
    }
}
