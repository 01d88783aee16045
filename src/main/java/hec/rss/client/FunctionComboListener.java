/*
 * Item listener that calls the TimeSeriesOptionsPanel's functionComboSelected when a new item is
 * selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FunctionComboListener implements ItemListener{

    private TimeSeriesOptionsPanel panel;

    FunctionComboListener(TimeSeriesOptionsPanel p){
        super();
        this.panel = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Skipping DESELECTED gives one call per change rather than one for the old item and one
        // for the new.
        if(e.getStateChange()==ItemEvent.DESELECTED)
            return;
        this.panel.functionComboSelected();
    }
}
