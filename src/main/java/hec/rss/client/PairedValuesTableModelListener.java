/*
 * Passes every change event of the paired values table's model straight to the panel's
 * tableHasChanged, so each insert, update or delete reaches the panel with its details.
 */
package hec.rss.client;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 
 * On change to the paired values table, the panel is notified of the change
 */
final class PairedValuesTableModelListener implements TableModelListener
{
    private PairedValuesTablePanel panel;
    
    //constructor
    PairedValuesTableModelListener(PairedValuesTablePanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener stuff
    @Override
    public final void tableChanged(TableModelEvent e) {
        this.panel.tableHasChanged(e);
    }
}
