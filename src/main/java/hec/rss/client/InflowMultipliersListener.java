/*
 * Forwards every action event to the panel's editInflowMultipliersAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that starts editing of the inflow multipliers.
 *
 * @see AltTimeSeriesPanel
 */
final class InflowMultipliersListener implements ActionListener {

    private AltTimeSeriesPanel panel;

    InflowMultipliersListener(AltTimeSeriesPanel alternativePanel) {
        panel = alternativePanel;
    }

    /**
     * The event is not inspected, so every source wired to this listener starts the same edit.
     */
    public final void actionPerformed(ActionEvent ae) {
        panel.editInflowMultipliersAction();
    }
}
