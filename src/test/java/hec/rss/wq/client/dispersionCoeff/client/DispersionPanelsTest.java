/*
 * Exercises the dispersion coefficient panels. The reach panel is filled from a saved dispersion
 * set through a workspace manager proxy, edited in its table and saved back into that manager's
 * set. The reservoir panel's static unit conversion is checked with plain numbers.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.clientapp.model.ManagerProxy;
import hec.rss.wq.client.WqTestWorkspace;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.wqenginecore.dispersion.ReachDispersionValues;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJTable;

class DispersionPanelsTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        WqTestWorkspace.disposeWindows();
    }

    /** The reach tab lists the geometry's reaches with default values and saves an edited coefficient into the set. */
    @Test
    void reachTabSavesEditedValuesIntoTheSet() throws Exception {
        WqTestWorkspace ws = new WqTestWorkspace(dir);
        DispersionSetManager manager = (DispersionSetManager) ws.workspace.newManager("rss", DispersionSetManager.class.getName());
        manager.setSet(new WQDispersionCoefSettings("Dispersion", ""));
        manager.setGeometryId(ws.geometry.getIndex());
        ws.save(manager);
        // The panel is handed the manager through a proxy found by class name and index, so the
        // manager is saved first.
        ManagerProxy proxy = ws.workspace.getManagerProxy("rss", DispersionSetManager.class.getName(), manager.getIndex());
        WqTestWorkspace.onEdt(() -> {
            ReachPanel panel = new ReachPanel(null);
            panel.fillPanel(new ManagerProxyWrapper(proxy));
            RmaJTable table = WqTestWorkspace.find(panel, RmaJTable.class);
            // One row for the single reach of the workspace geometry.
            assertEquals(1, table.getRowCount());
            // The cell is parsed from its string form, so the check holds whatever numeric type
            // the table returns.
            assertEquals(ReachRow.DEFAULT_VALUE, Double.parseDouble(table.getValueAt(0, 1).toString()), 1e-9);
            table.setValueAt(2.5, 0, 1);
            // The assertions below read the set from the original manager object after the
            // event-thread block, not from a reread file.
            panel.savePanel(null);
        });
        List<ReachDispersionValues> values = manager.getSet().getReachSettings().getReachValues();
        assertEquals(1, values.size());
        assertEquals(2.5, values.get(0).getConstant(), 1e-9);
    }

    /** Reservoir coefficients are converted between ft2/s and m2/s. */
    @Test
    void reservoirCoefficientsConvertBetweenUnitSystems() {
        // Converting 1.0 from unit system 2 to 1 multiplies by 10.763910416709722, the square feet
        // in a square meter; the reverse divides back to 1.0, and equal systems return the value
        // exactly, hence a delta of 0.
        assertEquals(10.763910416709722, ReservoirPanel.convert(1.0, 2, 1), 1e-12);
        assertEquals(1.0, ReservoirPanel.convert(10.763910416709722, 1, 2), 1e-12);
        assertEquals(3.0, ReservoirPanel.convert(3.0, 2, 2), 0);
    }
}
