/*
 * Flow series attached to a water-account plot that draws its data set as a solid orange line of
 * width 1.5, without point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class FlowOrangeBaseSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	FlowOrangeBaseSeries(WaterAccountPlotBase plot, TimeSeriesDataSet dataSet) {
		super(plot, dataSet);
		// Created after super returns, so these properties override any lineProperties set by the
		// base constructor.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.ORANGE;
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
