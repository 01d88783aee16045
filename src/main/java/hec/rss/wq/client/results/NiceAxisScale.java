/*
 * Picks rounded axis bounds and a tick step that cover a data range. The constructor, setRange and
 * setTickSpacing each store their inputs and rerun computeTicks, which fills step, niceMin and
 * niceMax. These can be read directly or through the getters. niceNumber rounds the span up to 1,
 * 2, 3, 5 or 10 times a power of ten.
 */
package hec.rss.wq.client.results;

final class NiceAxisScale {
    private double min;
    private double max;
    /**
     * This counts tick marks, not spacing, and at least two are needed so that tickCount - 1 is
     * not zero.
     */
    private double tickCount;
    double step;
    private double range;
    double niceMin;
    double niceMax;

    /**
     * Creates a scale for the given data range and number of ticks.
     *
     * @param nmin the minimum data point on the axis
     * @param nmax the maximum data point on the axis
     * @param ticks number of ticks on axis
     */
    public NiceAxisScale(ResultsPanel panel, double nmin, double nmax, double ticks) {
        min = nmin;
        max = nmax;
        tickCount = ticks;
        computeTicks();
    }

    /**
     * Calculate and update values for tick spacing and nice minimum and maximum
     * data points on the axis.
     */
    private void computeTicks() {
        // For example, min 3, max 47 and 5 ticks: the span 44 rounds to 50, step 12.5, niceMax
        // 12.5 times ceil(3.76) = 50, niceMin 12.5 times floor(0.24) = 0, and the final step is 50
        // / 4 = 12.5.
        range = niceNumber(max - min, false);
        step = range / (tickCount - 1);
        if(max == min) {
            niceMin = step * Math.floor(min / step);
            niceMax = niceMin + range;
        } else {
            niceMax = step * Math.ceil(max / step);
            niceMin = step * Math.floor(min / step);
        }
        // The step is recomputed from the rounded bounds so that the ticks divide them exactly.
        step = (niceMax - niceMin)/(tickCount-1);
    }

    /**
     * 44 gives exponent 1 and fraction 4.4, which rounds up to 5 and returns 50; 0.27 gives
     * exponent -1 and fraction 2.7, and returns 0.3.
     */
    private static double niceNumber(double range, boolean round) {
        double exponent; /** exponent of range */
        double fraction; /** fractional part of range */
        double niceFraction; /** nice, rounded fraction */

        exponent = range == 0 ? 0 : Math.floor(Math.log10(range));
        fraction = range / Math.pow(10.0, exponent);

        if (fraction <= 1.0) {
            niceFraction = 1.0;
        } else if (fraction <= 2.0) {
            niceFraction = 2.0;
        } else if (fraction <= 3.0) {
            niceFraction = 3.0;
        } else if (fraction <= 5.0) {
            niceFraction = 5.0;
        } else {
            niceFraction = 10.0;
        }

        return niceFraction * Math.pow(10.0, exponent);
    }

    /**
     * Set the minimum and maximum data points for the axis.
     *
     * @param nmin the minimum data point on the axis
     * @param nmax the maximum data point on the axis
     */
    public void setRange(double nmin, double nmax) {
        min = nmin;
        max = nmax;
        computeTicks();
    }

    /**
     * Sets the number of tick marks.
     *
     * @param ticks number of tick marks
     */
    public void setTickSpacing(double ticks) {
        tickCount = ticks;
        computeTicks();
    }

    /**
     * TickStep property
     *
     * @return tick step
     */
    public double getStep() {
        return step;
    }

    /**
     * Nice minimum data point on the axis
     * @return nice mininum data point
     */
    public double getNiceMin() {
        return niceMin;
    }

    /**
     * Nice maximum data point on the axis
     * @return nice maximum data point
     */
    public double getNiceMax() {
        return niceMax;
    }
}
