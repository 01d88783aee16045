/*
 * Relays any action event to the SystemHydropowerRulePanel given at construction by calling its
 * showSystemGenerationReqDialog. The event itself is never read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowSystemGenerationReqListener implements ActionListener {

    private SystemHydropowerRulePanel panel;

    ShowSystemGenerationReqListener(SystemHydropowerRulePanel panel){
        super();
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.showSystemGenerationReqDialog();

    }
}
