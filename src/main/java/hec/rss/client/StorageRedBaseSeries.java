/*
 * Storage series built from a checkbox panel rather than a plot, drawing its data set as a solid
 * red line of width 1.5 without point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class StorageRedBaseSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	StorageRedBaseSeries(WaterAccountCheckboxPanel plot, TimeSeriesDataSet dataSet) {
		super(plot, dataSet);
		// Runs after the base constructor, so whatever lineProperties the superclass set is
		// overwritten here.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.RED;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;

		// A second G2dLineProperties object with identical settings is built, and this later
		// object is the one lineProperties keeps.
		lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.RED;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Storage label template; under java.util.Formatter rules %S upper-cases its argument.
	 */
	@Override
	public final String getLabelFormat() {
		return "Stor (%S)";
	}
}
