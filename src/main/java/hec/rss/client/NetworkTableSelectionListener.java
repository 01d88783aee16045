/*
 * Keeps the network panel's Select Element button enabled only while its network table has a
 * selected row.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener class for the network table.
 *
 */
final class NetworkTableSelectionListener implements ListSelectionListener{
    private ResolveNetworkPanel panel;
    
    NetworkTableSelectionListener(ResolveNetworkPanel panel){
        super();
        this.panel = panel;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e){        
        // The button state is recomputed on every selection event, including ones still adjusting,
        // from the table's current selected row count.
        panel._selectElementButton.setEnabled(panel._networkTable.getSelectedRowCount() > 0);
    }
}
