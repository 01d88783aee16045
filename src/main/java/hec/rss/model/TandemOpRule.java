/*
 * Operates a reservoir in tandem with a downstream (tandem) reservoir: the two are kept in storage
 * balance. The tandem coordinator solves the balance and hands each step's balanced storage and
 * release volume to the rule; the rule's value for the step is that release as a flow.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class TandemOpRule extends OpRule {

	/**
	 * Network index of the tandem reservoir.
	 */
	private int _tandemReservoirIndex = -1;
	private transient double[] _balanceStorage;

	public TandemOpRule(String name) {
		super(name);
	}

	public void setTandemReservoir(ReservoirElement reservoir) {
		_tandemReservoirIndex = reservoir == null ? -1 : reservoir.getIndex();
	}

	/**
	 * The tandem reservoir, or null when it is not in the network.
	 */
	public ReservoirElement getTandemReservoir() {
		RssSystem sys = getSystem();
		if (sys == null || _tandemReservoirIndex < 0) {
			return null;
		}
		return sys.findReservoir(_tandemReservoirIndex);
	}

	/**
	 * Stores the balanced storage of the step and, as the step's value, the release the balance
	 * volume makes over the step.
	 */
	public void setBalanceStor(RunTimeStep step, double storage, double releaseVolume) {
		ensureSeries(step);
		if (_balanceStorage == null || _balanceStorage.length < values.array.length) {
			_balanceStorage = new double[values.array.length];
		}
		_balanceStorage[step.step] = storage;
		values.array[step.step] = releaseVolume * Storage.DSDT_TO_Q / step.getTimeStepSeconds();
	}

	/**
	 * The step's value comes from the coordinator, so evaluating keeps what it stored.
	 */
	@Override
	public void evaluateLimits(RunTimeStep step, int computeIteration) {
		ensureSeries(step);
	}
}
