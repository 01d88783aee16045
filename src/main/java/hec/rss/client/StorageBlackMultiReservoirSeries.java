/*
 * Storage series for the multiple-reservoirs plot dialog that draws its data set as a solid black
 * line of width 1.5 with no point markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class StorageBlackMultiReservoirSeries extends WaterAccountSeriesBase {

	//series which correspond to values on the plot
	StorageBlackMultiReservoirSeries(WaterAccountMultipleReservoirsPlotDialog dialog, TimeSeriesDataSet dataSet) {
		super(dialog,dataSet);
		// Assigned after the base constructor runs, so these settings win over any lineProperties
		// value it set.
		G2dLineProperties lineSettings = new G2dLineProperties();
		lineSettings._lineWidth = 1.5f;
		lineSettings._lineStylePattern = RmaDrawConst.SOLID_STYLE_PATTERN;
		lineSettings._lineColor = Color.BLACK;
		lineSettings._drawPoints = false;
		this.lineProperties = lineSettings;
	}

	/**
	 * Storage label template; java.util.Formatter's %S conversion upper-cases whatever text the
	 * caller supplies.
	 */
	@Override
	public final String getLabelFormat() {
		return "Stor (%S)";
	}
}
