/*
 * Selective withdrawal through ports at fixed levels: the centerline elevation of each port
 * level, bottom first.
 */
package hec.rss.model;

public class GatedIntakeControlDevice extends WaterControlDevice {

	protected double[] _portCenterlines = new double[0];

	public GatedIntakeControlDevice() {
		super();
	}

	@Override
	public WaterControlDeviceType getDeviceType() {
		return WaterControlDeviceType.GATED_INTAKE;
	}

	public int getNumberOfPortLevels() {
		return _portCenterlines == null ? 0 : _portCenterlines.length;
	}

	@Override
	public int getNumberOfPorts() {
		return getNumberOfPortLevels();
	}

	public double[] getPortCenterlines() {
		return _portCenterlines;
	}

	public void setPortCenterlines(double[] elevations) {
		_portCenterlines = elevations.clone();
	}
}
