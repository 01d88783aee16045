package hec.rss.wq.client.observeddataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ObsDatasetManager;

import java.awt.Dialog.ModalityType;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
}
