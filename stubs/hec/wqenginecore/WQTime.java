/*
 * Stand-in for the maker's class hec.wqenginecore.WQTime (not obtainable). Own code, written from
 * the callers: the time window and time step of an engine request.
 */
package hec.wqenginecore;

public class WQTime {

	private String startTimeString;
	private String endTimeString;
	private double deltaTinSec;

	public WQTime(String startTimeString, String endTimeString, double deltaTinSec) {
		this.startTimeString = startTimeString;
		this.endTimeString = endTimeString;
		this.deltaTinSec = deltaTinSec;
	}

	public String getStartTimeString() {
		return startTimeString;
	}

	public String getEndTimeString() {
		return endTimeString;
	}

	public double getWQDeltaTinSec() {
		return deltaTinSec;
	}
}
