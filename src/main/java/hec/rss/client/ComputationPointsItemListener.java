/*
 * Item listener that tells the computation points panel its configuration changed whenever an item
 * becomes selected.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener class for the computation points panel
 */
final class ComputationPointsItemListener implements ItemListener{
    private ResolveComputationPointsPanel panel;
    
    ComputationPointsItemListener(ResolveComputationPointsPanel panel){
        super();
        this.panel = panel;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent e){
        // Deselection events are dropped, so switching from one item to another produces one
        // configurationChanged call rather than two.
        if(e.getStateChange() == ItemEvent.DESELECTED) return;
        panel.configurationChanged();
    }
}
