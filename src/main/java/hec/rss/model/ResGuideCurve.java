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

	/**
	 * The daily generation pattern the release follows (see evaluateRule); a flat pattern by
	 * default.
	 */
	private PowerGenerationPatternContainer _powerPatternContainer = new PowerGenerationPatternContainer();

	public PowerGenerationPatternContainer getPowerPatternContainer() {
		return _powerPatternContainer;
	}

	public void setPowerPatternContainer(PowerGenerationPatternContainer container) {
		_powerPatternContainer = container;
	}

	/**
	 * The release to the guide curve, shaped through the day by the generation pattern: the
	 * step's weight relative to the day's mean weight scales it, so a day releases what a flat
	 * pattern would.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		OpValue op = releaseToGuideCurve(_controller, step, getIndex());
		if (op != null && _powerPatternContainer != null) {
			op.value *= _powerPatternContainer.getRelativeWeight(step.getHecTime());
		}
		return op;
	}

	/**
	 * The release to the guide curve of the active operation set of the controller's reservoir,
	 * a specified value of the rule id; none without a reservoir or guide curve.
	 */
	static OpValue releaseToGuideCurve(OpController controller, RunTimeStep step, int ruleId) {
		if (controller == null || controller.getReservoirOp() == null) {
			return null;
		}
		ReservoirOp resOp = controller.getReservoirOp();
		OpSet opSet = resOp.getActiveOpSet();
		StorageZone zone = opSet == null ? null : opSet.getGuideCurveZone();
		double release = controller.getFlowObjectiveToZoneElev(zone, resOp.getReservoirElement(), step, null,
				null, Double.NEGATIVE_INFINITY);
		if (release == Double.NEGATIVE_INFINITY) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = release;
		op.type = LIMIT_TYPE_SPEC;
		op.ruleid = ruleId;
		return op;
	}
}
