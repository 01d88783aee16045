/*
 * Options of downstream control rules, held once by the network as the default and once by each
 * rule that overrides it. They tune the look-ahead (rate-of-change steps and the run-time-window
 * multiplier), the routed-release predictor, the lagged-space correction and the optional
 * parameter-estimation adjuster. The fields are public because the rule reads them directly.
 */
package hec.rss.model;

import java.io.Serializable;

public class DownstreamOptions implements Serializable, Cloneable {

	/**
	 * Routed-release error below which the lagged correction stops, in flow units.
	 */
	public double _lagFlowTolerance = 1.0;
	/**
	 * Routed-release error, as a fraction of the current limit, below which the lagged correction
	 * stops.
	 */
	public double _lagFractionLimit = 0.001;
	public int _lagMaxIterations = 20;
	/**
	 * Largest number of look-ahead steps added for rate-of-change limits; 0 or less means no cap.
	 */
	public int _maxLookaheadROC = 0;
	public double _multiplierRTW = 1.0;
	public double _predictorCorrectionFactor = 1.0;
	public int _predictorMaxIterations = 10;
	public boolean _useConsiderROC = false;
	public boolean _useConsiderRTW = false;
	public boolean _usePredictor = true;
	public boolean _useLaggedSpaceAdj = true;
	public boolean _usePESTAdj = false;

	public DownstreamOptions() {
	}

	public boolean getUsePredictor() {
		return _usePredictor;
	}

	public boolean getUseLaggedSpaceAdj() {
		return _useLaggedSpaceAdj;
	}

	public boolean getUsePESTAdj() {
		return _usePESTAdj;
	}

	@Override
	public DownstreamOptions clone() {
		try {
			return (DownstreamOptions) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
