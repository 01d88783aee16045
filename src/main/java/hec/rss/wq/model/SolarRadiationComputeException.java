/*
 * Thrown when shortwave (solar) radiation cannot be computed from a location's latitude and
 * longitude data for a time window.
 */
package hec.rss.wq.model;

public class SolarRadiationComputeException extends Exception {

	public SolarRadiationComputeException(String message) {
		super(message);
	}

	public SolarRadiationComputeException(String message, Throwable cause) {
		super(message, cause);
	}
}
