/*
 * The sub-reach outflows of a Muskingum routing at one time index, for the routings that keep
 * their state by step.
 */
package hec.rss.model;

public class RouteData {

	private final double[] _flows;

	public RouteData(MuskingumRouting routing, int numberOfSubreaches) {
		_flows = new double[Math.max(1, numberOfSubreaches)];
	}

	public double[] getFlows() {
		return _flows;
	}
}
