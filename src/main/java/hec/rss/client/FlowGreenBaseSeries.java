/*
 * Flow series attached to a water-account plot that draws its data set as a solid green line of
 * width 1.5, without point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class FlowGreenBaseSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	FlowGreenBaseSeries(WaterAccountPlotBase plot, TimeSeriesDataSet dataSet) {
		super(plot,dataSet);
		// Set after super returns, so these properties take precedence over any earlier
		// lineProperties value.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.GREEN;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Flow label template; java.util.Formatter's %S conversion upper-cases the inserted text.
	 */
	@Override
	public final String getLabelFormat() {
		return "Flow (%S)";
	}
}
