/*
 * Raised by a state variable's or scripted rule's script (Jython or Java) to stop the compute. It
 * is unchecked so that a Java class can throw it from its main method and a Jython script can
 * raise it; the compute reports the message and halts.
 */
package hec.rss.lang;

/**
 * Stops the compute with a message, e.g. in Jython:
 * <pre>
 * from hec.rss.lang import StopComputeException
 * raise StopComputeException("inflow missing")
 * </pre>
 */
public class StopComputeException extends RuntimeException {

	public StopComputeException(String message) {
		super(message);
	}
}
