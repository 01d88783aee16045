package hec.rss.wq.client.metstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.MetData;
import hec.wqengineimpl.metstation.WQMetStation;

import java.awt.Dialog.ModalityType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MetStationSetDialogTest {

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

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

    /** J146: New and Delete of the Met Data menu run the mode's strategies and keep the caller's list and the selection. */
    @Test
    void newAndDeleteRunTheStrategiesAndKeepTheList() throws Exception {
        WqTestWorkspace.onEdt(() -> {
            MetStationSetDialog dialog = new MetStationSetDialog(null, ModalityType.MODELESS);
            MetData first = metData("First", "Airport");
            MetData created = metData("Created", "Dam");
            List<MetData> sets = new ArrayList<>(Collections.singletonList(first));
            dialog.addNewMetStationCreator(() -> created);
            dialog.addMetStationDeleter(set -> Collections.singletonList(set.getName()));
            dialog.fillForm(sets, first);
            assertSame(first, dialog.getSelectedMetData());

            JMenu menu = dialog.getJMenuBar().getMenu(0);
            menu.getItem(0).doClick(); // New...
            assertEquals(2, sets.size());
            assertSame(created, dialog.getSelectedMetData());

            dialog.deleteStationSetMenuItem.doClick();
            assertEquals(Collections.singletonList(first), sets);
            assertSame(first, dialog.getSelectedMetData());
        });
    }

    /** The summary of a met station set lists only active stations and follows a station's activation. */
    @Test
    void summaryRowsFollowTheActiveStations() {
        MetData data = metData("Set", "Airport", "Dam");
        WQMetStation dam = (WQMetStation) data.getMetStationSet().getStations().get(1);
        MetStationSetSummaryTableModel model = new MetStationSetSummaryTableModel();
        model.setMetStationSet(data.getMetStationSet());
        assertEquals(2, model.getRowCount());
        dam.setActive(false);
        assertEquals(1, model.getRowCount());
        assertEquals("Airport", model.getValueAt(0, 0));
    }
}
