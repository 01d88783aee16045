/*
 * Rule of a release toward the guide curve ("ResGuideCurve"): the release that brings the pool to
 * the guide-curve elevation by the end of the step.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class ResGuideCurve extends OpRule {

	public ResGuideCurve(OpController controller) {
		super();
		setController(controller);
	}

	public ResGuideCurve(Controller controller) {
		super();
		controller.addRule(this);
	}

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
		op.ruleid = getIndex();
		return op;
	}
}
