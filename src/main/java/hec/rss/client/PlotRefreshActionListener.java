/*
 * Copies the refresh menu item's check state into the plot dialog's mRefreshPlots flag each time
 * the item is acted on.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for plot dialog.
 */
final class PlotRefreshActionListener implements ActionListener {

    /**
     * The plot dialog.
     */
    private PlotDialog plotDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the plot dialog.
     */
    PlotRefreshActionListener(PlotDialog dialog) {
        this.plotDialog = dialog;
    }

    /**
     * Sets whether plots are refreshed from the refresh menu item.
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The state is read after the toggle has taken effect, so the flag matches what the menu
        // item now shows.
        this.plotDialog.mRefreshPlots = this.plotDialog.mRefreshMenuItem.isSelected();
    }
}
