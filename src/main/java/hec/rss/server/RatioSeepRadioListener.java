/*
 * When the ratio radio is selected, enables only the ratio field and disables the constant field,
 * the table and its plot.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RatioSeepRadioListener implements ActionListener {
    RatioSeepRadioListener(LossesPanel lossesPanel) {
        panel = lossesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Events that arrive while this radio is not selected leave the controls as they are.
        if (panel.ratioRadio.isSelected()) {
            panel.constSeepText.setEnabled(false);
            panel.ratioText.setEnabled(true);
            panel.reSeepTable.setEnabled(false);
            panel.reSeepTable.setBackground(LossesPanel.disabledBackground);
            panel.reSeepPlot.setEnabled(false);
        }
    }

    private LossesPanel panel;
}
