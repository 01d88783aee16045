/*
 * Iteration state of a yield analysis. A yield analysis repeats the run with its demand (or
 * account) scaled, narrowing the scale between a lower and an upper bound; iteration i (from 1)
 * keeps its start scale, bounds, end scale, whether the answer is bracketed, the heuristic ratios
 * that chose the next scale, the decision taken and the run results it rests on (the minimum
 * storage reached and the accumulated demand shortage). The storage limit and tolerances apply to
 * every iteration.
 */
package hec.rss.model;

import java.util.Arrays;

public class YieldAnalysisData {

	/** decisions: the demand was short, so the scale goes up; otherwise it comes down */
	public static final int DECISION_INCREASE = 21;
	public static final int DECISION_DECREASE = 22;

	private double[] _startScale = new double[0];
	private double[] _lowerScale = new double[0];
	private double[] _upperScale = new double[0];
	private double[] _endScale = new double[0];
	private boolean[] _isBracketed = new boolean[0];
	private double[] _heuristicRatioIncr = new double[0];
	private double[] _heuristicRatioDecr = new double[0];
	private int[] _decision = new int[0];
	private double[] _minStorage = new double[0];
	private double[] _accumDemandShortage = new double[0];
	private double _lowerLimitStor;
	private double _lowerLimitStorTol;
	private double _storageTol;

	/**
	 * Sizes every per-iteration array for iterations 1 to maxIterations and the one after, all
	 * unset (negative infinity, decision 0, not bracketed).
	 */
	public void initializeOutputArrays(int maxIterations) {
		int n = Math.max(0, maxIterations) + 2;
		_startScale = unset(n);
		_lowerScale = unset(n);
		_upperScale = unset(n);
		_endScale = unset(n);
		_heuristicRatioIncr = unset(n);
		_heuristicRatioDecr = unset(n);
		_minStorage = unset(n);
		_accumDemandShortage = unset(n);
		_isBracketed = new boolean[n];
		_decision = new int[n];
	}

	private static double[] unset(int n) {
		double[] a = new double[n];
		Arrays.fill(a, Double.NEGATIVE_INFINITY);
		return a;
	}

	private static double get(double[] a, int i) {
		return i >= 0 && i < a.length ? a[i] : Double.NEGATIVE_INFINITY;
	}

	private static void set(double[] a, int i, double v) {
		if (i >= 0 && i < a.length) {
			a[i] = v;
		}
	}

	public double getStartScale(int iteration) {
		return get(_startScale, iteration);
	}

	public void setStartScale(int iteration, double scale) {
		set(_startScale, iteration, scale);
	}

	public double getLowerScale(int iteration) {
		return get(_lowerScale, iteration);
	}

	public void setLowerScale(int iteration, double scale) {
		set(_lowerScale, iteration, scale);
	}

	public double getUpperScale(int iteration) {
		return get(_upperScale, iteration);
	}

	public void setUpperScale(int iteration, double scale) {
		set(_upperScale, iteration, scale);
	}

	public void setEndScale(int iteration, double scale) {
		set(_endScale, iteration, scale);
	}

	public void setIsBracketed(int iteration, boolean bracketed) {
		if (iteration >= 0 && iteration < _isBracketed.length) {
			_isBracketed[iteration] = bracketed;
		}
	}

	public void setHeuristicRatioIncr(int iteration, double ratio) {
		set(_heuristicRatioIncr, iteration, ratio);
	}

	public void setHeuristicRatioDecr(int iteration, double ratio) {
		set(_heuristicRatioDecr, iteration, ratio);
	}

	public int getDecision(int iteration) {
		return iteration >= 0 && iteration < _decision.length ? _decision[iteration] : 0;
	}

	public void setDecision(int iteration, int decision) {
		if (iteration >= 0 && iteration < _decision.length) {
			_decision[iteration] = decision;
		}
	}

	public double getMinStorage(int iteration) {
		return get(_minStorage, iteration);
	}

	public void setMinStorage(int iteration, double storage) {
		set(_minStorage, iteration, storage);
	}

	public double getAccumDemandShortage(int iteration) {
		return get(_accumDemandShortage, iteration);
	}

	public void setAccumDemandShortage(int iteration, double shortage) {
		set(_accumDemandShortage, iteration, shortage);
	}

	public void setLowerLimitStor(double storage) {
		_lowerLimitStor = storage;
	}

	public void setLowerLimitStorTol(double tolerance) {
		_lowerLimitStorTol = tolerance;
	}

	public double getStorageTol() {
		return _storageTol;
	}

	public void setStorageTol(double tolerance) {
		_storageTol = tolerance;
	}

	/**
	 * Records an iteration's run results and the decision they lead to: a demand shortage beyond
	 * the storage tolerance raises the scale, otherwise it comes down.
	 */
	public int recordIteration(int iteration, double minStorage, double accumDemandShortage) {
		setMinStorage(iteration, minStorage);
		setAccumDemandShortage(iteration, accumDemandShortage);
		int decision = accumDemandShortage > _storageTol ? DECISION_INCREASE : DECISION_DECREASE;
		setDecision(iteration, decision);
		return decision;
	}

	YieldAnalysisData copy() {
		YieldAnalysisData c = new YieldAnalysisData();
		c._startScale = _startScale.clone();
		c._lowerScale = _lowerScale.clone();
		c._upperScale = _upperScale.clone();
		c._endScale = _endScale.clone();
		c._isBracketed = _isBracketed.clone();
		c._heuristicRatioIncr = _heuristicRatioIncr.clone();
		c._heuristicRatioDecr = _heuristicRatioDecr.clone();
		c._decision = _decision.clone();
		c._minStorage = _minStorage.clone();
		c._accumDemandShortage = _accumDemandShortage.clone();
		c._lowerLimitStor = _lowerLimitStor;
		c._lowerLimitStorTol = _lowerLimitStorTol;
		c._storageTol = _storageTol;
		return c;
	}
}
