/*
 * Button action handler that asks the lat-long panel to recheck its DssData text, passing a null
 * second argument and an empty string, each time the button fires.
 */
package hec.rss.wq.dataSources.latlong;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DssDataButtonListener implements ActionListener {
    private LatLongDataSourcePanel panel;

    DssDataButtonListener(LatLongDataSourcePanel panel) {
        this.panel = panel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.checkText("DssData", null, "");
    }

}
