/*
 * Thrown when cloudiness cannot be computed from observed and computed shortwave radiation (for
 * example when the radiation series cannot be read, converted or computed).
 */
package hec.rss.wq.model;

public class CloudinessComputeException extends Exception {

	public CloudinessComputeException(String message) {
		super(message);
	}

	public CloudinessComputeException(Throwable cause) {
		super(cause);
	}
}
