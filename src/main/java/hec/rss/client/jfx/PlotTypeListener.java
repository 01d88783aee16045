/*
 * Rebuilds the dialog's storage balance plot whenever the plot type choice changes. The new type
 * string is stored on the dialog and passed as the mode name to a fresh RssSystemStoragePlotModel.
 * That model maps "Storage", "Percent of Zone" or "Elevation" to its display mode and leaves any
 * other string at storage mode. The plot canvas then gets the new model and is laid out again.
 */
package hec.rss.client.jfx;

import hec.rss.model.StorageTables;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Listener for changes of the plot type selection.
 */
final class PlotTypeListener implements ChangeListener<String>
{
    /**
     * Dialog containing canvases, bound to an instance in constructor.
     */
    private ReservoirLayoutPlotDialog dialog;
    
    /**
     * Construct a listener for the given dialog instance.
     * @param dialog Dialog instance.
     */
    PlotTypeListener(ReservoirLayoutPlotDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Apply updates based on a change in plot type selection.
     * @param observable Wrapped selection value.
     * @param oldValue Unwrapped old selection value.
     * @param newValue Unwrapped new selection value.
     */
    public final void applyPlotType(
        ObservableValue observable, String oldValue, String newValue
    )
    {
        // record new plot type (storage, percent, elevation, etc.)
        this.dialog._plotType = newValue;
        
        // rebuild balance plot model with new display mode
        if(this.dialog._systemBalance != null)
        {
            // With a system balance present, its storage definition is reused and the final false
            // stops the model from reading the run's time series, so current storages are not
            // taken from run output.
            StorageTables st = this.dialog._systemBalance.getSystemStorageDefinition();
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
            // Without one, the short constructor builds the storage definition from the system
            // itself and loads storages from the run output.
            this.dialog._plotCanvas.setPlotModel(
                new RssSystemStoragePlotModel(
                    this.dialog._system, this.dialog._elemGraph,
                    this.dialog._rtw, this.dialog._plotType,
                    this.dialog._resArray
                )
            );
        }
        
        // redraw balance diagram
        this.dialog._plotCanvas.layoutChildren();
    }
    
    @Override
    public final void changed(
        ObservableValue observable, String oldValue, String newValue
    )
    {
        applyPlotType(observable, oldValue, newValue);
    }
}
