/*
 * Turns an action from a lat/long panel component, registered on the units combo by the panel
 * constructor, into a DSS_DATA_PROPERTY change on that panel.
 */
package hec.rss.wq.dataSources.latlong;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LatLongPanelActionForwarder implements ActionListener {

    private LatLongDataSourcePanel panel;

    /**
     * Creates an action listener on an panel
     * @param panel a panel
     */
    LatLongPanelActionForwarder(LatLongDataSourcePanel panel) {
        this.panel = panel;
    }

    /**
     * Gets called when an action is performed on the panel
     * @param event event of the action performed
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // A null old value keeps each action from being dropped as unchanged.
        panel.firePropertyChange(LatLongDataSourcePanel.DSS_DATA_PROPERTY, null, "");
    }
    
}
