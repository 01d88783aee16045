/*
 * Storage series for a water account checkbox panel, labelled "Stor (%S)". Its line properties are
 * set up front: a green 1.5-width solid line without points, with a yellow fill.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class StorageSeriesSettings extends WaterAccountSeriesBase {

    StorageSeriesSettings(WaterAccountCheckboxPanel waterAccountCheckboxPanel, TimeSeriesDataSet timeSeriesDataSet) {
        super(waterAccountCheckboxPanel, timeSeriesDataSet);

        G2dLineProperties props = new G2dLineProperties();
        props._lineWidth = 1.5f;
        props._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
        props._lineColor =  Color.GREEN;
        props._drawPoints = false;
        // Fill type 2 and pattern 0 are set only in this series; the flow series leave fill at its
        // defaults.
        props._fillType = 2;
        props._fillPattern = 0;
        props._fillColor = Color.YELLOW;
        this.lineProperties = props;
    }

    @Override
    public final String getLabelFormat() {
        return "Stor (%S)";
    }
}
