/*
 * Plot series for the water-account plot dialog that draws its data set as a solid blue line of
 * width 1.5 with no point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class FlowBlueDialogSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	FlowBlueDialogSeries(WaterAccountPlotDialog dialog, TimeSeriesDataSet dataSet) {
		super(dialog,dataSet);
		// Assigned after super returns, so these settings win over any lineProperties the base
		// constructor set.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.BLUE;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Label template with one %S slot; under java.util.Formatter rules that conversion upper-cases
	 * its argument.
	 */
	@Override
	public final String getLabelFormat() {
		return "Flow (%S)";
	}
}
