/*
 * General-control rule the rule solver adds to every reservoir at the lowest priority: the
 * release that brings the pool back to the guide curve by the end of the step.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class GCOpRule extends OpRule {

	public GCOpRule(String name) {
		super(name);
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_SPEC;
	}

	/**
	 * The release to the guide curve of the reservoir's active operation set; none without a
	 * reservoir or guide curve.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		return ResGuideCurve.releaseToGuideCurve(_controller, step, -1);
	}
}
