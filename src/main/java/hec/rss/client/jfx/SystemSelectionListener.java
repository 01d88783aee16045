/*
 * Applies a new system selection to both views of the dialog. The selection string is stored and
 * the dialog's element graph rebuilt first. A new storage plot model is then built from the
 * dialog's system, graph, run window, plot type and reservoir array. Finally the schematic layout
 * for the current schematic type is fetched again, and both canvases are laid out again.
 */
package hec.rss.client.jfx;

import hec.rss.model.StorageTables;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Listener for changes of the system selection.
 */
final class SystemSelectionListener implements ChangeListener<String>
{
    /**
     * Dialog containing canvases, bound to an instance in constructor.
     */
    private ReservoirLayoutPlotDialog dialog;
    
    /**
     * Construct a listener for the given dialog instance.
     * @param dialog Dialog instance.
     */
    SystemSelectionListener(ReservoirLayoutPlotDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Apply updates based on a change in system selection.
     * @param observable Wrapped selection value.
     * @param oldValue Unwrapped old selection value.
     * @param newValue Unwrapped new selection value.
     */
    public final void applySystemSelection(
		ObservableValue observable, String oldValue, String newValue
    )
    {
        // apply selection and build system array
        this.dialog._systemSelection = newValue;
        // Must run before the model is built, because the constructor below reads _system,
        // _elemGraph and _resArray from the dialog as they stand after this call.
        this.dialog.buildElementGraph();
        
        // rebuild balance model with new system array
        if(this.dialog._systemBalance != null)
        {
            // Same choice as for a plot type change: an existing system balance supplies the
            // storage definition and run output is not read; otherwise the model derives both
            // itself.
            StorageTables st = 
                this.dialog._systemBalance.getSystemStorageDefinition();
			this.dialog._plotCanvas.setPlotModel(
				new RssSystemStoragePlotModel(
					this.dialog._system, this.dialog._elemGraph,
					this.dialog._rtw, this.dialog._plotType,
					this.dialog._resArray, st, false
				)
			);
        }
        else
        {
            this.dialog._plotCanvas.setPlotModel(
				new RssSystemStoragePlotModel(
					this.dialog._system, this.dialog._elemGraph,
					this.dialog._rtw, this.dialog._plotType,
					this.dialog._resArray
				)
            );
        }
            
        // redraw balance plot with new selection
        this.dialog._plotCanvas.layoutChildren();
                
        // get reservoir layout and refresh plot
        this.dialog.mRoot = this.dialog.getLayout(this.dialog._schematicType);
        this.dialog._resCanvas.setLayoutRoot(this.dialog.mRoot);
        this.dialog._resCanvas.layoutChildren();
    }
    
    @Override
    public final void changed(
        ObservableValue observable, String oldValue, String newValue
    )
    {
        applySystemSelection(observable, oldValue, newValue);
    }
}
