/*
 * The run's overrides of a reservoir (or, releases only, of one of its outlets), which the rule
 * solver adds right after the physical limits, so they win over the operating rules: at a step
 * with a release override the reservoir (outlet) releases it; at one with an elevation override
 * (a storage override is kept as its elevation) it releases what brings the pool to that
 * elevation by the end of the step. Both tables are by the step's time in minutes.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.Map;

public class OverrideOpRule extends OpRule {

	private final Map<Integer, Double> _releases;
	private final Map<Integer, Double> _elevations;

	public OverrideOpRule(String name, Map<Integer, Double> releases, Map<Integer, Double> elevations) {
		super(name);
		_releases = releases;
		_elevations = elevations;
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_SPEC;
	}

	/** the override of the step; none at a step without one */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		Double release = _releases == null ? null : _releases.get(step.valueMinutes());
		Double elevation = _elevations == null ? null : _elevations.get(step.valueMinutes());
		if (release == null && elevation != null) {
			Storage storage = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
			release = OpController.getFlowToStorage(storage, step, storage.elevationToStorage(elevation));
		}
		if (release == null) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = release;
		op.type = LIMIT_TYPE_SPEC;
		op.ruleid = -1;
		return op;
	}
}
