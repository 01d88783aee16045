/*
 * Storage series attached to a water-account plot that draws its data set as a solid black line of
 * width 1.5, without point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class StorageBlackBaseSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	StorageBlackBaseSeries(WaterAccountPlotBase plot, TimeSeriesDataSet dataSet) {
		super(plot, dataSet);
		// Built after super returns, so these settings replace any lineProperties value the base
		// constructor left.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.BLACK;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Storage label template; java.util.Formatter's %S conversion upper-cases the inserted text.
	 */
	@Override
	public final String getLabelFormat() {
		return "Stor (%S)";
	}
}
