/*
 * An inflow node of the pulse compute: the node's flow holds its series, to which the pulse
 * routings added write.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.PulseRoutingFunction;

public class PulseFlowEquation extends TimeSeriesInputEquation {

	/** the pulse adds no row of its own: it writes the node's series */
	public void addPulse(PulseRoutingFunction pulse) {
	}
}
