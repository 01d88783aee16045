/*
 * Relays any action event to the SystemHydropowerRulePanel given at construction by calling its
 * showGenerationPatternDlg. The event's contents are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowGenerationPatternListener implements ActionListener {

    private SystemHydropowerRulePanel panel;

    ShowGenerationPatternListener(SystemHydropowerRulePanel panel){
        super();
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.showGenerationPatternDlg();


    }
}
