/*
 * Forwards each action event to the SystemHydropowerRulePanel given at construction by calling
 * showReservoirSelectionDlg. The event's contents are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowReservoirSelectionListener implements ActionListener{

    private SystemHydropowerRulePanel panel;

    ShowReservoirSelectionListener(SystemHydropowerRulePanel p){
        super();
        this.panel = p;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.showReservoirSelectionDlg();

    }
}
