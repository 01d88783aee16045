/*
 * Refreshes every plot held by the default AutoLoadManager, then refreshes the data of the
 * simulation mode's three water account dialogs.
 */
package hec.rss.client;

import hec.gfx2d.autoload.AutoLoadManager;

/**
 * 
 * refreshes the plots and the visible water account dialogs
 */
final class AutoRefreshRunnable implements Runnable
{
    private RSimSimulationMode mode;
    
    //constructoe
    AutoRefreshRunnable(RSimSimulationMode mode_)
    {
        this.mode = mode_;
    }
    
    //RUN METHOD
    @Override
    public final void run()
    {
        // Plots are refreshed first. Each dialog is refreshed only if it has been created and is
        // visible, so hidden or never-opened dialogs are skipped.
        AutoLoadManager.getDefault().refreshPlots();
        PlotDialog.refreshPlots();
                
        //Refresh the water account plot dialog
        if (this.mode._waterAccountPlotDialog != null && this.mode._waterAccountPlotDialog.isVisible())
            this.mode._waterAccountPlotDialog.refreshData();
                
        //Refresh the multiple reservoir water account plot dialog
        if (this.mode._waterAccountMultipleReservoirsPlotDialog != null && this.mode._waterAccountMultipleReservoirsPlotDialog.isVisible())
            this.mode._waterAccountMultipleReservoirsPlotDialog.refreshData();
                
        //Refresh the floating dialog,too.
        if (this.mode._floatingWaterAccountDialog != null && this.mode._floatingWaterAccountDialog.isVisible())
            this.mode._floatingWaterAccountDialog.refreshData();   		        
    }
}
