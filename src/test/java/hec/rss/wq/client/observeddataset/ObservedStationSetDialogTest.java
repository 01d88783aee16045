/*
 * Tests for the observed station set dialog and the helper dialogs it opens. These cover the
 * dataset menu, Add Constituent from a tree popup, Remove in a sorted constituent table, element
 * mapping through a filtered table, the station selector, and tree sorting. obsSet saves a manager
 * of active stations to a workspace in the temp directory, and open shows it in a modeless dialog.
 * OpsTestSupport.answer scripts the modal AddConstituentDialog before the action that opens it
 * runs. The event-thread work then finishes, and the model is checked afterwards.
 */
package hec.rss.wq.client.observeddataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.client.OpsTestSupport;
import hec.rss.model.Element;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqengineimpl.observed.WQObsStation;
import hec.wqengineimpl.observed.WQObsUserVariable;

import java.awt.Dialog.ModalityType;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

class ObservedStationSetDialogTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        // Disposal runs on the event thread so it does not race with Swing work still queued.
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

    /** New and Delete of the Observed Dataset menu run the injected strategies and keep the caller's list. */
    @Test
    void newAndDeleteUpdateTheCallersListAndTheSelection() throws Exception {
        // The workspace is created only for its setup and its reference is not kept.
        new WqTestWorkspace(dir);
        // invokeAndWait would wrap an assertion failure from the event thread, so the failure is
        // caught here and rethrown on the test thread.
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

    /** Right-click a station, Add Constituent: the station records the constituent ticked there. */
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
        // The answer must be registered before the popup action opens the modal dialog; it ticks
        // the first row and presses OK.
        OpsTestSupport.answer(AddConstituentDialog.class, d -> {
            WqTestWorkspace.find(d, RmaJTable.class).setValueAt(true, 0, 0);
            OpsTestSupport.click(d, "OK");
        });
        WqTestWorkspace.onEdt(() -> {
            ObservedStationSetDialog dialog = new ObservedStationSetDialog(null, ModalityType.MODELESS);
            dialog.fillForm(new ArrayList<>(Collections.singletonList(obs)), obs);
            dialog.setVisible(true);
            JTree tree = WqTestWorkspace.find(dialog, ObsDataSetEditorPanel.class)._treeView.getTree();
            // Row 0 is the root, so row 1 is the Dam station.
            Rectangle row = tree.getRowBounds(1);
            // A right-button press and release is sent just inside the row, with only the release
            // marked as the popup trigger.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1,
                        id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
            }
            // The popup menu may sit in its own window, so every window is searched for the Add
            // Constituent item.
            Arrays.stream(Window.getWindows()).map(w -> OpsTestSupport.find(w, JMenuItem.class, "Add Constituent"))
                    .filter(Objects::nonNull).findFirst().orElseThrow().doClick();
        });
        // Checked after the event-thread block, when the modal dialog has closed and written its
        // choice to the station.
        assertEquals("Water Temperature", station.getVariables().get(0).getDisplayName());
    }

    /**
     * Each named station is active, and the manager is saved so the dialogs can find it in the
     * workspace.
     */
    private static ObsDatasetManager obsSet(WqTestWorkspace ws, String... stations) {
        ObsDatasetManager obs = (ObsDatasetManager) ws.workspace.newManager("rss", ObsDatasetManager.class.getName());
        obs.setName("Obs1");
        for (String name : stations) {
            WQObsStation station = new WQObsStation();
            station.setName(name);
            station.setActive(true);
            obs.getObsStationSet().addStation(station);
        }
        ws.save(obs);
        return obs;
    }

    /**
     * Fills the dialog with a one-entry list holding the given set and shows it without blocking.
     */
    private static ObservedStationSetDialog open(ObsDatasetManager obs) {
        ObservedStationSetDialog dialog = new ObservedStationSetDialog(null, ModalityType.MODELESS);
        dialog.fillForm(new ArrayList<>(Collections.singletonList(obs)), obs);
        dialog.setVisible(true);
        return dialog;
    }

    /** With the constituents sorted by display name, Remove drops the user-defined row selected. */
    @Test
    void removeOnASortedTableDropsTheSelectedUserDefinedRow() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ws.temperatureSet();
        ObsDatasetManager obs = obsSet(ws, "Dam");
        // These two user-defined constituents give the table rows that Remove may drop.
        obs.getObsStationSet().setUserDefinedVariables(Arrays.asList(
                new WQObsUserVariable("Alpha", "Alpha", "mg/l"), new WQObsUserVariable("Beta", "Beta", "mg/l")));
        OpsTestSupport.answer(AddConstituentDialog.class, d -> {
            RmaJTable table = WqTestWorkspace.find(d, RmaJTable.class);
            // Sorting makes view rows differ from model rows, so Remove must map the selected view
            // row back to the right constituent.
            table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(4, SortOrder.ASCENDING)));
            table.setRowSelectionInterval(1, 1); // Alpha, Beta, Water Temperature: Beta
            OpsTestSupport.click(d, "Remove");
            OpsTestSupport.click(d, "OK");
        });
        WqTestWorkspace.onEdt(() -> {
            ObsDataSetEditorPanel panel = WqTestWorkspace.find(open(obs), ObsDataSetEditorPanel.class);
            // Row 1 is the station the action will add constituents to.
            panel._treeView.getTree().setSelectionRow(1);
            // The action is run directly with no event rather than through the popup.
            new AddConstituentAction(panel, panel._treeView.getTree()).actionPerformed(null);
        });
        // Only Alpha survives, so Beta was the row removed, not whatever sat at model row 1.
        assertEquals(Collections.singletonList("Alpha"), obs.getObsStationSet().getUserDefinedVariables().stream()
                .map(WQObsUserVariable::getDisplayName).collect(Collectors.toList()));
    }

    /** Checking a row after filtering unchecks the row checked before, so one element is selected. */
    @Test
    void checkingAFilteredRowUnchecksTheOneCheckedBefore() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ObsDatasetManager obs = obsSet(ws, "Dam");
        Element j0 = ws.network.getAllElements().stream().filter(e -> "J0".equals(e.getName())).findFirst().orElseThrow();
        // Mapping the station to J0 first means one row is already checked before the filter is
        // applied.
        ObservedStationNode node = new ObservedStationNode((WQObsStation) obs.getObsStationSet().getStations().get(0));
        node.setElement(j0);
        ObservedStationNode[] chosen = new ObservedStationNode[1];
        ObsStationMappingSelectionDialog[] dialog = new ObsStationMappingSelectionDialog[1];
        WqTestWorkspace.onEdt(() -> {
            // The callback records the node handed back when Select is pressed.
            dialog[0] = new ObsStationMappingSelectionDialog(null, n -> chosen[0] = n);
            dialog[0].fillTable(ws.network, new HashSet<>(ws.network.getAllElements()));
            dialog[0].setObservedStation(node);
            RmaJTextField filter = WqTestWorkspace.find(dialog[0], RmaJTextField.class);
            // Setting the text alone does not filter; the table is filtered on key release, so the
            // release is sent to each listener.
            filter.setText("R");
            for (KeyListener l : filter.getKeyListeners()) {
                l.keyReleased(new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'R'));
            }
            RmaJTable table = WqTestWorkspace.find(dialog[0], RmaJTable.class);
            table.setRowSelectionInterval(0, 0); // Reach 1, the only row left
            // Editing the cell and clicking its checkbox editor ticks the row as a user would.
            table.editCellAt(0, 0);
            ((JCheckBox) table.getEditorComponent()).doClick();
        });
        // A second event-thread task runs after the edit has gone through.
        WqTestWorkspace.onEdt(() -> {
            RmaJTable table = WqTestWorkspace.find(dialog[0], RmaJTable.class);
            // Counting over the model rather than the view includes rows the filter hides, such as
            // J0, so a J0 tick left behind would be counted.
            long checked = IntStream.range(0, table.getModel().getRowCount())
                    .filter(r -> Boolean.TRUE.equals(table.getModel().getValueAt(r, 0))).count();
            assertEquals(1, checked);
            OpsTestSupport.click(dialog[0], "Select");
        });
        // The returned node now maps to the newly checked element.
        assertEquals("Reach 1", chosen[0].getElement().getName());
    }

    /** Picking a station in the selector while the tree has no selection selects that station. */
    @Test
    void pickingAStationWithNoTreeSelectionSelectsIt() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        ObsDatasetManager obs = obsSet(ws, "Alpha", "Dam");
        WqTestWorkspace.onEdt(() -> {
            ObsDataSetEditorPanel panel = WqTestWorkspace.find(open(obs), ObsDataSetEditorPanel.class);
            // With nothing selected, picking in the combo box must select the station itself.
            panel._treeView.getTree().clearSelection();
            panel._treeSelectorPanel.getComboBox().setSelectedItem("Dam");
            assertEquals("Dam", ((ObsStationDataSource) panel._treeView.getTree().getLastSelectedPathComponent()).getName());
        });
    }

    /** The tree keeps its stations sorted by name when the view is refreshed. */
    @Test
    void refreshingTheViewKeepsTheStationsSortedByName() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        // Bravo is added before Alpha, so a name-sorted tree has to reorder them.
        ObsDatasetManager obs = obsSet(ws, "Bravo", "Alpha");
        WqTestWorkspace.onEdt(() -> {
            ObsDataSetEditorPanel panel = WqTestWorkspace.find(open(obs), ObsDataSetEditorPanel.class);
            panel.updateView(); // as Select Active Stations does
            JTree tree = panel._treeView.getTree();
            assertEquals("Alpha", ((ObsStationDataSource) tree.getModel().getChild(tree.getModel().getRoot(), 0)).getName());
        });
    }
}
