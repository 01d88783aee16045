/*
 * Fires the panel's DssData change on every units combo action, so a new unit reaches
 * ConstantDataSource before any save.
 */
package hec.rss.wq.dataSources.constant;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitsActionListener implements ActionListener {

    private ConstantDataSourcePanel panel;

    UnitsActionListener(ConstantDataSourcePanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.firePanelPropertyChange(ConstantDataSourcePanel.DSS_DATA_PROPERTY, null, "");
    }
}
