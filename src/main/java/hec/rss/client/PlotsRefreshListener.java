/*
 * Forwards the action to the simulation mode's setPlotsToRefreshAction, which does the actual
 * refresh work; the event is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * this sets the plots to refresh in RSS's simulation mode
 */
final class PlotsRefreshListener implements ActionListener
{
    private RSimSimulationMode mode;
    
    //constructor
    PlotsRefreshListener(RSimSimulationMode mode_)
    {
        this.mode = mode_;
    }
    
    //listens to action
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        this.mode.setPlotsToRefreshAction();
    }
}
