/*
 * The uncontrolled flow of a dam (its leakage and overflow): the node's flow holds its series.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.Dam;

public class DamFlowEquation extends TimeSeriesInputEquation {

	/** the dam adds no row of its own: the node's series carries its flow */
	public void addDam(Dam dam, boolean favorable) {
	}
}
