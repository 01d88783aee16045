/*
 * The uncontrolled flow of a dam (its leakage and overflow): the node's flow holds its series.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.Dam;

import java.util.ArrayList;
import java.util.List;

public class DamFlowEquation extends TimeSeriesInputEquation {

	private final List<Dam> dams = new ArrayList<>();

	public void addDam(Dam dam, boolean favorable) {
		dams.add(dam);
	}
}
