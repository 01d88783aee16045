/*
 * The Reservoirs tab of the dispersion editor: one row per reservoir of the set's geometry with
 * its vertical diffusion coefficient, shown in the workspace's unit system (ft2/s or m2/s; a
 * reservoir's settings keep the unit system they were made in). fillPanel loads the set from the
 * selected manager proxy; savePanel writes the edited values into the set, making the settings of
 * a reservoir that has none. Edits mark the tab modified.
 */
package hec.rss.wq.client.dispersionCoeff.client;

import hec.clientapp.client.ClientApp;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.dispersion.WQReservoirDispersionSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Each row holds the reservoir SubDomain object itself in column 0, so savePanel can read the
 * reservoir back by casting that cell; column 0 is disabled so the object is never replaced by
 * typed text.
 */
public class ReservoirPanel extends AbstractEditorPanel {

    /** The unit system numbers of the workspace. */
    private static final int ENGLISH = 1;
    /** Square feet in a square meter. */
    private static final double FT2_PER_M2 = 10.763910416709722;

    private final DispersionCoefEditor _editor;
    private final RmaJTable _table;
    /**
     * The manager loaded by the last fillPanel, or null when the selection was not a
     * ManagerProxyWrapper; savePanel writes into its set.
     */
    private DispersionSetManager _dispersionSet;
    /**
     * True while fillPanel rebuilds the rows, so the table events that rebuild fires do not mark
     * the tab modified.
     */
    private boolean _filling;

    public ReservoirPanel(DispersionCoefEditor editor) {
        super(new GridBagLayout());
        _editor = editor;
        _table = new RmaJTable(this, new String[] {"Reservoir", "Diffusion Coefficient"});
        _table.removePopuMenuFillOptions();
        _table.removePopupMenuRowEditingOptions();
        _table.removePopupMenuSumOptions();
        _table.setColumnEnabled(false, 0);
        _table.setDoubleCellEditor(1);
        _table.getModel().addTableModelListener((TableModelEvent e) -> {
            // Only cell updates mark the tab modified; events with a first row below 0 (header or
            // structure changes) are ignored.
            if (!_filling && e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0) {
                setModified(true);
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_table.getScrollPane(), gbc);
    }

    @Override
    public String getTabname() {
        return "Reservoirs";
    }

    private static int workspaceUnitSystem() {
        // With no workspace open, values are shown and saved as ft2/s.
        return ClientApp.Workspace() != null ? ClientApp.Workspace().getUnitSystem() : ENGLISH;
    }

    /** The value converted from one unit system's area per time to the other's. */
    static double convert(double value, int fromUnitSystem, int toUnitSystem) {
        if (fromUnitSystem == toUnitSystem) {
            return value;
        }
        // Dividing by square feet per square meter turns ft2/s into m2/s, and multiplying turns it
        // back: 10.763910416709722 ft2/s from ENGLISH becomes 1.0, and 1.0 going to ENGLISH
        // becomes 10.763910416709722.
        return fromUnitSystem == ENGLISH ? value / FT2_PER_M2 : value * FT2_PER_M2;
    }

    @Override
    public void fillPanel(NamedType obj) {
        _filling = true;
        try {
            // Clearing first keeps the rows of the previously shown set from staying under the new
            // one.
            _table.deleteCells();
            _dispersionSet = obj instanceof ManagerProxyWrapper
                    ? (DispersionSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null) : null;
            int unitSystem = workspaceUnitSystem();
            _table.setColumnLabel(1, "Diffusion Coefficient (" + (unitSystem == ENGLISH ? "ft2/s" : "m2/s") + ")");
            WqGeometry geometry = _dispersionSet != null ? _dispersionSet.getGeometry() : null;
            if (geometry == null || geometry.getRssWqGeometry() == null || _dispersionSet.getSet() == null) {
                // The early return skips the setModified(false) at the end, so it is called here;
                // the finally block still clears _filling.
                setModified(false);
                return;
            }
            for (SubDomain reservoir : geometry.getRssWqGeometry().getReservoirs()) {
                WQReservoirDispersionSettings settings = _dispersionSet.getSet().getReservoirSettings(reservoir.getRef());
                Vector<Object> row = new Vector<>(2);
                row.add(reservoir);
                // A reservoir with no settings shows 0.0; stored values are converted from the
                // unit system they were saved in to the workspace's.
                row.add(settings != null
                        ? convert(settings.getDiffusionCoefficient(), settings.getUnitSystem(), unitSystem) : 0.0);
                _table.appendRow(row);
            }
        } finally {
            _filling = false;
        }
        setModified(false);
    }

    @Override
    public boolean savePanel(NamedType obj) {
        // Committing the cell being edited makes the value still being typed part of the save and
        // of the modified flag.
        _table.commitEdit(true);
        if (_dispersionSet == null || _dispersionSet.getSet() == null || !isModified()) {
            return true;
        }
        int unitSystem = workspaceUnitSystem();
        for (int row = 0; row < _table.getRowCount(); row++) {
            SubDomain reservoir = (SubDomain) _table.getValueAt(row, 0);
            double value = RMAIO.parseDouble(_table.getValueAt(row, 1));
            if (!RMAConst.isValidValue(value)) {
                // Text that does not parse to a valid number is saved as 0.0.
                value = 0.0;
            }
            WQReservoirDispersionSettings settings = _dispersionSet.getSet().getReservoirSettings(reservoir.getRef());
            if (settings == null) {
                // New settings take the workspace unit system, so the conversion below leaves the
                // value as typed.
                settings = new WQReservoirDispersionSettings(unitSystem);
                _dispersionSet.getSet().setReservoirSettings(reservoir.getRef(), settings);
            }
            // Existing settings keep their own unit system: in a non-English workspace (m2/s), 1.0
            // typed for settings made in ENGLISH is stored as 10.763910416709722 ft2/s.
            settings.setDiffusionCoefficient(convert(value, unitSystem, settings.getUnitSystem()));
        }
        _dispersionSet.setModified(true);
        setModified(false);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _table.setEnabled(enabled);
    }
}
