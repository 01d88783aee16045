/*
 * Flow series for a WaterAccountPlotBase, labelled "Flow (%S)" and drawn as a pink 1.5-width solid
 * line without points or fill.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class WaterAccountFlowSeries extends WaterAccountSeriesBase {

    WaterAccountFlowSeries(WaterAccountPlotBase base, TimeSeriesDataSet timeSeriesDataSet){
        super(base, timeSeriesDataSet);

        G2dLineProperties props = new G2dLineProperties();
        props._lineWidth = 1.5f;
        props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
        props._lineColor = Color.PINK;
        props._drawPoints = false;
        // Assigning this keeps getLineProperties from falling back to its black default line.
        this.lineProperties = props;
    }

    @Override
    public final String getLabelFormat() {
        return "Flow (%S)";
    }
}
