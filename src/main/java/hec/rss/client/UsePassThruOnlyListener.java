/*
 * Forwards each action event to the SystemHydropowerRulePanel given at construction by calling
 * usePassThruOnlyAction. The event is not inspected.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsePassThruOnlyListener implements ActionListener {

    private SystemHydropowerRulePanel panel;
    
    UsePassThruOnlyListener( SystemHydropowerRulePanel p){
        super();
        this.panel = p;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.usePassThruOnlyAction();

    }
}
