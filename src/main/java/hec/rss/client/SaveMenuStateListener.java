/*
 * When the menu is opened, enables the save results and DSS compare menus only if the simulation
 * mode has an active run. Closing or canceling the menu changes nothing.
 */
package hec.rss.client;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * listens for save
 */
final class SaveMenuStateListener implements MenuListener
{
    private RSimSimulationMode mode;
    
    //constructor
    SaveMenuStateListener(RSimSimulationMode mode_)
    {
        this.mode = mode_;
    }
    
    //on menu canceled
    @Override
    public final void menuCanceled(MenuEvent e)
    {}
    //updater after menu is deselected
    @Override
    public final void menuDeselected(MenuEvent e)
    {}
    
    //on menu selected
    @Override
    public final void menuSelected(MenuEvent e)
    {
        //enable the save results menu
        this.mode._saveResultsMenu.setEnabled(this.mode.getActiveRun() != null);
        // Both menus share one condition, so they are always enabled or disabled together.
        this.mode._runDssCompareMenu.setEnabled(this.mode.getActiveRun() != null);
    }
}
