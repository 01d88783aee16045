/*
 * Replots the paired values panel when a cell edit is committed. A canceled edit stores no value,
 * so the plot is left as it is.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * 
 * listens for change
 */
final class PairedValuesCellEditorListener implements CellEditorListener
{
    private PairedValuesPanel panel;

    //constructor
    PairedValuesCellEditorListener(PairedValuesPanel panel_)
        {
        this.panel = panel_;
        }
        //can do nothing
        @Override
        public final void editingCanceled(ChangeEvent e)
        {}
        
        //editing stopped
        @Override
        public final void editingStopped(ChangeEvent e)
        {
//          replot the paired values
            this.panel.pairedValuesReplot();
        }
    }
