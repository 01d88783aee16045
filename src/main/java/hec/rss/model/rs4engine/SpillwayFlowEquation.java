/*
 * The flow of a spillway: the node's flow holds its series.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.Spillway;

public class SpillwayFlowEquation extends TimeSeriesInputEquation {

	/** the spillway adds no row of its own: the node's series carries its flow */
	public void addSpillway(Spillway spillway, boolean favorable) {
	}
}
