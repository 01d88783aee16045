/*
 * Stand-in for the maker's class hec.wqenginecore.WQException (not obtainable). Own code, written
 * from the callers: a checked error of the water-quality engine.
 */
package hec.wqenginecore;

public class WQException extends Exception {

	public WQException(String message) {
		super(message);
	}
}
