/*
 * Recomputes the simulation mode's menu states each time an attached menu is opened, so enablement
 * reflects the state at that moment. Closing or canceling the menu does nothing.
 */
package hec.rss.client;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 
 * This listener updates the menus based on whether or not simulation 
 * run is active or not. 
 */
final class SimulationMenuListener implements MenuListener
{
    private RSimSimulationMode mode;
    
    SimulationMenuListener(RSimSimulationMode mode_)
    {
        this.mode = mode_;
    }
    
    //on menu selected
    @Override
    public final void menuSelected(MenuEvent e)
    {
        this.mode.updateMenus();
    }
    //update menu deselected
    @Override
    public final void menuDeselected(MenuEvent e)
    {}
    //on menu canceled
    @Override
    public final void menuCanceled(MenuEvent e)
    {}
}
