/*
 * Replots the extended paired values panel whenever a table cell edit is committed. A canceled
 * edit stores no value, so it triggers nothing.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * 
 * this listens to the stop editing on the pairced value so it can be replotted
 */
final class PairedValuesExtCellEditorListener implements CellEditorListener
{
    private PairedValuesExtPanel panel;
    
    //constructor
    PairedValuesExtCellEditorListener(PairedValuesExtPanel panel_)
    {
        this.panel = panel_;
    }
    
    @Override
    public final void editingCanceled(ChangeEvent e)
    {}
    //editing stopped
    @Override
    public final void editingStopped(ChangeEvent e)
    {
//      replot the paired values
        this.panel.pairedValuesReplot();
    }
}
