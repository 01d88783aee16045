/*
 * Opens the power guide curve rule panel's generation pattern dialog on every action event,
 * ignoring the event's details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PowerGuideCurveGenerationPatternListener implements ActionListener {

    private JPowerGuideCurveRulePanel panel;

    PowerGuideCurveGenerationPatternListener(JPowerGuideCurveRulePanel panel) 
    {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.showGenerationPatternDlg();
    }

}
