/*
 * Flow series for a WaterAccountPlotDialog, labelled "Flow (%S)" and drawn as a red 1.5-width
 * solid line without points.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class DialogRedFlowSeries extends WaterAccountSeriesBase {

    DialogRedFlowSeries(WaterAccountPlotDialog dialog, TimeSeriesDataSet timeSeriesDataSet) {
        super(dialog, timeSeriesDataSet);

        G2dLineProperties props = new G2dLineProperties();
        props._lineWidth = 1.5f;
        props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
        props._lineColor = Color.RED;
        props._drawPoints =false;
        // Assigning this keeps getLineProperties from falling back to its black default line.
        this.lineProperties = props;
    }

    @Override
    public final String getLabelFormat() {
        return "Flow (%S)";
    }
}
