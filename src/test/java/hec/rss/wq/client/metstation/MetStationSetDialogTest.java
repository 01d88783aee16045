/*
 * Tests for the met station set dialog and the table and tree models behind it. The metData helper
 * builds a named set whose stations are all active. Dialog tests run on the event thread. Each one
 * registers any creator and deleter strategies before fillForm hands over the caller's list and
 * the selected entry. The model tests run directly, switching a station's activation and checking
 * what the summary table and the variable tree then report.
 */
package hec.rss.wq.client.metstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.client.OpsTestSupport;
import hec.rss.wq.client.DataEditorPanel;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.MetData;
import hec.rss.wq.ui.DataSource;
import hec.wqengineimpl.metstation.WQMetStation;

import java.awt.Dialog.ModalityType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MetStationSetDialogTest {

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /**
     * Stations are added in the order given, so index 1 is the second name and every station
     * starts active.
     */
    private static MetData metData(String name, String... stations) {
        MetData data = new MetData();
        data.setName(name);
        for (String s : stations) {
            WQMetStation station = new WQMetStation();
            station.setName(s);
            station.setActive(true);
            data.getMetStationSet().getStations().add(station);
        }
        return data;
    }

    /** New and Delete of the Met Data menu run the mode's strategies and keep the caller's list and the selection. */
    @Test
    void newAndDeleteRunTheStrategiesAndKeepTheList() throws Exception {
        WqTestWorkspace.onEdt(() -> {
            MetStationSetDialog dialog = new MetStationSetDialog(null, ModalityType.MODELESS);
            MetData first = metData("First", "Airport");
            MetData created = metData("Created", "Dam");
            // A mutable list is needed because the dialog adds and removes entries in place, and
            // an immutable singleton list would throw.
            List<MetData> sets = new ArrayList<>(Collections.singletonList(first));
            // The creator always returns the same prepared entry, so the test can check by
            // identity that New selected it.
            dialog.addNewMetStationCreator(() -> created);
            // The deleter answers with the set's name, and the assertions below expect the
            // deletion to go ahead.
            dialog.addMetStationDeleter(set -> Collections.singletonList(set.getName()));
            dialog.fillForm(sets, first);
            assertSame(first, dialog.getSelectedMetData());

            // The first menu is Met Data, and its first item is New.
            JMenu menu = dialog.getJMenuBar().getMenu(0);
            menu.getItem(0).doClick(); // New...
            assertEquals(2, sets.size());
            assertSame(created, dialog.getSelectedMetData());

            // Delete acts on the current selection, which is the entry New just created.
            dialog.deleteStationSetMenuItem.doClick();
            assertEquals(Collections.singletonList(first), sets);
            assertSame(first, dialog.getSelectedMetData());
        });
    }

    /** Selecting a variable of a new station shows the editor of its data sources, with a source chosen. */
    @Test
    void selectingAVariableOfANewStationShowsItsDataEditor() throws Exception {
        // Sets up the shared application before any dialog is built.
        WqTestWorkspace.application();
        WqTestWorkspace.onEdt(() -> {
            MetStationSetDialog dialog = new MetStationSetDialog(null, ModalityType.MODELESS);
            MetData set = metData("Set", "Airport");
            dialog.fillForm(new ArrayList<>(Collections.singletonList(set)), set);
            // The editor's tree runs from the root to a station and then to that station's
            // variables.
            JTree tree = WqTestWorkspace.find(dialog, MetDataSetEditorPanel.class)._treeView.getTree();
            Object root = tree.getModel().getRoot();
            Object station = tree.getModel().getChild(root, 0);
            Object airTemperature = tree.getModel().getChild(station, 0);
            // Selecting the full three-node path is what makes the panel show the data editor for
            // that variable.
            tree.setSelectionPath(new TreePath(new Object[] {root, station, airTemperature}));
            DataEditorPanel editor = WqTestWorkspace.find(dialog, DataEditorPanel.class);
            assertEquals("Air Temperature", ((DataSource) airTemperature).getName());
            // A non-null name shows that a data source was picked for the new station without user
            // input.
            assertNotNull(editor.getSelectedDataSourceName());
        });
    }

    /** The summary of a met station set lists only active stations and follows a station's activation. */
    @Test
    void summaryRowsFollowTheActiveStations() {
        MetData data = metData("Set", "Airport", "Dam");
        WQMetStation dam = (WQMetStation) data.getMetStationSet().getStations().get(1);
        MetStationSetSummaryTableModel model = new MetStationSetSummaryTableModel();
        // The model reads the live station set, so a later change to a station's activation shows
        // up without calling setMetStationSet again.
        model.setMetStationSet(data.getMetStationSet());
        assertEquals(2, model.getRowCount());
        // With Dam inactive only Airport remains, as row 0.
        dam.setActive(false);
        assertEquals(1, model.getRowCount());
        assertEquals("Airport", model.getValueAt(0, 0));
    }

    /** After stations are activated or deactivated, the variable tree lists the active stations, not the old ones. */
    @Test
    void variableTreeFollowsTheActiveStationsAfterARefresh() {
        MetData data = metData("Set", "Airport", "Dam");
        // This tree runs from the root to a variable and then to stations, the reverse of the
        // dialog's station tree.
        MetStationVariableTreeModel model = new MetStationVariableTreeModel();
        model.setStationSet(data.getMetStationSet());
        Object airTemperature = model.getChild(model.getRoot(), 0);
        // Airport is the first active station under the first variable.
        assertEquals("Airport", ((DataSource) model.getChild(airTemperature, 0)).getName());
        ((WQMetStation) data.getMetStationSet().getStations().get(0)).setActive(false);
        // The tree is only re-read after refresh, which rebuilds it from the currently active
        // stations.
        model.refresh();
        airTemperature = model.getChild(model.getRoot(), 0);
        assertEquals("Dam", ((DataSource) model.getChild(airTemperature, 0)).getName());
    }

    /** With the Variables filter chosen, selecting another met data entry shows that entry by variable. */
    @Test
    void anotherEntryIsShownByVariableWhileVariablesIsChosen() throws Exception {
        WqTestWorkspace.application();
        WqTestWorkspace.onEdt(() -> {
            MetStationSetDialog dialog = new MetStationSetDialog(null, ModalityType.MODELESS);
            MetData first = metData("First", "Airport");
            MetData second = metData("Second", "Dam");
            // List.of is immutable, so it is copied into an ArrayList the dialog may change.
            dialog.fillForm(new ArrayList<>(List.of(first, second)), first);
            MetDataSetEditorPanel panel = WqTestWorkspace.find(dialog, MetDataSetEditorPanel.class);
            // Chooses the by-variable view before the entry changes.
            OpsTestSupport.click(panel, "Variables");
            panel._metStationSelectorPanel.getComboBox().setSelectedItem(second);
            // The new entry must still be shown through the variable tree model, not through a
            // station tree.
            assertTrue(panel._treeView.getTree().getModel() instanceof MetStationVariableTreeModel);
        });
    }
}
