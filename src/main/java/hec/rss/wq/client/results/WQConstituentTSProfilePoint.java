/*
 * One observed profile value at the hovered elevation, as a single-point time series on the
 * contour panel's time series plot. It is drawn by a WaterQualityProfileDotGlyph. Its data extent
 * is the model's whole period (startTime to endTime, HecTime minutes) and value range (minZ to
 * maxZ), so adding the dots never rescales the plot away from the model series.
 */
package hec.rss.wq.client.results;

import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.io.TimeSeriesContainer;

public class WQConstituentTSProfilePoint extends TimeSeriesDataSet {
    private final double[] _extent;

    public WQConstituentTSProfilePoint(TimeSeriesContainer tsc, double minZ, double maxZ, int startTime, int endTime) {
        super(tsc);
        _extent = new double[] {startTime, endTime, minZ, maxZ};
    }

    /**
     * The range {first time, last time, lowest value, highest value} the dot is plotted within.
     */
    final double[] getExtent() {
        return _extent.clone();
    }

    @Override
    public G2dGlyph createGlyph(Viewport viewport, G2dLineProperties properties) {
        return new WaterQualityProfileDotGlyph(viewport, this, properties);
    }
}
