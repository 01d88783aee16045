/*
 * Sends the window's close request to the plot dialog's closeDialog, so a title bar close runs the
 * dialog's own closing step.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter to close the plot dialog.
 */
final class PlotDialogCloseAdapter2 extends WindowAdapter {
    
    /**
     * The plot dialog.
     */
    private PlotDialog plotDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the plot dialog.
     */
    PlotDialogCloseAdapter2(PlotDialog dialog) {
        this.plotDialog = dialog;
    }
    
    /**
     * Closes the plot dialog.
     * {@inheritDoc}
     */
    @Override
    public final void windowClosing(WindowEvent evt) {
        // Only windowClosing is overridden, and every other window event is left to
        // WindowAdapter's empty defaults.
        this.plotDialog.closeDialog();
    }
}
