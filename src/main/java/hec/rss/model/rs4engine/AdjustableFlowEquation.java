/*
 * The control of an outlet's flow: the flow of the node takes the value of the outlet's setting
 * series (the release the regulation sets), within the outlet's constraints (its lower limit and
 * capacity), which are rows on that setting.
 */
package hec.rss.model.rs4engine;

import hec.rss.model.AdjustableFlow;

import java.util.ArrayList;
import java.util.List;

public class AdjustableFlowEquation extends TimeSeriesInputEquation {

	private final List<ConstantRegEquation> constraints = new ArrayList<>();

	/** the outlet adds no row of its own: its setting series and constraints are the rows */
	public void addFlow(AdjustableFlow flow, boolean favorable) {
	}

	/** a constraint on the setting series */
	public void addConstraint(ConstantRegEquation constraint) {
		constraint.setInput(getSeries());
		constraints.add(constraint);
	}

	List<ConstantRegEquation> getConstraints() {
		return constraints;
	}
}
