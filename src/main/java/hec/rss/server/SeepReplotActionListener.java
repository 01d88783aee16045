/*
 * Calls the LossesPanel's seepReplot on any action event, whatever its source.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeepReplotActionListener implements ActionListener {
    SeepReplotActionListener(LossesPanel lossesPanel) {
        panel = lossesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.seepReplot();
    }

    private LossesPanel panel;
}
