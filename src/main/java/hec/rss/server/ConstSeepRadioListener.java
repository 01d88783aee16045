/*
 * When the constant-seepage radio is selected, enables only the constant text field and disables
 * the ratio field, the table and the plot.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConstSeepRadioListener implements ActionListener {
    ConstSeepRadioListener(LossesPanel lossesPanel) {
        panel = lossesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The selection check skips events fired while the radio is off, so only a real switch to
        // this mode changes the controls.
        if (panel.constSeepRadio.isSelected()) {
            panel.constSeepText.setEnabled(true);
            panel.ratioText.setEnabled(false);
            panel.reSeepTable.setEnabled(false);
            panel.reSeepTable.setBackground(LossesPanel.disabledBackground);
            panel.reSeepPlot.setEnabled(false);
        }
    }

    private LossesPanel panel;
}
