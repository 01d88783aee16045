/*
 * Plot series for the water-account plot dialog that draws its data set as a solid green line of
 * width 1.5 with no point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class FlowGreenDialogSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	FlowGreenDialogSeries(WaterAccountPlotDialog dialog, TimeSeriesDataSet dataSet) {
		super(dialog,dataSet);
		// Set after the base constructor has run, so these properties override anything the
		// superclass assigned.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.GREEN;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Label template with one %S slot, which java.util.Formatter fills with the argument
	 * upper-cased.
	 */
	@Override
	public final String getLabelFormat() {
		return "Flow (%S)";
	}
}
