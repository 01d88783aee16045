/*
 * Second storage series for the multiple-reservoirs plot dialog, styled exactly like
 * StorageBlackMultiReservoirSeries: solid black, width 1.5, no markers.
 */
package hec.rss.client;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;

import java.awt.Color;

import rma.util.RmaDrawConst;

public final class StorageBlackMultiReservoirAltSeries extends WaterAccountSeriesBase {

	//series which corresponds to values on the plot
	StorageBlackMultiReservoirAltSeries(WaterAccountMultipleReservoirsPlotDialog dialog, TimeSeriesDataSet dataSet) {
		super(dialog, dataSet);
		// Built after super returns, so these settings override any lineProperties value from the
		// base constructor.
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
