/*
 * Forwards each action event to the held SystemHydropowerRulePanel by calling
 * useContributeStorageOnlyAction. A null panel makes that call throw.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseContributeStorageOnlyListener implements ActionListener {

    private SystemHydropowerRulePanel panel;

    UseContributeStorageOnlyListener(SystemHydropowerRulePanel panel){
        super();
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.useContributeStorageOnlyAction();

    }
}
