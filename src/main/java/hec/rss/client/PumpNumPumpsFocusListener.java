/*
 * When the pump count field loses focus, resizes the operating limits table to the number of pumps
 * entered.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import rma.util.RMAIO;

final class PumpNumPumpsFocusListener extends FocusAdapter {
    private JPumpCardPanel panel;

    PumpNumPumpsFocusListener(JPumpCardPanel panel) {
        this.panel = panel;
    }

    public final void focusLost(FocusEvent event) {
        int numPumps;
        // Negative results, including -1, leave the table untouched. Zero is accepted and sets
        // zero rows.
        if ((numPumps = RMAIO.parseInt(this.panel.m_numPumpsTxt.getText(), -1)) < 0) {
            return;
        } else {
            this.panel.m_operatingLimitsTable.setNumRows(numPumps);
        }
    }
}
