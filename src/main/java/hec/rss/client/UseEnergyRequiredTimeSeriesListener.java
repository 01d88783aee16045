/*
 * Forwards every action event to the SystemHydropowerRulePanel passed in by calling its
 * useEnergyRequiredTimeSeriesAction. The event itself is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseEnergyRequiredTimeSeriesListener implements ActionListener {

    private SystemHydropowerRulePanel panel;

    UseEnergyRequiredTimeSeriesListener(SystemHydropowerRulePanel panel){
        super();
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        this.panel.useEnergyRequiredTimeSeriesAction();

    }
}
