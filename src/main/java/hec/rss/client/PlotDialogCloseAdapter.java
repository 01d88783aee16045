/*
 * Routes the window's close request to the plot dialog's closeDialog, so closing from the title
 * bar runs the dialog's own closing step.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter to close the plot dialog.
 */
final class PlotDialogCloseAdapter extends WindowAdapter {
    
    /**
     * The plot dialog.
     */
    private PlotDialog plotDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the plot dialog.
     */
    PlotDialogCloseAdapter(PlotDialog dialog) {
        this.plotDialog = dialog;
    }
    
    /**
     * Closes the plot dialog.
     * {@inheritDoc}
     */
    @Override
    public final void windowClosing(WindowEvent evt) {
        // Only windowClosing is overridden, and all other window events keep WindowAdapter's empty
        // defaults.
        this.plotDialog.closeDialog();
    }
}
