/*
 * Keeps the dialog's reservoir schematic in step with the schematic type choice. On each change it
 * stores the new value on the dialog, fetches the matching layout root through the dialog's
 * getLayout, hands that root to the reservoir canvas and then has the canvas lay itself out again.
 * All state lives on the dialog; the listener only holds the reference.
 */
package hec.rss.client.jfx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Listener for changes of the schematic type selection.
 */
final class SchematicTypeListener implements ChangeListener<String>
{
    /**
     * Dialog containing canvases, bound to an instance in constructor.
     */
    private ReservoirLayoutPlotDialog dialog;
    
    /**
     * Construct a listener for the given dialog instance.
     * @param dialog Dialog instance.
     */
    SchematicTypeListener(ReservoirLayoutPlotDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /**
     * Apply updates based on a change in schematic type selection.
     * @param observable Wrapped selection value.
     * @param oldValue Unwrapped old selection value.
     * @param newValue Unwrapped new selection value.
     */
    public final void applySchematicType(
        ObservableValue observable, String oldValue, String newValue
    )
    {
        // record new selection
        this.dialog._schematicType = newValue;
        
        // get new layout and refresh canvas
        this.dialog.mRoot = this.dialog.getLayout(this.dialog._schematicType);
        // The canvas keeps its own root reference, so assigning mRoot alone does not change what
        // is drawn; the root must be passed on before the relayout below.
        this.dialog._resCanvas.setLayoutRoot(this.dialog.mRoot);
        this.dialog._resCanvas.layoutChildren();
    }
    
    @Override
    public final void changed(
        ObservableValue observable, String oldValue, String newValue
    )
    {
        applySchematicType(observable, oldValue, newValue);
    }
}
