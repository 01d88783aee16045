/*
 * An inflow node of the pulse compute: the node's flow holds its series, to which the pulse
 * routings added write.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.PulseRoutingFunction;

import java.util.ArrayList;
import java.util.List;

public class PulseFlowEquation extends TimeSeriesInputEquation {

	private final List<PulseRoutingFunction> pulses = new ArrayList<>();

	public void addPulse(PulseRoutingFunction pulse) {
		pulses.add(pulse);
	}
}
