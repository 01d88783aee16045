/*
 * Calls the time series panel's copyDssPathNameAction for every action event; the event's source
 * and details are not used.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AbstractTimeSeriesPanelCopyListener implements ActionListener {
    AbstractTimeSeriesPanelCopyListener(AbstractTimeSeriesPanel panel) {
        m_panel = panel;
    }

    private AbstractTimeSeriesPanel m_panel;

    public final void actionPerformed(ActionEvent event) {
        m_panel.copyDssPathNameAction();
    }
}
