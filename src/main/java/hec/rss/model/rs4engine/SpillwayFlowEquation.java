/*
 * The flow of a spillway: the node's flow holds its series.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.Spillway;

import java.util.ArrayList;
import java.util.List;

public class SpillwayFlowEquation extends TimeSeriesInputEquation {

	private final List<Spillway> spillways = new ArrayList<>();

	public void addSpillway(Spillway spillway, boolean favorable) {
		spillways.add(spillway);
	}
}
