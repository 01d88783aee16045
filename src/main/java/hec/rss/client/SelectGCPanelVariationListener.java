/*
 * Switches the panel between seasonal and plain paired-value editing when the seasonal check box
 * changes, shows the matching card and carries table data across. Data moves only when the current
 * editor is the other kind. Checking the box moves data from the paired panel into the seasonal
 * panel. Clearing it moves data from the seasonal panel into the paired panel. Both branches then
 * replot the table and give both plot panels the client's unit system.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectGCPanelVariationListener implements ItemListener {
    SelectGCPanelVariationListener(SelectGCPanel panel) {
        m_panel = panel;
    }

    private SelectGCPanel m_panel;

    public final void itemStateChanged(ItemEvent e) {
        boolean control = m_panel._seasonalVariationCB.isSelected();
        if (control) {
            CardLayout layout = (CardLayout) m_panel._cardPanel.getLayout();
            layout.show(m_panel._cardPanel, SelectGCPanel.CARD_NAMES[0]);
            // Conversion happens only when the paired panel was current; if the seasonal panel is
            // already current, only the card changes.
            if (m_panel._currentPanel instanceof SelectGCPanel.PairedValuesPanel) {
                // need to convert from PV to SPV
                SeasonalPairedValues newModel = null;
                // The paired table seeds the seasonal panel only when the seasonal panel is empty;
                // otherwise the seasonal panel's own saved table is reused, so paired edits are
                // not carried over.
                if (m_panel._seasonalVariablePanel.isEmpty()) {
                    // get from paired panel
                    PairedValues pv = (PairedValues) ((SelectGCPanel.PairedValuesPanel) m_panel._currentPanel)
                            .saveTable();
                    // A null or empty paired table leaves newModel null, and that null is what
                    // setData receives.
                    if ( pv != null && pv.size() > 0) {
                        newModel = new SeasonalPairedValues();
                        // The paired values become a seasonal model keyed by the single date
                        // string 01JAN.
                        newModel.setData(pv, "01JAN");
                    }
                } else newModel = (SeasonalPairedValues) m_panel._seasonalVariablePanel
                        .saveTable();
                m_panel._seasonalVariablePanel.setData(newModel);
                m_panel._currentPanel = m_panel._seasonalVariablePanel;
                layout = (CardLayout) m_panel._cardPanel.getLayout();
                layout.show(m_panel._cardPanel, SelectGCPanel.CARD_NAMES[0]);
            }
        } else {
            CardLayout layout = (CardLayout) m_panel._cardPanel.getLayout();
            layout.show(m_panel._cardPanel, SelectGCPanel.CARD_NAMES[1]);
            if (m_panel._currentPanel instanceof SelectGCPanel.SeasonalPairedValuesPanel) {
                // need to convert from SPV to PV
                SeasonalPairedValues newModel = null;
                // The paired panel also receives a SeasonalPairedValues model: the seasonal table
                // when the paired panel is empty, otherwise its own paired table rebuilt under
                // 01JAN.
                if (m_panel._pairedValuesPanel.isEmpty()) {
                    if ( !m_panel._seasonalVariablePanel.isEmpty() )
                        newModel = (SeasonalPairedValues)((SelectGCPanel.SeasonalPairedValuesPanel) m_panel._currentPanel)
                            .saveTable();
                } else {
                    PairedValues pairedValues = (PairedValues) m_panel._pairedValuesPanel
                            .saveTable();
                    newModel = new SeasonalPairedValues();
                    newModel.setData(pairedValues, "01JAN");
                }
                m_panel._pairedValuesPanel.setData(newModel);
                m_panel._currentPanel = m_panel._pairedValuesPanel;
                layout = (CardLayout) m_panel._cardPanel.getLayout();
                layout.show(m_panel._cardPanel, SelectGCPanel.CARD_NAMES[1]);
            }
        }
        // Runs after either branch, so the plot and display units refresh even when no data was
        // moved.
        m_panel.plotTable();
        int rssUnitSystem = ClientApp.app().getClientUnitSystem();
        m_panel.jPlotPanelStorage.setDisplayUnitsSystem( rssUnitSystem );
        m_panel.jPlotPanelCredit.setDisplayUnitsSystem( rssUnitSystem );
    }
}
