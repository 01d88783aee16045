/*
 * Function that maps a value x to y along the straight line through two fixed points, (x1, y1) and
 * (x2, y2), using RmaMath.linearInterpolate.
 */
package hec.rss.wq.client.results;

import java.util.function.Function;

import rma.lang.RmaMath;

final class LinearInterpolator implements Function<Double, Double> {
    /**
     * The x endpoints are ints and are widened when they are passed to RmaMath with a Double
     * argument.
     */
    private final int x1;
    private final int x2;
    private final double y2;
    private final double y1;
    
    public LinearInterpolator(int x1, int x2, double y1, double y2) {
        super();
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
    }

    public final Double interpolate(Double x) {
        return RmaMath.linearInterpolate(x1, y1, x2, y2, x);
    }

	/**
	 * apply just delegates, so the object can be used wherever a java.util Function is expected.
	 */
	@Override
	public final Double apply(Double t) {
		return this.interpolate(t);
	}
}
