/*
 * A continuous intake that can draw from any level between its lowest and highest intake: each
 * bound either an elevation or a depth below the pool.
 */
package hec.rss.model;

public class ContinuousIntakeControlDevice extends WaterControlDevice {

	protected double _maxIntake = 0.0;
	protected double _minIntake = 0.0;
	protected boolean _useElevationForMaxIntake = true;
	protected boolean _useElevationForMinIntake = true;

	public ContinuousIntakeControlDevice() {
		super();
	}

	@Override
	public WaterControlDeviceType getDeviceType() {
		return WaterControlDeviceType.CONTINUOUS_INTAKE;
	}

	public double getMaxIntake() {
		return _maxIntake;
	}

	public double getMinIntake() {
		return _minIntake;
	}

	public boolean useElevationForMaxIntake() {
		return _useElevationForMaxIntake;
	}

	public boolean useElevationForMinIntake() {
		return _useElevationForMinIntake;
	}

	/** the highest intake: an elevation (asElevation) or a depth below the pool */
	public void setMaxIntake(double value, boolean asElevation) {
		_maxIntake = value;
		_useElevationForMaxIntake = asElevation;
	}

	/** the lowest intake: an elevation (asElevation) or a depth below the pool */
	public void setMinIntake(double value, boolean asElevation) {
		_minIntake = value;
		_useElevationForMinIntake = asElevation;
	}
}
