/*
 * Switches the power generation dialog's seasonal panel between its two cards according to the
 * edit check box.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PowerGenerationSeasonalListener implements ItemListener {
    private PowerGenerationDialog dialog;

    PowerGenerationSeasonalListener(PowerGenerationDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent event) {
        CardLayout layout = (CardLayout)this.dialog.m_seasonalPanel.getLayout();
        // Reads the check box instead of the event, so selection and deselection both land on the
        // matching card.
        layout.show(this.dialog.m_seasonalPanel, this.dialog.m_checkBoxEditPanel.isSelected() ? "Seasonal Variation" : "NO Seasonal Variation");
    }
}
