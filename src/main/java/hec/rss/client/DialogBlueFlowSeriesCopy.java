/*
 * Flow series for a WaterAccountPlotDialog with the same label and blue 1.5-width solid line as
 * DialogBlueFlowSeries.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class DialogBlueFlowSeriesCopy extends WaterAccountSeriesBase {

    DialogBlueFlowSeriesCopy(WaterAccountPlotDialog dialog, TimeSeriesDataSet timeSeriesDataSet){
        super(dialog, timeSeriesDataSet);

        G2dLineProperties props = new G2dLineProperties();
        props._lineWidth = 1.5f;
        props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
        props._lineColor = Color.BLUE;
        props._drawPoints = false;
        // Assigning this keeps getLineProperties from falling back to its black default line.
        this.lineProperties = props;
    }

    @Override
    public final String getLabelFormat() {
        return "Flow (%S)";
    }
}
