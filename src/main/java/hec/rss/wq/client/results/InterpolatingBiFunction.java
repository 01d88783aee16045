/*
 * Two-argument function for the isocline plotting package that interpolates linearly between two
 * fixed points. Only the second argument, flow, is used; the first argument, temp, never affects
 * the result.
 */
package hec.rss.wq.client.results;

import com.rma.paint.isoclinepaint.BiFunction;

import rma.lang.RmaMath;

final class InterpolatingBiFunction implements BiFunction<Double, Double, Double> {
        
	private final double y2;
	private final double y1;
	private final double x2;
	private final double x1;
    
    /**
     * The constructor takes both y values first and then both x values, while interpolate pairs
     * them as (x1, y1) and (x2, y2).
     */
    InterpolatingBiFunction(double y1, double y2, double x1, double x2) {
        super();
        this.y1 = y1;
        this.y2 = y2;
        this.x1 = x1;
        this.x2 = x2;
    }

    @Override
    public final Double compute(Double t, Double u) {
        return interpolate(t,u);
    }
    
    /**
     * The result depends on flow alone; for a given flow the same value is returned whatever temp
     * is passed.
     */
    public final Double interpolate(Double temp, Double flow) {
        return RmaMath.linearInterpolate(
                x1, 
                y1, 
                x2, 
                y2, 
                flow);
    }

}
