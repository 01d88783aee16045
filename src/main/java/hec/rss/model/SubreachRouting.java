/*
 * Base of the routings that pass the flow through a number of equal sub-reaches (or phases) in
 * turn, each keeping its last inflow and outflow. The state is seeded with the first inflow routed
 * after initialize; each subclass gives the outflow of one sub-reach over one step.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.Arrays;

public abstract class SubreachRouting extends Routing {

	private transient double[] _subIn;
	private transient double[] _subOut;
	private transient java.util.Map<Integer, double[][]> _saved;

	SubreachRouting() {
		super();
	}

	SubreachRouting(Element element) {
		super(element);
	}

	/** the number of sub-reaches the flow passes */
	int subreachCount() {
		return getNumberSubreaches();
	}

	/**
	 * The outflow O2 of one sub-reach at the end of a step of the minutes, from its inflows I1 and
	 * I2 at the start and end of the step and its outflow O1 at the start.
	 */
	abstract double subreachStep(double i1, double i2, double o1, int minutes);

	private void seed(double q) {
		int n = Math.max(1, subreachCount());
		_subIn = new double[n];
		_subOut = new double[n];
		Arrays.fill(_subIn, q);
		Arrays.fill(_subOut, q);
	}

	/** the outflow of the last sub-reach for the inflow at the end of the step */
	double routeStep(double inflow, int minutes) {
		double in2 = inflow;
		for (int r = 0; r < _subOut.length; r++) {
			double o2 = subreachStep(_subIn[r], in2, _subOut[r], minutes);
			_subIn[r] = in2;
			_subOut[r] = o2;
			in2 = o2;
		}
		return in2;
	}

	@Override
	public boolean initialize() {
		if (!super.initialize()) {
			return false;
		}
		_subOut = null;
		_saved = new java.util.HashMap<>();
		return true;
	}

	/** keeps the sub-reach flows (none before the first step) in slot index */
	@Override
	public void saveFunctionState(int index) {
		if (_saved == null) {
			_saved = new java.util.HashMap<>();
		}
		_saved.put(index, _subOut == null ? null : new double[][] {_subIn.clone(), _subOut.clone()});
	}

	/** goes back to the sub-reach flows kept in slot index */
	@Override
	public void restoreFunctionState(int index) {
		if (_saved != null && _saved.containsKey(index)) {
			double[][] kept = _saved.get(index);
			_subIn = kept == null ? null : kept[0].clone();
			_subOut = kept == null ? null : kept[1].clone();
		}
	}

	@Override
	public int computeRouting(RunTimeStep step) {
		if (_subOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step)]);
		}
		for (int i = step.step; i < step.step + step.nstep && i < _tsUpstrm.length; i++) {
			_tsDnstrm[i] = routeStep(_tsUpstrm[i], step.getTimeStepMinutes());
		}
		return checkForecastCalc(step, true);
	}

	@Override
	public int computeForecastStep(RunTimeStep step) {
		if (_subOut == null) {
			seed(_tsUpstrm[Math.max(0, step.step - 1)]);
		}
		_tsDnstrm[step.step] = routeStep(_tsUpstrm[step.step], step.getTimeStepMinutes());
		return checkForecastStepCalc(step, true);
	}

	/**
	 * Routes the inflows of the window into oflows (by position), each step from the sub-reach
	 * state y keeps for the step before (seeded with the inflow before where it has none); the
	 * run's own state is left as found.
	 */
	@Override
	public int computeRouting(RunTimeStep step, double[] inflows, double[] errPts, Object[] y, double[] oflows) {
		if (inflows == null || oflows == null) {
			return 1;
		}
		double[] runIn = _subIn;
		double[] runOut = _subOut;
		for (int i = 0; i < step.nstep; i++) {
			int idx = step.step + i;
			if (idx < 0 || idx >= inflows.length) {
				break;
			}
			double[][] prior = idx > 0 ? (double[][]) y[idx - 1] : null;
			if (prior == null) {
				seed(inflows[Math.max(0, idx - 1)]);
			} else {
				_subIn = prior[0].clone();
				_subOut = prior[1].clone();
			}
			oflows[i] = routeStep(inflows[idx], step.getTimeStepMinutes());
			y[idx] = new double[][] {_subIn, _subOut};
		}
		_subIn = runIn;
		_subOut = runOut;
		return 0;
	}
}
