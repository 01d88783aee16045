/*
 * When the function radio is selected, enables the seepage table and plot and disables both text
 * fields, the reverse of the other two seepage radios.
 */
package hec.rss.server;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReFuncSeepRadioListener implements ActionListener {
    ReFuncSeepRadioListener(LossesPanel lossesPanel) {
        panel = lossesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (panel.reFuncSeepRadio.isSelected()) {
            panel.constSeepText.setEnabled(false);
            panel.ratioText.setEnabled(false);
            panel.reSeepTable.setEnabled(true);
            // A plain white background replaces LossesPanel.disabledBackground, which the other
            // two seepage radio listeners set.
            panel.reSeepTable.setBackground(Color.white);
            panel.reSeepPlot.setEnabled(true);
        }
    }

    private LossesPanel panel;
}
