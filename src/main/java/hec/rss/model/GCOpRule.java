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
		if (_controller == null || _controller.getReservoirOp() == null) {
			return null;
		}
		ReservoirOp resOp = _controller.getReservoirOp();
		OpSet opSet = resOp.getActiveOpSet();
		StorageZone zone = opSet == null ? null : opSet.getGuideCurveZone();
		double release = _controller.getFlowObjectiveToZoneElev(zone, resOp.getReservoirElement(), step, null,
				null, Double.NEGATIVE_INFINITY);
		if (release == Double.NEGATIVE_INFINITY) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = release;
		op.type = LIMIT_TYPE_SPEC;
		op.ruleid = -1;
		return op;
	}
}
