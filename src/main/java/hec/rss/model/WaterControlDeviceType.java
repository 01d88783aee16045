/*
 * The kinds of water control device.
 */
package hec.rss.model;

public enum WaterControlDeviceType {
	GATED_INTAKE, CONTINUOUS_INTAKE
}
