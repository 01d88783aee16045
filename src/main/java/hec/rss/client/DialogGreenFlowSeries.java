/*
 * Flow series for a WaterAccountPlotDialog, labelled "Flow (%S)" and drawn as a green 1.5-width
 * solid line without points.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class DialogGreenFlowSeries extends WaterAccountSeriesBase {


    DialogGreenFlowSeries(WaterAccountPlotDialog waterAccountPlotDialog, TimeSeriesDataSet timeSeriesDataSet) {
        super(waterAccountPlotDialog, timeSeriesDataSet);

        G2dLineProperties props = new G2dLineProperties();
        props._lineWidth = 1.5f;
        props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
        props._lineColor = Color.GREEN;
        props._drawPoints = false;
        // Storing the properties here keeps getLineProperties from building its black default. The
        // fill settings are left at their defaults.
        this.lineProperties = props;
    }


    @Override
    public final String getLabelFormat() {
        return "Flow (%S)";
    }
}
