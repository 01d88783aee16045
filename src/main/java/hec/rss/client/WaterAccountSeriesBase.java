/*
 * Base for a plotted water account series. It holds the time series data set and the checkbox
 * panel that owns it, forwards selection changes to that panel, checks that the data can be
 * plotted, and supplies line properties. Subclasses fix the label format and assign lineProperties
 * in their constructors.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;

import java.awt.Color;

import rma.util.RmaDrawConst;

/**
 * Class meant to wrap the data used in the Water Account Model.
 * Captures the wrappers that are common to the two series types:
 * Storage and Flow.
 *
 */
public abstract class WaterAccountSeriesBase {

    /**
     * Receives checkboxSelectionChanged on each fireSelectionChanged call. Subclasses pass a
     * WaterAccountPlotBase or WaterAccountPlotDialog here.
     */
    private final WaterAccountCheckboxPanel checkboxPanel;

    private TimeSeriesDataSet dataSet;

    G2dLineProperties lineProperties;

    WaterAccountSeriesBase(WaterAccountCheckboxPanel waterAccountCheckboxPanel, TimeSeriesDataSet timeSeriesDataSet) {
        super();
        this.checkboxPanel =waterAccountCheckboxPanel;
        this.dataSet = timeSeriesDataSet;

    }

    public abstract String getLabelFormat();

    final void fireSelectionChanged(){
        checkboxPanel.checkboxSelectionChanged();
    }

    final TimeSeriesDataSet getDataSet(){
        return this.dataSet;
    }

    /**
     * Valid only when the data set, its container, and the container's values and times are all
     * non-null. Empty but non-null arrays still count as valid.
     */
    final boolean hasValidData(){
        if(dataSet==null)
            return false;
        TimeSeriesContainer tsc =this.dataSet.getData();
        return tsc!=null&& tsc.getValues()!=null&&tsc.getTimes()!=null;
    }

    final G2dLineProperties getLineProperties(){
        // The black default is built anew on each call and not stored, so edits to the returned
        // object are lost unless lineProperties is assigned.
        if(lineProperties ==null){
            G2dLineProperties props = new G2dLineProperties();
            props._lineWidth = 1.5f;
            props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
            props._lineColor = Color.BLACK;
            props._drawPoints = false;
            return props;
        }
        return this.lineProperties;
    }
}
