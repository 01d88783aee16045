/*
 * Turns every units-combo action, including selections made by code, into a DSS_DATA_PROPERTY
 * change fired from the panel.
 */
package hec.rss.wq.dataSources.elevation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitsChangeListener implements ActionListener {

    private ElevationDataSourcePanel panel;

    UnitsChangeListener(ElevationDataSourcePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        panel.fireDataChange(ElevationDataSourcePanel.DSS_DATA_PROPERTY, "");
    }
}
